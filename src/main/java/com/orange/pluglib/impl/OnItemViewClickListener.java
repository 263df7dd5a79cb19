/*
 * Callback for a click on a child view inside the item view at a given position.
 */
package com.orange.pluglib.impl;

import android.view.View;

public interface OnItemViewClickListener {
    public void onItemViewClicked(View parentView, int position, View childClickedView);
}
