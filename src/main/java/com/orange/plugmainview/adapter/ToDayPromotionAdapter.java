/*
 * Binds OwnShopGoodVo items into item_promotion_good cells for a RecyclerView through the
 * GridLayoutAdapter base class. That base class calls onCreateHolder to build holders and
 * onBindItemView to fill them. Header and footer binds do nothing. Each cell shows the product
 * icon through Glide, its name and its price, and forwards taps to the base class's item click
 * listener.
 */
package com.orange.plugmainview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.lanmerex.recyclerview.adapter.GridLayoutAdapter;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.entity.OwnShopGoodVo;
import com.orange.plugmainview.R;

/**
 * 今日推荐
 */
public class ToDayPromotionAdapter extends GridLayoutAdapter<OwnShopGoodVo> {

    @Override
    protected void onBindHeaderView(View headerView) {}

    @Override
    protected void onBindFooterView(View footerView) {}

    @Override
    protected void onBindItemView(final RecyclerView.ViewHolder holder, OwnShopGoodVo item) {
        // The cast relies on onCreateHolder producing every item holder this adapter is handed.
        ViewHolder viewHolder = (ViewHolder) holder;
        Glide.with(holder.itemView.getContext())
                .load(AppApi.buildImageUrlGood(item.productIcon))
                .into(viewHolder.img_good);
        viewHolder.tv_good_name.setText(item.productName);
        viewHolder.tv_price.setText(item.productPrice);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read when the tap happens, not captured at bind time, so
                // the reported position follows the holder's current place in the layout even
                // after items move.
                mItemViewClickListener.onItemClicked(holder.itemView, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the cell's root layout params from the
        // RecyclerView but leaves attaching the view to RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_good, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_good_name;
        TextView tv_price;
        TextView tv_old_price;
        ImageView img_good;
        LinearLayout layout_old_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_good_name = (TextView) itemView.findViewById(R.id.tv_good_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            img_good = (ImageView) itemView.findViewById(R.id.img_good);
            layout_old_price = (LinearLayout) itemView.findViewById(R.id.layout_old_price);
            // The old-price block is hidden once, when the holder is made. No bind step shows it
            // again, so it stays hidden for every item the holder is reused for.
            layout_old_price.setVisibility(View.GONE);
        }
    }
}
