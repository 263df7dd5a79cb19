/*
 * Nearby recommended product shown in a RecyclerViewAdapter list. It holds store data, quantity,
 * one image and three price strings.
 */
package com.orange.pluglib.entity;

import cn.edu.lanmerex.recyclerview.adapter.RecyclerViewAdapter;

/**
 * 附近推荐的商品的实体
 */

public class LocalPromotionVo implements RecyclerViewAdapter.Item {
    public ImageItemVo imageList;

    /**
     * 商品名字
     */
    public String goodsName;

    /**
     * 商品id
     */
    public int id;

    /**
     * 商品店铺id
     */
    public int sid;

    /**
     * 商品数量
     */
    public int num;

    /**
     * 商品门店名字
     */
    public String storeName;

    /**
     * 市场价
     */
    public String marketPrice;

    /**
     * 优惠价
     */
    public String promotionPrice;

    /**
     * 商品价格
     */
    public String goodsPrice;

    /**
     * 促销活动类别，1或者0为正常显示，-1为不显示的
     */
    public int promotionType;


    /**
     * Returns type 2, shared with ExchangeItemVo and OwnShopGoodVo. promotionType plays no part in
     * the returned value.
     */
    @Override
    public int getType() {
        return 2;
    }
}
