/*
 * A GridView that caps its measured height and estimates its total vertical scroll offset. It
 * reports that offset to a listener and fades a title view's background toward black as the
 * content scrolls past a reference view. getAllScrollY adds up cached heights for positions above
 * the first visible one, filling the cache only for the position just above it, then subtracts the
 * first child's top. onScrollChanged calls it on each scroll change, so the listener and the fade
 * use the same value.
 */
package com.orange.applib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.orange.applib.impl.OnVScrollListener;
import com.orange.applib.util.PLog;

import java.util.HashMap;

public class AppGridView extends GridView {

    public AppGridView(Context context) {
        super(context);
    }

    public AppGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppGridView(final Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The default is half of Integer.MAX_VALUE. onMeasure compares only against Integer.MAX_VALUE,
     * so by default the grid is still measured with AT_MOST and a very large bound.
     */
    private int mMaxHeight = Integer.MAX_VALUE>>1;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight == Integer.MAX_VALUE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // AT_MOST lets the grid measure smaller than mMaxHeight but never taller.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
        }
    }

    public void setMaxHeihgt(int height) {
        mMaxHeight = height;
        requestLayout();
    }

    private OnVScrollListener mListener;

    public void setListener(OnVScrollListener listener) {
        this.mListener = listener;
    }

    /**
     * When true, the title's alpha follows the scroll offset. When false, the title stays
     * transparent until the threshold and then turns black.
     */
    private boolean shouldSlowlyChange = true;
    public void setShouldSlowlyChange(boolean slowlyChange) {
        shouldSlowlyChange = slowlyChange;
    }

    private View mTitleView;
    public void setupTitleView(View view) {
        mTitleView = view;
    }

    private View mByWhichView;
    public void setupByWhichView(View view) {
        mByWhichView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollY = getAllScrollY();

        if (mListener != null) {
            mListener.onScroll(getScrollX(), scrollY);
        }

        if (mByWhichView != null && mTitleView != null) {
            if (scrollY >=  mByWhichView.getTop() + mByWhichView.getMeasuredHeight()) {
                mTitleView.setBackgroundColor(Color.BLACK);
            } else if (scrollY >= 0){
                if (!shouldSlowlyChange) {
                    mTitleView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // The threshold is the bottom edge of mByWhichView. For example, with top 0
                    // and height 400, scrollY 200 gives 0.5 and alpha 127, a half-black title. A
                    // negative scrollY leaves the colour unchanged.
                    float persent = scrollY * 1f / (mByWhichView.getTop() + mByWhichView.getMeasuredHeight());
                    int alpha = (int) (persent * 255);
                    int color = Color.argb(alpha, 0,0, 0);
                    mTitleView.setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Caches a height per adapter position. Key -1 is read as the header height; when it is
     * absent, the first child's current height is used.
     */
    private HashMap<Integer, Integer> indexHeightMap = new HashMap<>();
    public int getAllScrollY(){
        int scrollY = 0;
        int count = getChildCount();
        if(count > 0){
            int firstPosition = getFirstVisiblePosition();
            Integer temp = indexHeightMap.get(-1);
            if (temp == null) {
                temp = getChildAt(0).getHeight();
            }
            int headerHeight = 0;
            if (temp != null) {
                headerHeight = temp;
            }
            for (int i = 0; i < firstPosition; i++) {
                Integer itemHeight = indexHeightMap.get(i);
                if (itemHeight == null) {
                    // A missing height is filled in only for the position just above the first
                    // visible one, using the first child's measured height. Earlier missing
                    // positions add nothing and are only logged.
                    if (i == firstPosition - 1) {
                        itemHeight = getChildAt(0).getMeasuredHeight();
                        if (firstPosition == 1) {
                            itemHeight += headerHeight;
                        }
                        indexHeightMap.put(i, itemHeight);
                    } else {
                        PLog.d("here should be header:" + i);
                    }
                }
                if (itemHeight != null) {
                    scrollY += itemHeight;
                }
            }
            //加上当前显示项九宫格离上边的距离

            if (firstPosition == 1) {
                // Example: firstPosition 1, no cached entry, first child height 100 and top -30.
                // Position 0 is stored as 200, so scrollY becomes 200 + 30 + 100 = 330.
                scrollY = scrollY - getChildAt(0).getTop() + headerHeight;
            } else {
                scrollY = scrollY - getChildAt(0).getTop();
            }
        }
        return scrollY;
    }
}
