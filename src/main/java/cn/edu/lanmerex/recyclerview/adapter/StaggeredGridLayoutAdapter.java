/*
 * Adds full-width header and footer rows to RecyclerViewAdapter when the RecyclerView uses a
 * staggered grid; other layout managers are left alone.
 */
package cn.edu.lanmerex.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Adapter for staggered grid layouts that makes the header and footer rows span the full width.
 */
public abstract class StaggeredGridLayoutAdapter<T extends RecyclerViewAdapter.Item>
        extends RecyclerViewAdapter<T> {

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The span is set each time a holder is attached, using its current layout position, so a
        // header or footer row covers every column while item rows keep one span.
        int position = holder.getLayoutPosition();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && (isHeader(position) || isFooter(position))) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
