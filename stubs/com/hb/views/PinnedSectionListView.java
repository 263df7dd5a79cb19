// Stand-in for the library widget com.hb.views.PinnedSectionListView (the library is not served
// here): a ListView that draws a copy of the current section's header row at its top while the
// list scrolls. Header rows are those whose view type the adapter calls pinned.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {
    /** An adapter whose section header rows have view types for which this answers true. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinned;
    private int pinnedType = -1;
    private GradientDrawable shadow;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(true);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow(true);
    }

    /** Whether a shadow is drawn under the pinned header. */
    public void initShadow(boolean visible) {
        shadow = visible ? new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x40000000, 0}) : null;
        invalidate();
    }

    /**
     * Drawing only: taps on the pinned copy reach the rows beneath it, whereas the library's list
     * hands such a tap to the pinned header as a click on its row.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !adapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        // Nothing to pin before the first header, nor while the header row itself is fully shown.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        int type = adapter.getItemViewType(section);
        pinned = adapter.getView(section, type == pinnedType ? pinned : null, this);
        pinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinned.getMeasuredHeight();
        pinned.layout(0, 0, width, height);
        // The next header pushes this one up as it arrives.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int top = getChildAt(i).getTop() - getPaddingTop();
            if (top >= height) {
                break;
            }
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
                offset = top - height;
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinned.draw(canvas);
        if (shadow != null) {
            shadow.setBounds(0, height, width, height + 12);
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
