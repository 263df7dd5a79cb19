/*
 * A swipe-to-reveal row. The first child is the content and the second is an action view that
 * starts GONE. Touches go to a ViewDragHelper, and dragging either child shifts the other by the
 * same dx, so the two move as one strip. When the finger lifts, the content slides fully open or
 * back to 0, chosen by fling speed or by how far it was dragged. computeScroll then drives that
 * slide frame by frame, and setCanSwipe turns the touch handling off.
 */
package com.github.lzyzsd;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {

    /**
     * Fling speed, in the pixels per second ViewDragHelper reports as xvel, beyond which the fling
     * direction alone decides open or closed.
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;

    private ViewDragHelper viewDragHelper;
    private View contentView;
    private View actionView;
    /**
     * Left edge of the last moved child, written in onViewPositionChanged and read on release to
     * choose where to settle.
     */
    private int draggedX;
    private boolean open;
    /**
     * Width of the action view, refreshed on every measure; it is both the fully open offset and
     * the drag range.
     */
    private int dragDistance;


    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is bound to this layout, and the callback below decides which children may be
        // dragged and where they stop.
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        // At least two children are needed after inflation; with fewer, getChildAt returns null
        // and the setVisibility call throws.
        contentView = getChildAt(0);
        actionView = getChildAt(1);
        actionView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dragDistance = actionView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture once it detects a drag, so taps on the children still
        // reach them until then.
        return viewDragHelper.shouldInterceptTouchEvent(ev) ||
                super.onInterceptTouchEvent(ev);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int i) {
            // Either child can be grabbed, so the row can be dragged from the content or from the
            // revealed action.
            return view == contentView || view == actionView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                                          int dx, int dy) {
            // left is the moved child's own edge, so draggedX holds the content offset only when
            // the content itself was dragged.
            draggedX = left;
            // Mirrors the move onto the other child so both stay side by side.
            if (changedView == contentView) {
                actionView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            // Revealed on the first movement, since onFinishInflate hides it.
            if (actionView.getVisibility() == GONE) {
                actionView.setVisibility(VISIBLE);
            }
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int newLeft;
            if (child == contentView) {
                final int leftBound = getPaddingLeft();
                final int minLeftBound = -leftBound - dragDistance;
                // Example with padding 0 and dragDistance 200: left -250 clamps to -200, and left
                // 30 clamps to 0.
                newLeft = Math.min(Math.max(minLeftBound, left), 0);
            } else {
                // Example with padding 0, content width 1000 and dragDistance 200: the action
                // view's left stays within 800..1000.
                final int minLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() - dragDistance;
                final int maxLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();
                newLeft = Math.min(Math.max(left, minLeftBound), maxLeftBound);
            }
            return newLeft;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper start a horizontal drag once the touch passes the
            // slop.
            return dragDistance;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            final boolean settleToOpen;
            // A fast rightward fling (positive xvel) closes, and a fast leftward one opens,
            // regardless of position.
            if (xvel > AUTO_OPEN_SPEED_LIMIT) {
                settleToOpen = false;
            } else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {
                settleToOpen = true;
            } else if (draggedX <= -dragDistance / 2) {
                settleToOpen = true;
            } else if (draggedX > -dragDistance / 2) {
                settleToOpen = false;
            } else {
                settleToOpen = false;
            }

            final int settleDestX;
            if (settleToOpen) {
                settleDestX = -dragDistance;
            } else {
                settleDestX = 0;
            }

            open = settleToOpen;
            // Always animates the content, even when the action view was released; the action view
            // follows through onViewPositionChanged.
            viewDragHelper.smoothSlideViewTo(contentView, settleDestX, 0);
            // Schedules a frame so computeScroll runs and keeps the slide going.
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    private boolean canswipe = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canswipe) {
            viewDragHelper.processTouchEvent(event);
            // Returning true claims the whole gesture so the later move and up events arrive here.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void closeMenu() {
        // Only hides the action view; the content offset and open are left as they are.
        actionView.setVisibility(GONE);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call advances the settle by one step, and another frame is requested while the view
        // is still moving.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setCanSwipe(boolean canSwipe) {
        canswipe = canSwipe;
    }

}
