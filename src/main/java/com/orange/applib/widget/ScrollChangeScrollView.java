/*
 * Tints a title view's background black by a fraction that grows with the scroll offset, reaching
 * full black once the offset reaches the bottom edge of a reference view. Both views are set from
 * outside, and until both are set, scrolling changes nothing.
 */
package com.orange.applib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that fades the title view from transparent to black as the scroll passes the bottom
 * of the by-which view, like AppListView.
 */
public class ScrollChangeScrollView extends ScrollView {
    private View mTitleView;
    private View mByWhichView;

    public ScrollChangeScrollView(Context context) {
        super(context);
    }

    public ScrollChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupTitleView(View view) {
        mTitleView = view;
    }

    public void setupByWhichView(View view) {
        mByWhichView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Negative offsets, as in overscroll, leave the color as it was.
        if (mByWhichView != null && mTitleView != null && t >= 0) {
            // getTop is relative to the reference view's parent. A bottom of 0 or less always
            // takes the black branch, so the division never runs with zero.
            int bottom = mByWhichView.getTop() + mByWhichView.getMeasuredHeight();
            // Example: bottom 400 px and t 100 give alpha 63; from the bottom on it is black.
            mTitleView.setBackgroundColor(t >= bottom ? Color.BLACK : Color.argb(t * 255 / bottom, 0, 0, 0));
        }
    }
}
