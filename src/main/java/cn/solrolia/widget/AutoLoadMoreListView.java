/*
 * Extends AppListView with automatic load-more. init inflates a footer row and installs a scroll
 * listener that calls the listener's onLoadMore when the last row is in view. setLoadMoreEnable
 * adds or removes that footer and also gates the check. The loadingMore flag is set before each
 * call and cleared by the caller through setLoadingMore, which allows one load at a time.
 */
package cn.solrolia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.orange.applib.R;
import com.orange.applib.widget.AppListView;

/**
 * AppListView that asks its OnLVRequestDataListener for more rows once the end of the list is in
 * view, while load-more is on. A load-more footer is shown while it is on.
 */
public class AutoLoadMoreListView extends AppListView {
    private View footer;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private OnLVRequestDataListener mListener;

    public AutoLoadMoreListView(Context context) {
        super(context);
        init();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflated once, with this list as parent for its layout params but not attached; the same
        // view is then added and removed as the footer.
        footer = LayoutInflater.from(getContext()).inflate(R.layout.listview_loadmorefooter, this, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Called on every scroll and layout. The last row (the footer) in view starts one
                // load; the next waits for setLoadingMore(false).
                if (loadMoreEnable && !loadingMore && mListener != null && first + visible >= total) {
                    // Example: first 10, visible 5 and total 15 means the last row is on screen.
                    // With load-more on and no data rows, the footer alone fills the list, so the
                    // first layout already starts a load.
                    loadingMore = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLVRequestDataListener(OnLVRequestDataListener listener) {
        mListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        // Acting only on a change means the footer is never added twice and never removed when it
        // is absent.
        if (enable != loadMoreEnable) {
            loadMoreEnable = enable;
            // Not selectable, so a click on the footer reaches no item click listener.
            if (enable)
                addFooterView(footer, null, false);
            else
                removeFooterView(footer);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
