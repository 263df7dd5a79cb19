/*
 * Lists search results as shops, showing each SearchResultVo's business name and goods count. A
 * right-hand button reports its row to the inherited item-view listener; in this adapter only that
 * button has a click handler.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.SearchResultVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class SearchShopAdapter extends AppAdapter<SearchResultVo> {
    public SearchShopAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_searchshop, null);
        }
        SearchResultVo vo = mlist.get(position);
        TextView name = ViewHolder.get(convertView, R.id.name);
        name.setText(vo.businessesName);
        TextView sum = ViewHolder.get(convertView, R.id.sum);
        sum.setText(vo.goodsnum);
        TextView btn = ViewHolder.get(convertView, R.id.btn_right);
        // The listener is replaced on each bind, so the captured position always matches the row
        // currently shown.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked(v, position, v);
                }
            }
        });
        return convertView;
    }
}
