/*
 * Binds nearby shops to item_goodfilter rows with a recommend badge, name, rating bar, total
 * score, address, formatted distance and a Glide-loaded image. Row taps are logged and then
 * forwarded with the row position to the inherited item-view click listener.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.util.StringUtil;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class NearGoodFilterAdapter extends AppAdapter<NearShopVo> {

    public NearGoodFilterAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_goodfilter,
                    null);
        }

        // A new listener replaces the old one on every bind, so a recycled row reports the
        // position it now shows; with no listener set, a tap is only logged.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logutil.showlog("c:"+position);
                if(mItemViewClickListener!=null){
                    mItemViewClickListener.onItemViewClicked(v,position,v);
                }
            }
        });
        NearShopVo vo = mlist.get(position);

        View img_recommend = ViewHolder.get(convertView,R.id.img_recommend);

        // Visibility is set in both branches because a recycled row could otherwise keep the
        // previous shop's badge.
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
        // Concatenating with an empty string makes setText receive text rather than a number.
        score.setText(""+vo.sumscore);

        TextView addr = ViewHolder.get(convertView,R.id.tv_addr);
        addr.setText(vo.address);

        TextView tv_distance = ViewHolder.get(convertView,R.id.tv_distance);
        tv_distance.setText(StringUtil.getdistance(vo.distance));

        ImageView imageView = ViewHolder.get(convertView,R.id.image);
        // The image URL is built from the shop id together with its image list.
        Glide.with(mActivity).load(AppApi.buildImageUrl(vo.businessesId,vo.imagelist)).into(imageView);



        return convertView;
    }

}
