/*
 * Holds one ordered item in public fields, with getters for all but the two ids. Being
 * Serializable lets Parcel.writeValue write it when MyOrderEntity writes its product list.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class OrderGoodEntity implements Serializable {
    public int goods_id;
    public int orderGoodsId;
    public String productName;
    public String productPrice;
    public String productCoins;
    public String productIcon;
    public String productCount;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductCoins() {
        return productCoins;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductCount() {
        return productCount;
    }
}
