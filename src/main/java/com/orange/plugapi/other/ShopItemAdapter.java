/*
 * Binds each exchange shop into a list row: a shop image loaded through Glide from a URL built by
 * AppApi, plus the name, rating bar, total score and address. Clicking a row reports it to the
 * adapter's click listener, with the shop object attached as the tag of the address view.
 */
package com.orange.plugapi.other;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orgena.plugapi.R;

public class ShopItemAdapter extends AppAdapter<ExchangeShopVo> {

    public ShopItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; ViewHolder.get then looks
            // up the children on whichever view is in use.
            convertView = mlayoutInflater.inflate(R.layout.item_exchange_shop, null);
        }

        final ExchangeShopVo vo = mlist.get(position);

        ImageView img_shop = ViewHolder.get(convertView, R.id.img_shop);
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(vo.storeImage)).into(img_shop);

        TextView name = ViewHolder.get(convertView, R.id.tv_shop_name);
        name.setText(vo.businessesName);

        RatingBar rb_score = ViewHolder.get(convertView, R.id.rb_score);
        rb_score.setRating(vo.score);

        TextView tv_score = ViewHolder.get(convertView, R.id.tv_score);
        tv_score.setText(vo.sumscore + "");

        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        tv_address.setText(vo.address);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View click = ViewHolder.get(v, R.id.tv_address);
                // The tag is set at click time, so the listener reads the shop of the row that was
                // clicked. The listener is called with no null check, so it must be set before any
                // click.
                click.setTag(vo);
                mItemViewClickListener.onItemViewClicked(v, position, click);
            }
        });
        return convertView;
    }
}
