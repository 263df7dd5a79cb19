/*
 * Binds each product of one order to an item_myorder_good row: the name, the price string as
 * given, the count prefixed with "x", and an icon that Glide loads from a URL built by
 * AppApi.buildImageUrlGood.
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

public class MyOrderGoodAdapter extends AppAdapter<OrderGoodEntity> {
	public MyOrderGoodAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		if (convertView == null) {
			convertView = mlayoutInflater.inflate(R.layout.item_myorder_good,
					null);
		}

		TextView tv_name = ViewHolder.get(convertView, R.id.tv_good_name);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);
		ImageView img_good = ViewHolder.get(convertView, R.id.img_good);
		OrderGoodEntity goodEntity=mlist.get(position);
		tv_name.setText(mlist.get(position).getProductName());
		tv_price.setText(mlist.get(position).getProductPrice());
		tv_count.setText("x" + mlist.get(position).getProductCount());


		// Glide shows default_error as the placeholder until the image arrives, and the request is
		// tied to the adapter's activity.
		Glide.with(mActivity).load(AppApi.buildImageUrlGood(goodEntity.getProductIcon())).placeholder(R.drawable.default_error).into(img_good);

		return convertView;
	}
}
