/*
 * Turns the inherited list of MyFriendVo into a sectioned list for PinnedSectionListView, with a
 * letter header row before the friends grouped under it. notifyDataSetChanged builds showList from
 * mlist, mixing Character headers with friend entries. getCount, getItemViewType and getView all
 * read showList, so changes to mlist appear only after notifyDataSetChanged runs. No view type is
 * pinned.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.orange.applib.util.CharacterParser;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.MyFriendVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

import java.util.ArrayList;

/**
 * 类说明：酒友列表
 */
public class WineFriendListAdapter extends AppAdapter<MyFriendVo> implements PinnedSectionListView.PinnedSectionListAdapter {

    public WineFriendListAdapter(Activity activity) {
        super(activity);
    }

    public ArrayList<Object> showList;

    /**
     * Rebuilds showList from mlist, then tells the observers, which read getCount. Until this has
     * run once, getCount returns 0.
     */
    @Override
    public void notifyDataSetChanged() {
        showList = new ArrayList<Object>();
        // sb records the raw first character of each name_py that has already been given a header.
        StringBuffer sb = new StringBuffer();
        for (MyFriendVo vo : mlist) {
            // A missing pinyin key is filled from the name through CharacterParser and written
            // back to the entity, so later rebuilds skip the conversion. If that also yields
            // nothing, '#' is used.
            if (TextUtils.isEmpty(vo.name_py)) {
                vo.name_py = CharacterParser.getInstance().getSelling(vo.name);
                if (TextUtils.isEmpty(vo.name_py)) {
                    vo.name_py = "#";
                }
            }

            String str = "@" + vo.name_py.charAt(0) + "@";
            // A header is added only the first time a first character appears, so each friend
            // falls under the latest header. With mlist ordered li, liu, wang the result is [L,
            // li, liu, W, wang]; with li, wang, lu it is [L, li, W, wang, lu]. The key uses the
            // raw character, so l and L are recorded separately.
            if (sb.indexOf(str) == -1) {
                sb.append(str);
                char letter = vo.name_py.toUpperCase().charAt(0);
                // Any first character outside A to Z after uppercasing, such as a digit or the '#'
                // fallback, is shown under '#'.
                if (letter < 'A' || letter > 'Z') {
                    letter = '#';
                }

                showList.add(Character.valueOf(letter));
            }
            showList.add(vo);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showList == null ? 0 : showList.size();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a header and 0 a friend row. With getViewTypeCount returning 2, ListView hands
        // back only a convertView that was inflated for the same type.
        return showList.get(position) instanceof Character ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = mlayoutInflater.inflate(R.layout.item_winefriendspell, null);
            }
            TextView tv = ViewHolder.get(convertView, R.id.tv_name);
            // Character.toString gives the single letter shown in the header row.
            tv.setText(showList.get(position).toString());
        } else {
            if (convertView == null) {
                convertView = mlayoutInflater.inflate(R.layout.item_winefrienddouble, null);
            }
        }
        return convertView;
    }

}
