/*
 * Lists a shop's goods, each row showing the first picture in the good's image list via Glide,
 * plus the good's name and price. A tap on a row goes to the inherited item-view listener with the
 * row's position when a listener is set.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.util.PLog;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class ShopGoodListAdapter extends AppAdapter<GoodItemVo> {

    public ShopGoodListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_shopgood, null);
        }
        // The listener is reset on each bind, so the captured position matches the row currently
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });
        ImageView imageView = ViewHolder.get(convertView, R.id.img_good);
        TextView tv_good_name = ViewHolder.get(convertView, R.id.tv_good_name);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        GoodItemVo itemVo = mlist.get(position);
        // Only the first entry of imageList is used, and get(0) throws if the list is empty, so
        // each good needs at least one image.
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(itemVo.imageList.get(0).url))
                .placeholder(R.drawable.default_error)
                .into(imageView);
        // Logs the same built URL that Glide loads, which helps when checking image addresses.
        PLog.i("image:" + AppApi.buildImageUrlGood(itemVo.imageList.get(0).url));
        tv_good_name.setText(itemVo.goodsName);
        tv_price.setText(itemVo.goodsPrice);
        return convertView;
    }
}
