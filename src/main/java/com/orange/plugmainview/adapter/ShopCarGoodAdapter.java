/*
 * Renders one shop's goods inside the shopping cart, as the nested list that ShopCartAdapter
 * creates for each shop row. Each row shows name, price, count, picture, a selection icon, a
 * quantity chooser and, in edit mode, the edit layout. Toggling a good's selection reports a
 * signed price change through the OnActionListener. When a parent adapter is set, the toggle also
 * syncs the parent shop's selected flag once all goods agree and refreshes whichever adapter needs
 * it. Quantity changes and deletions edit mlist in place, and the parent reads the list back
 * through getList when editing ends.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.util.StringUtil;
import com.orange.applib.widget.NumberChoiceLayout;
import com.orange.applib.widget.ShopCardNumberChoiceLayout;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

import java.util.List;

public class ShopCarGoodAdapter extends AppAdapter<GoodItemVo> {

    private String mBusinessesId;
    /**
     * When true, getView shows layout_edit on every row; when false, it hides it.
     */
    private boolean editStatus;
    /**
     * The shop entry that owns these goods; its isSelect is set to match once every good is
     * selected or every good is unselected.
     */
    private ShopCartVo parentEntity;
    private OnActionListener onItemSelectStatusChangeListener;

    /**
     * Adapter of the outer shop list, refreshed instead of this one whenever the shop's flag is
     * synced.
     */
    private BaseAdapter parentAdapter;

    public ShopCarGoodAdapter(Activity activity) {
        super(activity);
    }

    public List<GoodItemVo> getList() {
        // Returns mlist itself, so any edits made in this adapter are visible to the caller.
        return mlist;
    }

    public void setShopId(String id) {
        mBusinessesId = id;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }

    public void setOnItemSelectStatusChangeListener(OnActionListener listener) {
        onItemSelectStatusChangeListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_shopcart_good, null);
        }
        GoodItemVo itemVo = mlist.get(position);
        TextView name = ViewHolder.get(convertView, R.id.tv_goodName);
        name.setText(itemVo.goodsName);
        TextView price = ViewHolder.get(convertView, R.id.tv_price);
        price.setText(itemVo.goodsPrice);
        TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);
        // The count is prefixed with x, e.g. num 3 shows x3.
        tv_count.setText("x" + itemVo.num);
        ImageView rad_home = ViewHolder.get(convertView, R.id.rad_home);
        if (itemVo.isSelect) {
            rad_home.setImageResource(R.drawable.btn_choose);
        } else {
            rad_home.setImageResource(R.drawable.btn_no_choose);
        }
        rad_home.setOnClickListener(checkedChangeListener);
        // The shared listener finds the good through this tag, so it must be set to the current
        // item on every bind.
        rad_home.setTag(itemVo);
        ImageView imageView = ViewHolder.get(convertView, R.id.img_goodPic);
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(itemVo.imageList)).into(imageView);
        ShopCardNumberChoiceLayout choice = ViewHolder.get(convertView, R.id.layout_numberChoice);
        choice.setNumber(itemVo.num);
        // The position is stored as the tag, and the change listener parses the tag back to an int
        // with StringUtil.string2int to find the good.
        choice.setTag(position);
        choice.setOnNumberChangeListener(new NumberChoiceLayout.OnNumberChangeListener() {
            @Override
            public void onChange(View view, int num) {
                GoodItemVo goodItemVo = mlist.get(StringUtil.string2int(view.getTag()
                        .toString()));
                // Writes the new quantity into the good in mlist, where the parent picks it up
                // through getList when editing ends.
                goodItemVo.num = num;
            }
        });
        TextView tv_del = ViewHolder.get(convertView, R.id.tv_del);
        tv_del.setTag(position);
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position is removed by int index, which shifts later goods up one
                // place before the list is redrawn.
                mlist.remove(StringUtil.string2int(v.getTag().toString()));
                notifyDataSetChanged();
            }
        });
        LinearLayout layout_edit = ViewHolder.get(convertView, R.id.layout_edit);
        if (editStatus) {
            layout_edit.setVisibility(View.VISIBLE);
        } else {
            layout_edit.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setParentEntityAndAdapter(ShopCartVo shopCartVo, BaseAdapter adapter) {
        parentEntity = shopCartVo;
        parentAdapter = adapter;
    }

    /**
     * Flips the tapped good's selection, reports the price change, then either syncs the parent
     * shop or refreshes this list.
     */
    private View.OnClickListener checkedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoodItemVo itemVo = (GoodItemVo) v.getTag();
            itemVo.isSelect = !itemVo.isSelect;
            if (onItemSelectStatusChangeListener != null) {
                double price = StringUtil.string2double(itemVo.promotionPrice);
                // A negative parsed promotionPrice, treated as no promotion in ShopCartAdapter,
                // falls back to goodsPrice. The result is negated on deselect, so a good priced
                // 12.5 sends 12.5 when selected and -12.5 when deselected.
                if (price < 0) {
                    price = StringUtil.string2double(itemVo.goodsPrice);
                }
                price = StringUtil.parseMoney(price);
                price = price * (itemVo.isSelect ? 1 : -1);
                onItemSelectStatusChangeListener.onAction("itemSelectStatusChange", price);
            }
            boolean parentGotNotification = false;
            if (parentAdapter != null) {
                boolean fullSelect = true;
                boolean fullUnSelect = true;
                // The scan stops as soon as one selected and one unselected good are both seen,
                // because then the shop is neither fully selected nor fully unselected.
                for (GoodItemVo vo : mlist) {
                    if (vo.isSelect) {
                        fullUnSelect = false;
                    } else {
                        fullSelect = false;
                    }
                    if (!fullSelect && !fullUnSelect) {
                        break;
                    }
                }
                if (fullSelect) {
                    parentEntity.isSelect = true;
                }
                if (fullUnSelect) {
                    parentEntity.isSelect = false;
                }
                // The parent's getView rebinds this adapter through setData, so this adapter's own
                // refresh is skipped when the parent is refreshed.
                if (fullSelect || fullUnSelect) {
                    parentGotNotification = true;
                    parentAdapter.notifyDataSetChanged();
                }
            }
            if (!parentGotNotification) {
                notifyDataSetChanged();
            }
        }
    };
}
