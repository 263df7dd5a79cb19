/*
 * Adapter for CollectGood items that inflates the scanned-good row layout, or reuses the
 * convertView the list hands back.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.CollectGood;
import com.orange.plugmainview.R;

public class ScanGoodListAdapter extends AppAdapter<CollectGood> {


    public ScanGoodListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters in the layout are not
            // applied against the list.
            convertView = mlayoutInflater.inflate(R.layout.item_scangood, null);
        }
        return convertView;
    }
}
