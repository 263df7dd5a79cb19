package cn.solrolia.widget;

/**
 * Interface definition for Listview or Gridview request data.
 *
 */
public interface OnLVRequestDataListener {

    /**
     * Called when a refresh event trigger.
     */
    void onRefresh();

    /**
     * Called when a loadMore event trigger.
     */
    void onLoadMore();
}
