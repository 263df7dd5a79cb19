/*
 * Shows collected shops as rows with a Glide-loaded avatar, a name, a score, an address and a
 * radio button for picking one entry in delete mode. A tap on a row goes to mItemViewClickListener
 * when one is set and is ignored otherwise. setDeleteItem switches delete mode and redraws the
 * list. After each radio click, at most one shop in mlist stays selected, and its index is kept in
 * select for getSelect, where -1 means none.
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
import com.orange.pluglib.entity.CollectShopVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class CollectShopAdapter extends AppAdapter<CollectShopVo> {

    private boolean isDelete = false;
    /**
     * Holds the index of the chosen shop, or -1 when nothing is chosen.
     */
    private int select = -1;

    public CollectShopAdapter(Activity activity) {
        super(activity);
    }

    public int getSelect() {
        return select;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_collect_shop, null);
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
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_shop_name);
        TextView tv_score = ViewHolder.get(convertView, R.id.tv_score);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        ImageView img_shop = ViewHolder.get(convertView, R.id.img_shop);

        // The image comes from the avatar field, with its URL built through the same
        // AppApi.buildImageUrlGood call that the goods list uses.
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(mlist.get(position).avatar)).into(img_shop);
        tv_name.setText(mlist.get(position).getName());
        tv_score.setText(mlist.get(position).getScore());
        tv_address.setText(mlist.get(position).getAddress());

        // Outside delete mode the radio is INVISIBLE, so the row keeps its width, and its checked
        // state is not updated.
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
                // Toggles the tapped shop. With shop 1 selected, tapping shop 4 sets select to 4
                // and the loop clears shop 1. Tapping shop 4 again sets select to -1 and clears
                // all flags.
                if (mlist.get(position).isSelected()) {
                    select = -1;
                    mlist.get(position).setSelected(false);
                } else {
                    mlist.get(position).setSelected(true);
                    select = position;
                }
                for (int i = 0; i < mlist.size(); i++) {
                    if (i != select) {
                        mlist.get(i).setSelected(false);
                    }
                }
                // Redraws the list so the radios match the updated flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Changing the mode leaves select and the shops' flags unchanged.
     */
    public void setDeleteItem(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }
}
