/*
 * Callback for a click on a list item, given the clicked view and its position.
 */
package com.orange.pluglib.impl;

import android.view.View;

public interface OnRecyclerItemActionListener {
    public void onItemClicked(View view, int position);
}
