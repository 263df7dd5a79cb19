/*
 * Inflates an item_winefriendparty row for each MyFriendVo position, reusing a recycled view when
 * one is given. Nothing from the friend entry is bound, so every row shows the layout unchanged.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.MyFriendVo;
import com.orange.plugmainview.R;

/**
 * 类说明：酒聚会
 */
public class WineFriendPartyAdapter extends AppAdapter<MyFriendVo> {

    public WineFriendPartyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_winefriendparty, null);
        }
        return convertView;
    }
}
