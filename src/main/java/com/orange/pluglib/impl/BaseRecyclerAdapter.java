/*
 * Adapter base that keeps the item-click listener in a public field, where subclasses can invoke
 * it.
 */
package com.orange.pluglib.impl;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter implements AdapterItemClickable{

    public OnRecyclerItemActionListener mListener;
    @Override
    public void setOnItemClickListener(OnRecyclerItemActionListener listener) {
        // A later call replaces the earlier listener, and passing null clears it.
        mListener = listener;
    }
}
