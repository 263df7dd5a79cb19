/*
 * Serializable recommended product with string id, name, price and icon.
 */
package com.orange.pluglib.entity;

import cn.edu.lanmerex.recyclerview.adapter.RecyclerViewAdapter;

import java.io.Serializable;

/**
 * 自由商品推荐：
 */
public class OwnShopGoodVo implements Serializable, RecyclerViewAdapter.Item {
    public String productId;
    public String productName;
    public String productPrice;
    public String productIcon;

    /**
     * Type 2, the same value the other adapter items in this package return.
     */
    @Override
    public int getType() {
        return 2;
    }
}
