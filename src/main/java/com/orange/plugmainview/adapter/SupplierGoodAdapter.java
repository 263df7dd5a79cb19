/*
 * Shows each SupplierGoodVo as an item_collect_good row with name, price and a Glide-loaded icon.
 * A tap opens GoodDetailFragment for that product. The tap handler builds a GoodItemVo from the
 * row's product fields and hands it to the hosting activity. The Activity given to the constructor
 * must therefore be a FragmentOnlySupportActivity, or the cast in the handler throws
 * ClassCastException.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ImageItemVo;
import com.orange.pluglib.entity.SupplierGoodVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.GoodDetailFragment;

public class SupplierGoodAdapter extends AppAdapter<SupplierGoodVo> {

    private String shopId = "";

    public SupplierGoodAdapter(Activity activity) {
        super(activity);
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_collect_good, null);
        }
        ImageView img_good = ViewHolder.get(convertView, R.id.img_good);
        TextView tv_good_name = ViewHolder.get(convertView, R.id.tv_good_name);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        tv_good_name.setText(mlist.get(position).productName);
        // Concatenating with an empty string turns productPrice into text, so the price is shown
        // in its plain string form, with no currency sign or rounding added here.
        tv_price.setText("" + mlist.get(position).productPrice);
        Glide.with(mActivity)
                .load(AppApi.buildImageUrlGood(mlist.get(position).productIcon))
                .into(img_good);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets a fresh GoodItemVo holding only the name, the price as
                // text, the id and a single image built from productIcon. imageList must already
                // exist after construction, since add is called on it directly.
                GoodItemVo itemVo = new GoodItemVo();
                itemVo.goodsName = mlist.get(position).productName;
                itemVo.goodsPrice = "" + mlist.get(position).productPrice;
                // If productId is text, a non-numeric value makes Integer.valueOf throw
                // NumberFormatException inside the click handler.
                itemVo.id = Integer.valueOf(mlist.get(position).productId);
                ImageItemVo img = new ImageItemVo();
                img.url = mlist.get(position).productIcon;
                itemVo.imageList.add(img);
                // The cast is done at click time against the activity passed to the constructor,
                // so a host of any other type fails only when a row is tapped.
                FragmentOnlySupportActivity mActivity = (FragmentOnlySupportActivity) SupplierGoodAdapter.this.mActivity;
                mActivity.loadFragment(GoodDetailFragment.newInstance(itemVo, 0));
            }
        });
        return convertView;
    }
}
