/*
 * Fills an item_comment row for each UserCommentVo with the user name, comment text, a RatingBar
 * score and the user's avatar. Glide loads the avatar straight from userLogo, without
 * AppApi.buildImageUrlGood as the product adapters use. A row tap goes to the inherited item click
 * listener when one is set.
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
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.UserCommentVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class UserCommAdapter extends AppAdapter<UserCommentVo> {

    public UserCommAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_comment, null);
        }

        // Set again on every bind, before the data fields, so a recycled row reports the position
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });

        TextView name = ViewHolder.get(convertView, R.id.tv_name);
        ImageView logo =ViewHolder.get(convertView, R.id.img_user);
        TextView content=ViewHolder.get(convertView, R.id.tv_content);
        RatingBar score=ViewHolder.get(convertView, R.id.rb_score);

        UserCommentVo vo=mlist.get(position);
        Glide.with(mActivity).load(mlist.get(position).userLogo).into(logo);
        name.setText(vo.userName);
        content.setText(vo.content);
        // score is held as text and is turned into the float the RatingBar needs by
        // StringUtil.string2float.
        score.setRating(StringUtil.string2float(vo.score));
        return convertView;
    }
}
