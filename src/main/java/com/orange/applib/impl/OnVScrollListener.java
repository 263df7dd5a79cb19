package com.orange.applib.impl;

/**
 * desc:  ScrollView 滑动监听接口
 */
public interface OnVScrollListener {
    /**
     * 滑动回调
     *
     * @param nestedScrollY
     * @param rawScrollY
     */
    void onScroll(int nestedScrollY, int rawScrollY);
}
