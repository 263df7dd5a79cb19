/*
 * Turns a downward scroll that reaches the bottom of a list showing a footer into a single
 * load-more request, gated by one flag that the caller owns.
 */
package cn.edu.lanmerex.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

import cn.edu.lanmerex.recyclerview.adapter.RecyclerViewAdapter;

/**
 * Scroll listener that starts one load-more when a RecyclerView whose RecyclerViewAdapter shows a
 * footer is scrolled down to its end: onStart(), then onLoadMore(). The next waits for
 * setLoadingMore(false).
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener
        implements OnLoadMoreListener {
    /**
     * Set here before the callbacks run, so a scroll during onStart or onLoadMore starts no second
     * load; only setLoadingMore clears it.
     */
    private boolean loadingMore;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any other adapter type, or one without a footer, never triggers a load.
        // canScrollVertically(1) returning false means nothing more lies below.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // dy is 0 after a layout, so only a scroll by the user or by code gets here.
        if (dy > 0 && !loadingMore && adapter instanceof RecyclerViewAdapter
                && ((RecyclerViewAdapter) adapter).hasFooter() && !recyclerView.canScrollVertically(1)) {
            loadingMore = true;
            onStart();
            onLoadMore();
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
