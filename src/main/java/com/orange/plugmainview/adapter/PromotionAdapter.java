/*
 * Binds promotion goods into a grid RecyclerView whose GridLayoutAdapter base supplies header,
 * footer and item slots. The header holds an image pager fed from imageList, which setImageList
 * swaps out before refreshing the whole adapter. Each item row shows the good's picture loaded
 * through Glide, its name, store, promotion price and struck-through original price. Taps on a row
 * go to the inherited click listener along with the row's layout position.
 */
package com.orange.plugmainview.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.lanmerex.recyclerview.adapter.GridLayoutAdapter;
import cn.solrolia.widget.RatioImageView;

import com.bumptech.glide.Glide;
import com.orange.applib.widget.ImgnagViewPager;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.entity.LocalPromotionVo;
import com.orange.pluglib.utils.Logutil;
import com.orange.plugmainview.R;

import java.util.ArrayList;

public class PromotionAdapter extends GridLayoutAdapter<LocalPromotionVo> {
    /**
     * Starts as an empty list rather than null, so binding the header before setImageList is
     * called hands the pager an empty list.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    public void setImageList(ArrayList<String> imageList) {
        // Keeps the caller's list by reference; notifyDataSetChanged then rebinds the header with
        // the new images.
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_good, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindHeaderView(View headerView) {
        ImgnagViewPager imgnag = (ImgnagViewPager) headerView.findViewById(R.id.img_page);
        imgnag.setimsges(imageList, 0);
    }

    @Override
    protected void onBindFooterView(View footerView) {

    }

    @Override
    protected void onBindItemView(final RecyclerView.ViewHolder holder, LocalPromotionVo item) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The picture path comes from the single object in item.imageList, and AppApi builds the
        // full address that Glide loads, showing default_error until the load completes.
        String url = AppApi.buildImageUrlGood(item.imageList.url);
        Logutil.showlog(url);
        Glide.with(holder.itemView.getContext()).load(url)
                .placeholder(R.drawable.default_error).into(viewHolder.img_good);
        viewHolder.tv_good_name.setText(item.goodsName);
        viewHolder.tv_shopName.setText(item.storeName);
        viewHolder.tv_price.setText(item.promotionPrice);
        viewHolder.tv_old_price.setText(item.goodsPrice);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read with getLayoutPosition when the tap happens rather than
                // captured at bind time, so it reflects where the row is now.
                mItemViewClickListener.onItemClicked(holder.itemView,holder.getLayoutPosition());
            }
        });
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        RatioImageView img_good;
        TextView tv_good_name;
        TextView tv_price;
        TextView tv_old_price;
        TextView tv_shopName;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_good_name = (TextView) itemView.findViewById(R.id.tv_good_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            img_good = (RatioImageView) itemView.findViewById(R.id.img_good);
            // The ratio is set once when the holder is created, since every row uses the same
            // value of 1d.
            img_good.seRratio(1d);
            tv_shopName = (TextView) itemView.findViewById(R.id.tv_shopName);
            // The old price is styled on its paint once per holder, so recycled rows keep the
            // strike-through without rebinding it.
            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
