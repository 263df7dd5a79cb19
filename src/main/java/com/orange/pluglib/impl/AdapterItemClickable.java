/*
 * Contract for adapters that take one item-click listener for their views.
 */
package com.orange.pluglib.impl;

public interface AdapterItemClickable {
    /**
     * 给所有的view添加 Click 监听
     */
    void setOnItemClickListener(OnRecyclerItemActionListener listener);
}
