/*
 * SwipeRefreshLayout that manages one RecyclerView and turns its gestures into data requests to an
 * OnLVRequestDataListener. After inflation it reuses the first RecyclerView in its subtree, or
 * adds a new full-size one. It then attaches a scroll listener for load-more and forwards
 * pull-to-refresh to the listener. setAdapter picks a two-column layout manager for grid adapters.
 * Load-more is switched on or off by adding or removing the adapter's footer, and the scroll
 * listener only forwards load-more requests while that footer is present.
 */
package cn.solrolia.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.edu.lanmerex.recyclerview.adapter.GridLayoutAdapter;
import cn.edu.lanmerex.recyclerview.adapter.RecyclerViewAdapter;
import cn.edu.lanmerex.recyclerview.adapter.StaggeredGridLayoutAdapter;
import cn.edu.lanmerex.recyclerview.listener.OnRecyclerViewScrollListener;

import com.orange.applib.R;

public class SwipeRefreshLoadMoreRecycleLayout extends SwipeRefreshLayout {
    /**
     * Load-more starts off each time an adapter is set; pull-to-refresh is on once inflation
     * finishes.
     */
    private static final boolean DeafaultEnablePullLoad = false;
    private static final boolean DeafaultEnablePullRefresh = true;
    private OnRecyclerViewScrollListener recyclerViewScrollListener;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private OnLVRequestDataListener mListener;


    public SwipeRefreshLoadMoreRecycleLayout(Context context) {
        super(context);
        // Made in code, so no inflation calls onFinishInflate to find or add the RecyclerView.
        onFinishInflate();
    }

    /**
     * Used when inflated from XML. Setup waits for onFinishInflate, when the child views exist.
     */
    public SwipeRefreshLoadMoreRecycleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A RecyclerView anywhere in the subtree is reused; otherwise a new one is added that
        // fills the layout.
        recyclerView = findRecyclerView(this);
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(recyclerView);
        }
        recyclerViewScrollListener = new OnRecyclerViewScrollListener() {

            @Override
            public void onStart() {
                // Reads the adapter field, so setAdapter must have been called first. For example,
                // with 10 items and a header the target position is 11, and without a header it is
                // 10.
                if (adapter.hasHeader())
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() + 1);
                else
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }

            @Override
            public void onLoadMore() {
                // Requests reach the listener only while the footer exists, that is, after
                // setLoadMoreEnable(true).
                if (adapter.hasFooter() && mListener != null) {
                    mListener.onLoadMore();
                }
            }
        };
        recyclerView.addOnScrollListener(recyclerViewScrollListener);
        // Enabling refresh enables the whole layout, because setRefreshEnable only calls
        // setEnabled.
        setRefreshEnable(DeafaultEnablePullRefresh);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
    }


    public void setAdapter(RecyclerViewAdapter adapter) {
        // The layout manager is set before the adapter, so a GridLayoutAdapter finds the
        // GridLayoutManager when it is attached and installs its span lookup. Other adapters keep
        // whatever layout manager the RecyclerView already has.
        if (adapter instanceof GridLayoutAdapter) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        }else if (adapter instanceof  StaggeredGridLayoutAdapter)
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
        // Each new adapter starts with load-more off, so callers must turn it on after setAdapter.
        setLoadMoreEnable(DeafaultEnablePullLoad);
    }

    public void setRefreshEnable(boolean enable) {
        // Disabling this layout stops the swipe-to-refresh gesture but does not disable the
        // RecyclerView child.
        setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        // Has no effect until an adapter is set. Load-more is turned on by adding the footer
        // layout and off by passing 0 in its place.
        if (adapter != null) {
            if (enable)
                adapter.setFooterView(R.layout.listview_loadmorefooter);
            else
                adapter.setFooterView(0);
        }
    }

    /**
     * Notify the loading state of manual refresh.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    /**
     * Sets the loading more state of the scroll listener.
     *
     * @param loadingMore load more status
     */
    public void setLoadingMore(boolean loadingMore) {
        // The scroll listener is created by onFinishInflate, which the code constructor also calls.
        recyclerViewScrollListener.setLoadingMore(loadingMore);
    }

    /**
     * Get the RecyclerView in child views.
     *
     * @param vg origin viewGroup, for example is SwipeRefreshLayout
     * @return The first RecyclerView found in the view tree. If not found, return null.
     */
    private RecyclerView findRecyclerView(ViewGroup vg) {
        // Children are visited in order, and each ViewGroup is searched fully before the next
        // sibling, so a RecyclerView nested in an earlier child is found before a later direct
        // child.
        int count = vg.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = vg.getChildAt(i);
            if (v instanceof RecyclerView)
                return (RecyclerView) v;
            if (v instanceof ViewGroup) {
                RecyclerView lv = findRecyclerView((ViewGroup) v);
                if (lv != null)
                    return lv;
            }
        }
        return null;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnLVRequestDataListener(OnLVRequestDataListener listener) {
        mListener = listener;
    }


    @Override
    public boolean isRefreshing() {
        return super.isRefreshing();
    }


    public boolean isLoadingMore() {
        // Reports false while no scroll listener exists yet, that is, before onFinishInflate has
        // run.
        return recyclerViewScrollListener == null ? false :
                recyclerViewScrollListener.isLoadingMore();
    }
}
