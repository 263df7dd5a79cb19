/*
 * Shows collected articles as rows with a Glide-loaded icon, a name and a radio button for picking
 * one entry while delete mode is on. setDeleteItem switches delete mode and redraws the list.
 * After each click, the radio's handler leaves at most one entry selected in mlist and stores its
 * index in select, which callers read through getSelect, where -1 means none.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.CollectGood;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class CollectContentAdapter extends AppAdapter<CollectGood> {

    private boolean isDelete = false;
    /**
     * Holds the index of the chosen entry, or -1 when nothing is chosen.
     */
    private int select = -1;

    public CollectContentAdapter(Activity activity) {
        super(activity);
    }

    public int getSelect(){
        return select;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_collect_content, null);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        ImageView img_content = ViewHolder.get(convertView, R.id.img_content);
        TextView tv_content_name = ViewHolder.get(convertView, R.id.tv_content_name);
        final RadioButton rb = ViewHolder.get(convertView, R.id.rb_delete);
        // Every row shows the same fixed title text.
        tv_title.setText("收藏的文章");

        Glide.with(mActivity).load(AppApi.buildImageUrlGood(mlist.get(position).getIcon())).into(img_content);
        tv_content_name.setText(mlist.get(position).getName());

        // Outside delete mode the radio is made INVISIBLE rather than GONE, which keeps the row
        // layout stable; its checked state is left untouched then.
        if (isDelete) {
            rb.setVisibility(View.VISIBLE);
            if (mlist.get(position).isSelected()) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        } else {
            rb.setVisibility(View.INVISIBLE);
        }
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the tapped entry. With entries 0..3 and entry 1 selected, tapping 3 sets
                // select to 3 and the loop clears entry 1. Tapping 3 again sets select to -1 and
                // the loop clears every entry.
                if (mlist.get(position).isSelected()) {
                    mlist.get(position).setSelected(false);
                    select = -1;
                } else {
                    mlist.get(position).setSelected(true);
                    select = position;
                }
                for (int i = 0; i < mlist.size(); i++) {
                    if (i != select) {
                        mlist.get(i).setSelected(false);
                    }
                }
                // Redraws the list so every visible radio shows the updated selection flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Changing the mode clears neither select nor the entries' selection flags.
     */
    public void setDeleteItem(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }
}
