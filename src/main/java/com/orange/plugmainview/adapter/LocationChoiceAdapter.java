/*
 * Renders a city picker list for a PinnedSectionListView. Entries with level 0 are letter headers
 * that stay pinned while scrolling, and all other entries show city names. getLetterStartIndex
 * lets a letter index jump to the first entry whose pinyin starts with the chosen letter.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.orange.applib.base.ListLetterInterface;
import com.orange.applib.util.PLog;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class LocationChoiceAdapter extends AppAdapter<CityItemVo> implements PinnedSectionListView.PinnedSectionListAdapter, ListLetterInterface {


    public LocationChoiceAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_locationchoice, null);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemViewClickListener != null) {
                    mItemViewClickListener.onItemViewClicked(v, position,v);
                }
            }
        });
        TextView textView = ViewHolder.get(convertView, R.id.textView);
        // Level 0 rows show pyName on the bg_view colour, and any other level shows zwName on
        // white.
        if (mlist.get(position).level==0){
            textView.setText(mlist.get(position).pyName);
            textView.setBackgroundResource(R.color.bg_view);
        }else{
            textView.setText(mlist.get(position).zwName);
            textView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's level becomes the view type. If the lookup throws, the row falls back to
        // type 1, the normal row. Only levels 0 and 1 fit the two view types declared above.
        int itemType =1;
        try {
            itemType=mlist.get(position).level;
        } catch (Exception e) {
        }

        return itemType;
    }




    @Override
    public boolean isItemViewTypePinned(int i) {
        // Only view type 0, the header rows, stays pinned.
        return i==0;
    }

    @Override
    public int getLetterStartIndex(String chr) {
        PLog.d("getPYIndex:"+chr);
        int result = -1;
        try {
            for(int i=0;i<mlist.size();i++){
                CityItemVo city=mlist.get(i);

                // Matching ignores case and skips entries with no pinyin. For "b", the first entry
                // whose pinyin starts with b or B is returned, and -1 means that nothing matched
                // or the search threw.
                if(!TextUtils.isEmpty(city.pinying) && city.pinying.toLowerCase().startsWith(chr.toLowerCase())){
                    result =  i;
                    break;
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

}
