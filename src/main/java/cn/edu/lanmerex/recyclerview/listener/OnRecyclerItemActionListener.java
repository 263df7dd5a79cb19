package cn.edu.lanmerex.recyclerview.listener;

import android.view.View;

/**
 * Interface for listening RecyclerView click event.
 *
 */
public interface OnRecyclerItemActionListener {

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked
     * @param position The position of view in the adapter.
     */
    void onItemClicked(View v, int position);

}
