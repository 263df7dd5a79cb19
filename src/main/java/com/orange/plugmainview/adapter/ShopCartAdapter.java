/*
 * Lists shopping-cart shops, each row holding a nested ListView backed by a ShopCarGoodAdapter.
 * That adapter is created once per ListView and rebound on every getView with the shop's goods,
 * edit flag and listeners. Tapping a shop's selection icon sets all its goods to match and reports
 * the summed price change through the shared OnActionListener. The edit label toggles edit mode;
 * on leaving it, the nested adapter's goods are copied back into the shop and OnEditDoneListener
 * is called.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.applib.util.StringUtil;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.KVObject;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

import java.util.List;

public class ShopCartAdapter extends AppAdapter<ShopCartVo> {
    private OnActionListener onItemSelectStatusChangeListener;

    public ShopCartAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Called once per finished edit, after the edited goods list has been written back.
     */
    private OnEditDoneListener onEditDoneListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_shopcart, null);
        }
        final ShopCartVo cartVo = mlist.get(position);
        final ListView listView = ViewHolder.get(convertView, R.id.listView);
        // A recycled row already carries its nested adapter, so a new one is only created the
        // first time that ListView is bound.
        ShopCarGoodAdapter adapter = (ShopCarGoodAdapter) listView.getAdapter();
        if (adapter == null) {
            adapter = new ShopCarGoodAdapter(mActivity);
            listView.setAdapter(adapter);
        }
        adapter.setEditStatus(cartVo.isEditStatus);
        adapter.setShopId(cartVo.businessesId);
        adapter.setData(cartVo.goodsList);
        // Gives the nested adapter this shop and this adapter, so it can sync the shop's selection
        // when all goods agree.
        adapter.setParentEntityAndAdapter(cartVo, this);
        adapter.setOnItemSelectStatusChangeListener(onItemSelectStatusChangeListener);
        ImageView rad_home = ViewHolder.get(convertView, R.id.rad_home);
        if (cartVo.isSelect) {
            rad_home.setImageResource(R.drawable.btn_choose);
        } else {
            rad_home.setImageResource(R.drawable.btn_no_choose);
        }
        // Pairs the shop with its nested adapter in the tag, so the shared click listener can
        // update and refresh both.
        KVObject kvObject = new KVObject(cartVo, listView.getAdapter());
        rad_home.setTag(kvObject);
        rad_home.setOnClickListener(checkedChangeListener);
        TextView shopName = ViewHolder.get(convertView, R.id.tv_name);
        shopName.setText(cartVo.businessesName);
        TextView edit = ViewHolder.get(convertView, R.id.tv_edit);
        // The label text differs between editing and not editing, and the same click listener
        // handles both states.
        if (cartVo.isEditStatus) {
            edit.setText("完成");
        } else {
            edit.setText("编辑");
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartVo.isEditStatus) {
                    ShopCarGoodAdapter shopCartGoodAdapter = (ShopCarGoodAdapter) listView.getAdapter();
                    List<GoodItemVo> newGoodList = shopCartGoodAdapter.getList();
                    // Both the captured cartVo and the mlist entry at position receive the edited
                    // list; they are the same object unless mlist changed after binding.
                    cartVo.goodsList = newGoodList;
                    mlist.get(position).goodsList = newGoodList;
                    if (onEditDoneListener != null) {
                        onEditDoneListener.onDone();
                    }
                }
                cartVo.isEditStatus = !cartVo.isEditStatus;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setOnItemSelectStatusChangeListener(OnActionListener listener) {
        onItemSelectStatusChangeListener = listener;
    }

    /**
     * Toggles a whole shop: flips its flag, copies it to every good and sums the price change.
     */
    private View.OnClickListener checkedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KVObject kv = (KVObject) v.getTag();
            ShopCartVo cartVo = (ShopCartVo) kv.key;
            //更新子列表
            BaseAdapter adapter = (BaseAdapter) kv.value;
            cartVo.isSelect = !cartVo.isSelect;
            List<GoodItemVo> goodList = cartVo.goodsList;
            double sumPriceChange = 0;
            if (goodList != null) {
                for (GoodItemVo vo : goodList) {
                    vo.isSelect = cartVo.isSelect;
                    //没有促销价就需要算上总价
                    if (StringUtil.string2double(vo.promotionPrice) < 0) {
                        double price = StringUtil.parseMoney(StringUtil.string2double(vo.goodsPrice));
                        price = price * (vo.isSelect ? 1 : -1);
                        sumPriceChange += price;
                    }
                }
            }

            // Both lists are refreshed: this one for the shop icon and the nested one for the
            // goods' icons.
            notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            if (onItemSelectStatusChangeListener != null) {
                onItemSelectStatusChangeListener.onAction("itemSelectStatusChange", sumPriceChange);
            }
        }
    };

    public void setOnEditDoneListener(OnEditDoneListener onEditDoneListener) {
        this.onEditDoneListener = onEditDoneListener;
    }

    public interface OnEditDoneListener {
        void onDone();
    }
}
