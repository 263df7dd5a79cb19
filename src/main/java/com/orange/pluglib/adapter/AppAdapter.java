/*
 * Base list adapter that holds a public item list for subclasses to render in getView. setData
 * swaps in a new list and redraws, and the count and item lookups treat a null list as empty.
 */
package com.orange.pluglib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.pluglib.impl.OnItemViewClickListener;

import java.util.List;

public abstract class AppAdapter<T> extends BaseAdapter {

    public List<T> mlist;
    /**
     * Shared by every adapter. It holds the first activity given and is replaced only once that
     * activity is finishing; it stands in whenever a constructor receives a null activity.
     */
    private static Activity bakActivity;

    public LayoutInflater mlayoutInflater;
    public Activity mActivity;
    public OnItemViewClickListener mItemViewClickListener;


    public AppAdapter(Activity activity) {
        mActivity = activity;
        if (bakActivity == null || bakActivity.isFinishing()) {
            bakActivity = activity;
        }
        if (mActivity == null) {
            mActivity = bakActivity;
        }
        // mlayoutInflater is still null at this point in the constructor, so the inflater always
        // comes from the activity in use.
        if (mlayoutInflater == null) {
            mlayoutInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public void setData(List<T> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mItemViewClickListener = onItemViewClickListener;
    }


    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist == null ? null : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when setData reorders the rows.
        return position;
    }

    @Override
    public abstract View getView(final int position, View convertView, ViewGroup parent);

}
