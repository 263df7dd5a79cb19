/*
 * Supplies list rows for BuyWineWaitVo items by inflating item_buywinemenuwaituser when no
 * recycled view is given; no item fields are bound, so every row shows the layout as is.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.BuyWineWaitVo;
import com.orange.plugmainview.R;

public class BuyWineMenuWaitUserAdapter extends AppAdapter<BuyWineWaitVo> {


    public BuyWineMenuWaitUserAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_buywinemenuwaituser, null);
        }
        return convertView;
    }
}
