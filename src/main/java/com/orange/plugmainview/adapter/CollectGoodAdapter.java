/*
 * Shows collected goods as rows with a Glide-loaded image, a name, a price and a radio button for
 * picking one entry in delete mode. A tap on a row goes to mItemViewClickListener when one is set
 * and is ignored otherwise. setDeleteItem switches delete mode and redraws the list. After each
 * radio click, at most one entry in mlist stays selected, and its index is stored in select, which
 * callers read through getSelect, where -1 means none.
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

public class CollectGoodAdapter extends AppAdapter<CollectGood> {

    private boolean isDelete = false;
    /**
     * Holds the index of the chosen entry, or -1 when nothing is chosen.
     */
    private int select = -1;

    public CollectGoodAdapter(Activity activity) {
        super(activity);
    }

    public int getSelect() {
        return select;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_collect_good, null);
        }

        // The listener is set again on every bind, so a recycled row reports the position it shows
        // now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });
        final RadioButton rb = ViewHolder.get(convertView, R.id.rb_delete);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_good_name);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        ImageView img_good = ViewHolder.get(convertView, R.id.img_good);

        // The image URL is built from the entry's icon through AppApi.buildImageUrlGood, and Glide
        // loads it into the row's image view.
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(mlist.get(position).getIcon())).into(img_good);
        tv_name.setText(mlist.get(position).getName());
        tv_price.setText(mlist.get(position).getPrice());
        // Outside delete mode the radio is hidden but still takes its space; its checked state is
        // set only while delete mode is on.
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
                // Toggles the tapped entry. Selecting entry 2 while entry 0 is selected sets
                // select to 2 and the loop clears entry 0. Tapping 2 again sets select to -1 and
                // clears every entry.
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
                // Redraws the list so every visible radio matches its entry's flag.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Changing the mode keeps select and the entries' flags as they are.
     */
    public void setDeleteItem(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }
}
