/*
 * A load-more list meant to sit inside a vertical scrolling parent. On touch down it asks the
 * parent not to intercept. On each move, when the list is at its top and the finger moves down
 * past the touch slop, or at its bottom and moves up past it, it hands the gesture back to the
 * parent; otherwise the list keeps it. scrollToTop and scrollToBottom find those edges from
 * visible positions and child bounds.
 */
package com.orange.applib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.solrolia.widget.AutoLoadMoreListView;

public class ListViewInScrollView extends AutoLoadMoreListView {
    public ListViewInScrollView(Context context) {
        super(context);
        init(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListViewInScrollView(final Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private float downY;
    private float y;
    private float mTouchSlop;
    private void init(Context context) {
        // The slop is in pixels scaled for the display, so small jitter does not switch who owns
        // the gesture.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True once the last child is the last adapter item and shown whole. For example, first 20
     * plus 5 children equals 25 items.
     */
    public boolean scrollToBottom(){
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        int visibleCoutn = getChildCount();
        int count = getCount();
        return (first + visibleCoutn == count)
                && (visibleCoutn == 0
                || getChildAt(visibleCoutn - 1).getBottom() <= getHeight() - getListPaddingBottom());

    }

    /**
     * True when position 0 is visible and its top is not above the top padding. An empty list
     * counts as at the top.
     */
    public boolean scrollToTop(){
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        int visibleCount = getChildCount();
        int count = getCount();
        return first == 0 && (visibleCount == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r = false;
        // Other actions, such as up or cancel, go straight to the list unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, and every move is measured from this down point, not from
                // the previous move.
                downY = ev.getRawY();
                y = downY;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                y = ev.getRawY();
                if (scrollToTop()) {
                    if (y - downY > mTouchSlop) {
                        // Returns false without calling super, so this move never reaches the list
                        // once the parent may take over.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return r;
                    } else if (y - downY < -mTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                // A list that fits entirely is at both edges. Dragging up 20 pixels with a slop of
                // 8, the top check disallows interception and then this check releases it and
                // returns.
                if (scrollToBottom()) {
                    if (y - downY < -mTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return r;
                    } else if (y - downY > mTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
        }
        r = super.dispatchTouchEvent(ev);
        return r;
    }
}
