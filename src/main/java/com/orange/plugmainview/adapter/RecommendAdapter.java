/*
 * Shows recommended items in an AdapterView, each with its title and a brand image that Glide
 * loads from the URL AppApi builds out of the item's url. A tap on a row goes to the inherited
 * item-view listener with the row's position, if a listener is set.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solrolia.widget.RatioImageView;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.RecommendItemVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class RecommendAdapter extends AppAdapter<RecommendItemVo> {

    public RecommendAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_recommend, null);
        }
        // mlist is the base adapter's data list, and position indexes it directly.
        final RecommendItemVo itemVo = mlist.get(position);
        TextView name = ViewHolder.get(convertView, R.id.name);
        name.setText(itemVo.title);
        RatioImageView img_brand = ViewHolder.get(convertView, R.id.img_brand);
        Glide.with(mActivity).load(AppApi.buildImageUrlBrand(itemVo.url))
                .into(img_brand);
        // 1d / 3 is computed in double arithmetic, giving about 0.333; in int arithmetic 1 / 3
        // would be 0.
        img_brand.seRratio(1d / 3);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemViewClickListener != null) {
                    // The clicked row view is passed both as the source and as the last argument.
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });
        return convertView;
    }
}
