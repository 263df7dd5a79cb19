/*
 * Binds exchange goods into a RecyclerView grid. onCreateHolder inflates the shared
 * item_promotion_good row for every view type and caches its views in the inner ViewHolder.
 * onBindItemView fills in the image, name and price and attaches a click that reports to
 * mItemViewClickListener. The header and footer hooks bind nothing.
 */
package com.orange.plugmainview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.lanmerex.recyclerview.adapter.GridLayoutAdapter;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.entity.ExchangeItemVo;
import com.orange.plugmainview.R;

/**
 * 兑换 grid: picture, name and wine-coin price (美酒币) of each exchange good. There is no header,
 * so the clicked index is the item's position in getList().
 */
public class ExchangeListAdapter extends GridLayoutAdapter<ExchangeItemVo> {

    @Override
    protected void onBindHeaderView(View headerView) {}

    @Override
    protected void onBindFooterView(View footerView) {}

    @Override
    protected void onBindItemView(final RecyclerView.ViewHolder holder, ExchangeItemVo item) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Glide loads the URL that AppApi builds from goodsImage and shows default_error as the
        // placeholder while the image loads.
        Glide.with(holder.itemView.getContext())
                .load(AppApi.buildImageUrlGood(item.goodsImage))
                .placeholder(R.drawable.default_error).into(viewHolder.img_good);
        viewHolder.tv_good_name.setText(item.goodsName);
        // The price is the fineWine value followed by the coin suffix, so 300 shows as 300美酒币.
        viewHolder.tv_price.setText(item.fineWine + "美酒币");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read when the click happens, so a recycled holder reports
                // the item it shows now, not the one it was first bound to.
                mItemViewClickListener.onItemClicked(holder.itemView, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item uses the same row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_good, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_good_name;
        TextView tv_price;
        ImageView img_good;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_good_name = (TextView) itemView.findViewById(R.id.tv_good_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            img_good = (ImageView) itemView.findViewById(R.id.img_good);
            // Exchange goods have no old price.
            itemView.findViewById(R.id.layout_old_price).setVisibility(View.GONE);
        }
    }
}
