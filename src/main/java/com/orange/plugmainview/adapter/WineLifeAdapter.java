/*
 * Inflates an item_winelife row for each WineLifeVo position, reusing a recycled view when one is
 * given. No field of the entry is bound, so every row shows the layout as designed.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.WineLifeVo;
import com.orange.plugmainview.R;

public class WineLifeAdapter extends AppAdapter<WineLifeVo> {

    public WineLifeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_winelife, null);
        }
        return convertView;
    }
}
