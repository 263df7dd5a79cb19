/*
 * Wraps a pull-to-refresh gesture around an AutoLoadMoreListView so that both refresh and
 * load-more reach one OnLVRequestDataListener. onFinishInflate finds or creates the list view and
 * installs the refresh handler, which clears the load-more flag before calling onRefresh. The
 * setters then forward to the list view. listView is set only once onFinishInflate has run, so
 * every setter needs that to happen first.
 */
package cn.solrolia.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * SwipeRefreshLayout around an AutoLoadMoreListView that forwards pull-to-refresh and load-more
 * to one OnLVRequestDataListener. The ListView twin of SwipeRefreshLoadMoreRecycleLayout.
 */
public class SwipeRefreshLoadMoreLayout extends SwipeRefreshLayout {
    private AutoLoadMoreListView listView;
    private OnLVRequestDataListener mListener;

    public SwipeRefreshLoadMoreLayout(Context context) {
        super(context);
        // Built in code, so no inflation calls it.
        onFinishInflate();
    }

    public SwipeRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        // Inflation calls onFinishInflate after the children from the layout have been added, so
        // findListView can see them.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Uses the first AutoLoadMoreListView found depth-first among the children; if there is
        // none, one is created and added.
        listView = findListView(this);
        if (listView == null) {
            listView = new AutoLoadMoreListView(getContext());
            // LayoutParams here is the ViewGroup one, inherited through SwipeRefreshLayout, set to
            // fill the whole layout.
            addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over, so a load-more still marked as running no longer blocks
                // the next one.
                setLoadingMore(false);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        // Each new adapter starts with load-more off.
        setLoadMoreEnable(false);
    }

    public void setRefreshEnable(boolean enable) {
        // setEnabled(false) on a SwipeRefreshLayout turns off its pull-to-refresh gesture.
        setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        listView.setLoadMoreEnable(enable);
    }

    public void setLoadingMore(boolean loadingMore) {
        listView.setLoadingMore(loadingMore);
    }

    public void setOnLVRequestDataListener(OnLVRequestDataListener listener) {
        mListener = listener;
        // The same listener is kept here for onRefresh and handed to the list view for onLoadMore.
        listView.setOnLVRequestDataListener(listener);
    }

    public AutoLoadMoreListView getListView() {
        return listView;
    }

    private AutoLoadMoreListView findListView(ViewGroup vg) {
        // Children are scanned in order, and each ViewGroup is searched fully before its next
        // sibling, so the first match in depth-first order wins. null means there is no match
        // anywhere below.
        for (int i = 0; i < vg.getChildCount(); ++i) {
            View v = vg.getChildAt(i);
            if (v instanceof AutoLoadMoreListView)
                return (AutoLoadMoreListView) v;
            if (v instanceof ViewGroup) {
                AutoLoadMoreListView lv = findListView((ViewGroup) v);
                if (lv != null)
                    return lv;
            }
        }
        return null;
    }
}
