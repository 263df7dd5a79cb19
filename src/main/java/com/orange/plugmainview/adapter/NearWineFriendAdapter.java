/*
 * Supplies item_nearwinefriend rows for a list of NearWineFriendVo; a row is inflated when no
 * recycled view is given and returned without binding any field of the item.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.NearWineFriendVo;
import com.orange.plugmainview.R;

public class NearWineFriendAdapter extends AppAdapter<NearWineFriendVo> {

    public NearWineFriendAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= mlayoutInflater.inflate(R.layout.item_nearwinefriend,null);
        }
        return convertView;
    }
}
