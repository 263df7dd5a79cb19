/*
 * Callbacks a refresh header gets from MaterialRefreshLayout: begin, pull and release with a
 * fraction, refreshing, and completion.
 */
package com.orange.applib.widget.refreshView;

public interface MaterialHeadListener{

    void onBegin(MaterialRefreshLayout materialRefreshLayout);

    void onRefreshing(MaterialRefreshLayout materialRefreshLayout);

    void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onComlete(MaterialRefreshLayout materialRefreshLayout);
}
