/*
 * Binds each SupplierVo in the inherited mlist to an item_supplier row showing the supplier's name
 * and address. The row also shows an icon that Glide fetches from the URL AppApi.buildImageUrlGood
 * builds from the supplier icon value. A tap on the row goes to the inherited item click listener,
 * if one is set.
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
import com.orange.pluglib.entity.SupplierVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class SupplierAdapter extends AppAdapter<SupplierVo> {

    public SupplierAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated and a recycled one is reused as is, so every field
        // below must be set again on each call to replace the earlier row's data.
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_supplier, null);
        }
        ImageView img_supplier = ViewHolder.get(convertView, R.id.img_supplier);
        TextView tv_supplier = ViewHolder.get(convertView, R.id.tv_supplier);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        tv_supplier.setText(mlist.get(position).getSupplierName());
        tv_address.setText(mlist.get(position).getSupplierAddress());
        Glide.with(mActivity)
                .load(AppApi.buildImageUrlGood(mlist.get(position).getSupplierIcon()))
                .into(img_supplier);
        // The listener is replaced on every bind, so a recycled view reports the position it shows
        // now; the tapped view is passed as both the first and third argument.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });
        return convertView;
    }
}
