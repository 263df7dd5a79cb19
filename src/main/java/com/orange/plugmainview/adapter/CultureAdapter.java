/*
 * Adapter for culture items that only inflates the item_winefriendparty row layout. getView binds
 * no CultureItemVo fields, so every row shows the layout as inflated.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.CultureItemVo;
import com.orange.plugmainview.R;

public class CultureAdapter extends AppAdapter<CultureItemVo> {

    public CultureAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_winefriendparty, null);
        }
        return convertView;
    }
}
