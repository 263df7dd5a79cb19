/*
 * Lists search results as goods, writing each SearchResultVo's goods name and price into the
 * search-good row. Views are found through the shared ViewHolder helper from the row view and a
 * view id.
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

public class SearchGoodAdapter extends AppAdapter<SearchResultVo> {
    public SearchGoodAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_searchgood, null);
        }
        // Both texts are set on every call, so a recycled row never keeps the previous result's
        // text.
        SearchResultVo vo = mlist.get(position);
        TextView name = ViewHolder.get(convertView, R.id.name);
        name.setText(vo.goodsName);
        TextView price = ViewHolder.get(convertView, R.id.price);
        price.setText(vo.goodsPrice);
        return convertView;
    }
}
