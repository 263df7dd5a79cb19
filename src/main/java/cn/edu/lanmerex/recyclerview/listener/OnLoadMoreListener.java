/*
 * Declares two callbacks, onStart and onLoadMore, with no parameters or results.
 */
package cn.edu.lanmerex.recyclerview.listener;

public interface OnLoadMoreListener {


    void onStart();

    void onLoadMore();

}
