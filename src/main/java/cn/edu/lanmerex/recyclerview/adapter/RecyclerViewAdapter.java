/*
 * Binds a flat list of items into RecyclerView rows, with optional header and footer rows around
 * them. Positions map to rows through the header flag: getItemCount adds one row for each header
 * or footer that is present. getItemViewType and onBindViewHolder test isHeader and isFooter
 * first, and item() shifts the position back into the list. Header and footer holders are built
 * here from their layout resources, while item holders and all binding go to the subclass hooks.
 * Every change to the list or the footer calls notifyDataSetChanged, so the whole list is bound
 * again.
 */
package cn.edu.lanmerex.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items with an optional header row (first) and footer row
 * (last), each inflated from a layout resource; 0 means none.
 */
public abstract class RecyclerViewAdapter<T extends RecyclerViewAdapter.Item>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An item gives its view type; items use 2, as the header and footer take 0 and 1.
     */
    public interface Item {
        int getType();
    }

    /**
     * View types kept for the header and footer. onCreateViewHolder builds these two itself and
     * passes every other type to onCreateHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private int headerLayoutResource;
    private int footerLayoutResource;
    /**
     * Never null, because setList swaps null for an empty list, so getItemCount and addList can
     * use it directly.
     */
    private List<T> list = new ArrayList<>();

    public RecyclerViewAdapter() {
    }

    public RecyclerViewAdapter(int headerLayoutResource) {
        this.headerLayoutResource = headerLayoutResource;
    }

    public RecyclerViewAdapter(int headerLayoutResource, int footerLayoutResource) {
        this.headerLayoutResource = headerLayoutResource;
        this.footerLayoutResource = footerLayoutResource;
    }

    /**
     * Called only for item view types, that is, any type other than 0 and 1.
     */
    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderView(View headerView);

    protected abstract void onBindFooterView(View footerView);

    protected abstract void onBindItemView(RecyclerView.ViewHolder holder, T item);

    public boolean hasHeader() {
        return headerLayoutResource != 0;
    }

    public boolean hasFooter() {
        return footerLayoutResource != 0;
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        // The footer is always the last row. With a header, three items and a footer the count is
        // 5, so position 4 is the footer.
        return hasFooter() && position == getItemCount() - 1;
    }

    /**
     * @param footerLayoutResource the footer layout, or 0 to remove the footer
     */
    public void setFooterView(int footerLayoutResource) {
        this.footerLayoutResource = footerLayoutResource;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list (null counts as empty), so the caller's indexes match the rows.
     */
    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list held now, which after setList is the caller's own list. A null
     * argument adds nothing but still refreshes.
     */
    public void addList(List<T> list) {
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // Rows are the items plus one for each header and footer that is present, so an empty list
        // with both gives 2.
        return list.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position))
            return TYPE_HEADER;
        if (isFooter(position))
            return TYPE_FOOTER;
        // Only positions between the header and the footer reach here, so item() gets a valid list
        // index.
        return item(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER)
            return onCreateHolder(parent, viewType);
        // ViewHolder is abstract, so the header or footer view is wrapped in an empty anonymous
        // subclass. inflate gets the parent for its layout params but does not attach the view,
        // since RecyclerView attaches rows itself.
        int res = viewType == TYPE_HEADER ? headerLayoutResource : footerLayoutResource;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(res, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked in the same order as getItemViewType, so each position reaches the hook that
        // matches the holder built for it.
        if (isHeader(position))
            onBindHeaderView(holder.itemView);
        else if (isFooter(position))
            onBindFooterView(holder.itemView);
        else
            onBindItemView(holder, item(position));
    }

    private T item(int position) {
        // With a header, row 1 is list index 0; without one, rows and indexes are the same.
        return list.get(hasHeader() ? position - 1 : position);
    }
}
