/*
 * Callbacks for a refresh owner: refresh, load more, and finish.
 */
package com.orange.applib.widget.refreshView;

public interface MaterialRefreshListener {
	
    void onRefresh();

    void onRefreshLoadMore();
    void onfinish();
}
