/*
 * Grid adapter base that, once attached to a RecyclerView using a GridLayoutManager, installs a
 * span-size lookup so that header and footer rows fill the whole row while every other item takes
 * one cell. RecyclerViews with other layout managers are left unchanged. The adapter also keeps an
 * item-click listener in a public field, set through setOnItemViewClickListener.
 */
package cn.edu.lanmerex.recyclerview.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.edu.lanmerex.recyclerview.listener.OnRecyclerItemActionListener;

public abstract class GridLayoutAdapter<T extends RecyclerViewAdapter.Item>
        extends RecyclerViewAdapter<T> {

    /**
     * if {@link RecyclerView} is {@link GridLayoutManager}, we have to
     * set {@link GridLayoutManager#setSpanSizeLookup(GridLayoutManager.SpanSizeLookup)} to
     * let Header and Footer span size to match parent.
     */
    class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Header and footer positions span every column. For example, with a span count of 2
            // they take 2 cells, while ordinary items take 1.
            if (isHeader(position) || isFooter(position)) {
                return gridManager.getSpanCount();
            }
            return 1;
        }
    }

    /**
     * Assigned in onAttachedToRecyclerView before the lookup is installed, so getSpanSize can read
     * the span count from it.
     */
    private GridLayoutManager gridManager;

    private GridSpanSizeLookup mGridSpanSizeLookup;

    public OnRecyclerItemActionListener mItemViewClickListener;

    public GridLayoutAdapter(
            int headerLayoutResource, int footerLayoutResource) {
        super(headerLayoutResource, footerLayoutResource);
    }

    public GridLayoutAdapter(int headerLayoutResource) {
        super(headerLayoutResource);
    }

    public GridLayoutAdapter() {
        super();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Layout managers that are not grids get no lookup.
        if (manager instanceof GridLayoutManager) {
            gridManager = (GridLayoutManager)manager;
            // The lookup is created once and reused if the adapter is attached again.
            if (mGridSpanSizeLookup == null) {
                mGridSpanSizeLookup = new GridSpanSizeLookup();
            }
            gridManager.setSpanSizeLookup(mGridSpanSizeLookup);
        }
    }

    public void setOnItemViewClickListener(OnRecyclerItemActionListener mItemViewClickListener) {
        this.mItemViewClickListener = mItemViewClickListener;
    }


}
