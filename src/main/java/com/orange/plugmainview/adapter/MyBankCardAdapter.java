/*
 * Adapter for bank cards that only inflates the item_bankcard row layout. getView binds no
 * BankCardEntity fields, so each row shows the layout as inflated.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.BankCardEntity;
import com.orange.plugmainview.R;

public class MyBankCardAdapter extends AppAdapter<BankCardEntity>{
    public MyBankCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_bankcard, null);
        }

        return convertView;
    }
}
