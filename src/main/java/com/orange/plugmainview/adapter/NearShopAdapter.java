/*
 * Binds nearby shops to item_near_shop rows with a recommend badge, name, rating, total score,
 * address and a Glide-loaded image; unlike the filter list it shows no distance and logs nothing.
 * Each row tap goes to the inherited item-view click listener, if one is set.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class NearShopAdapter extends AppAdapter<NearShopVo> {

    public NearShopAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_near_shop,
                    null);
        }

        // The listener is reassigned on every bind, so a recycled row reports the position it now
        // shows, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemViewClickListener!=null){
                    mItemViewClickListener.onItemViewClicked(v,position,v);
                }
            }
        });

        NearShopVo vo = mlist.get(position);

        View img_recommend = ViewHolder.get(convertView,R.id.img_recommend);

        // Both branches set visibility, since a recycled row would otherwise carry over the
        // earlier row's badge.
        if(vo.isrecommend){
            img_recommend.setVisibility(View.VISIBLE);
        }else{
            img_recommend.setVisibility(View.GONE);
        }

        TextView name = ViewHolder.get(convertView,R.id.tv_name);
        name.setText(vo.businessesName);

        RatingBar ratingBar = ViewHolder.get(convertView,R.id.ratingbar);
        ratingBar.setRating(vo.score);

        TextView score = ViewHolder.get(convertView,R.id.tv_honorScore);
        score.setText(""+vo.sumscore);

        TextView addr = ViewHolder.get(convertView,R.id.tv_addr);
        addr.setText(vo.address);

        ImageView imageView = ViewHolder.get(convertView,R.id.image);
        // The URL comes from AppApi.buildImageUrl using the shop id and its image list.
        Glide.with(mActivity).load(AppApi.buildImageUrl(vo.businessesId,vo.imagelist)).into(imageView);


        return convertView;
    }

}
