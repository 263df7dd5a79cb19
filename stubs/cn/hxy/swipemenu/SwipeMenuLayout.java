// Stand-in for the library widget cn.hxy.swipemenu.SwipeMenuLayout (the library is not served
// here): a list row whose first child is the content and whose following children form a menu
// laid out to the content's right, shown by swiping the row left.
package cn.hxy.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays the first child across the full width with the others side by side to its right, then
 * scrolls sideways to show them. Once sideways movement passes the touch slop and exceeds vertical
 * movement, a drag starts and scrolls between 0 and menuWidth. On release the row settles open
 * past half the menu, otherwise closed.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;
    private int menuWidth;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Hides the menu. */
    public void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthSpec, heightSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(getChildMeasureSpec(widthSpec, 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(x, 0, x + w, b - t);
            x += w;
        }
        menuWidth = x - (r - l);
        if (getScrollX() > menuWidth) {
            closeMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        track(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean wasDragging = dragging;
        track(e);
        if (dragging) {
            scrollTo((int) Math.max(0, Math.min(menuWidth, getScrollX() + lastX - e.getX())), 0);
        }
        lastX = e.getX();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (wasDragging) {
                // Settle open or closed, and let no click fire.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                e = MotionEvent.obtain(e);
                e.setAction(MotionEvent.ACTION_CANCEL);
            }
            dragging = false;
        }
        super.onTouchEvent(e);
        return true;
    }

    /** Notes where a touch starts, and when it turns into a sideways drag. */
    private void track(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = e.getX();
            downY = e.getY();
            dragging = false;
        } else if (!dragging && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(e.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                dragging = true;
                lastX = e.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
