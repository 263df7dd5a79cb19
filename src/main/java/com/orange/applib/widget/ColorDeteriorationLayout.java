/*
 * A FrameLayout that, on each touch event it dispatches, checks whether a ScrollView among its
 * children has scrolled past the bottom of a reference view. When it has, a target view's
 * background turns black; when it is back above, the background turns transparent. isDeter holds
 * the last state, so the colour and the listener change only on a crossing. The target and
 * reference views can be set directly, by child index, or by id. Each pair of setters writes the
 * same field, so the last call wins.
 */
package com.orange.applib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.orange.applib.impl.OnColorDeterListener;
import com.orange.applib.util.ViewUtil;

public class ColorDeteriorationLayout extends FrameLayout {
    private ScrollView mScrollView;
    private View mDeteriorationView;
    private View mByWhichView;

    public void setOnColorDeterListener(OnColorDeterListener listener) {
        mDeterListener = listener;
    }

    private OnColorDeterListener mDeterListener;

    public ColorDeteriorationLayout(Context context) {
        super(context);
        init();
    }

    public ColorDeteriorationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorDeteriorationLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorDeteriorationLayout(final Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after inflation from XML, so a layout built in code keeps mScrollView null and
        // the touch check is skipped.
        mScrollView = (ScrollView) ViewUtil.findListView(this);
    };


    /**
     * @param view 需要渐变的View
     */
    public void setUpDeteriorationView(View view) {
        mDeteriorationView = view;
    }

    /**
     * @param index 需要渐变的View所在的index
     */
    public void setUpDeteriorationByIndex(int index) {
        // ViewGroup.getChildAt returns null for an index outside the child range.
        mDeteriorationView = getChildAt(index);
    }

    /**
     * @param id 需要渐变的View的id
     */
    public void setUpDeteriorationById(@IdRes int id) {
        mDeteriorationView = findViewById(id);
    }

    public void setUpByWhichView(View view) {
        mByWhichView = view;
    }

    public void setUpByWhichViewByIndex(int index) {
        mByWhichView = getChildAt(index);
    }

    public void setUpByWhichViewById(@IdRes int id) {
        mByWhichView = findViewById(id);
    }


    private boolean isDeter;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only when touch events arrive, so a fling that continues after the finger
        // lifts is not reflected until the next touch.
        if (mScrollView != null && mByWhichView != null) {
            boolean willDeter = false;
            // The comparison is strict. With the reference view at top 0 and height 300, scrollY
            // 301 turns the view black but 300 does not.
            if (mScrollView.getScrollY() > mByWhichView.getTop() + mByWhichView.getMeasuredHeight()) {
                willDeter = true;
            }
            if (willDeter) {
                if (!isDeter) {
                    mDeteriorationView.setBackgroundColor(Color.BLACK);
                    if (mDeterListener != null) mDeterListener.onChange(willDeter);
                }
            } else {
                if (isDeter) {
                    mDeteriorationView.setBackgroundColor(Color.TRANSPARENT);
                    if (mDeterListener != null) mDeterListener.onChange(willDeter);
                }
            }
            isDeter = willDeter;
        }
        // The event is always passed on, whether or not the colour changed.
        return super.dispatchTouchEvent(ev);
    }
}
