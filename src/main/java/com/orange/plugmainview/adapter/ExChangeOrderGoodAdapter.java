/*
 * Renders the goods inside one exchange order: product name, coin price, count prefixed by x, and
 * an icon loaded by Glide. ExchangeOrderAdapter builds one of these per order row and sets it on
 * that row's nested ListView.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.OrderGoodEntity;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class ExChangeOrderGoodAdapter extends AppAdapter<OrderGoodEntity>{
    public ExChangeOrderGoodAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_order_good, null);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_good_name);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        TextView tv_count = ViewHolder.get(convertView,R.id.tv_count);
        ImageView img_good = ViewHolder.get(convertView,R.id.img_good);

        tv_name.setText(mlist.get(position).getProductName());
        tv_price.setText(mlist.get(position).getProductCoins());
        // A product count of 3 shows as x3.
        tv_count.setText("x"+mlist.get(position).getProductCount());
        // The icon path goes through AppApi.buildImageUrlGood before loading, and the placeholder
        // stays until loading completes.
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(mlist.get(position).getProductIcon()))
                .placeholder(R.drawable.default_error)
                .into(img_good);
        return convertView;
    }
}
