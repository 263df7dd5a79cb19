/*
 * Serializable exchange order holding shop, freight, order number, creation time, coin total and
 * ordered goods. Most fields are private behind getters and setters, while evaluate is a public
 * field. The goods list starts as an empty ArrayList.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExchangeOrderEntity implements Serializable{

    /**
     * orderId
     */
    private String orderId;

    /**
     * 店铺ID
     */
    private String shopId;

    /**
     * 店名
     */
    private String shopName;

    /**
     *配送费
     */
    private String freight;
    /**
     * 下单时间
     */
    private long point_addtime;

    /**
     * 订单编号
     */
    private String point_ordersn;

    /**
     * 所消耗的金币
     */
    private double totalCoins;

    /**
     * 是否已经评论，0为为评论，1为已评论
     */
    public int evaluate;
    /**
     * 定义商品列表
     */
    private List<OrderGoodEntity> productList = new ArrayList<OrderGoodEntity>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public long getPoint_addtime() {
        return point_addtime;
    }

    public void setPoint_addtime(long point_addtime) {
        this.point_addtime = point_addtime;
    }

    public String getPoint_ordersn() {
        return point_ordersn;
    }

    public void setPoint_ordersn(String point_ordersn) {
        this.point_ordersn = point_ordersn;
    }

    public double getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(double totalCoins) {
        this.totalCoins = totalCoins;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's adds or removes change this
     * order's goods.
     */
    public List<OrderGoodEntity> getProductList() {
        return productList;
    }

    /**
     * Replaces the list reference outright. Passing null discards the empty default, and
     * getProductList then returns null.
     */
    public void setProductList(List<OrderGoodEntity> productList) {
        this.productList = productList;
    }

    /**
     * freight is kept as the String received; callers must parse it before any arithmetic.
     */
    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }
}
