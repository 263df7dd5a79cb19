/*
 * Recommended gift item that can be parcelled and listed in a RecyclerViewAdapter.
 */
package com.orange.pluglib.entity;

import cn.edu.lanmerex.recyclerview.adapter.RecyclerViewAdapter;

import com.orange.pluglib.base.ParcelableEntity;

/**
 * 推荐的礼品 实体
 */

public class ExchangeItemVo extends ParcelableEntity implements RecyclerViewAdapter.Item {

    public int goodsId;
    public String goodsName;
    public String goodsImage;
    public int fineWine;
    public double price;

    /**
     * Always reports type 2, the same value LocalPromotionVo and OwnShopGoodVo return, so an
     * adapter cannot tell them apart by type.
     */
    @Override
    public int getType() {
        return 2;
    }
}
