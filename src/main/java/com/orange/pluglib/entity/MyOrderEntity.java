/*
 * Holds one order and its goods as public fields. Because it extends ParcelableEntity, every
 * public field, the goods list included, is written to a Parcel by reflection. evaluate and
 * refundState have setters, so a screen can change them on the object it holds.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.base.ParcelableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品订单（我的订单、进货记录）
 */
public class MyOrderEntity extends ParcelableEntity {
    public String orderId;
    public String orderNum;
    public String shopName;
    public String totalPrice;
    public String freight;
    public String productCount;
    /**
     * 是否已经评论，0为未评论，1为已评论
     */
    public int evaluate;
    /**
     * 退款状态，0为无退款，1、2为等待商家退款
     */
    public int orderStatus;
    public String refundState;
    public String data;
    /**
     * Starts as an empty list, so an order with no goods can be iterated without a null check
     * unless the field is overwritten with null.
     */
    public List<OrderGoodEntity> productList = new ArrayList<OrderGoodEntity>();

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getFreight() {
        return freight;
    }

    public String getProductCount() {
        return productCount;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public List<OrderGoodEntity> getProductList() {
        return productList;
    }
}
