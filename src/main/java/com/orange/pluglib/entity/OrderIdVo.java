/*
 * Serializable pair of an order id and an accompanying data string.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

/**
 * 订单号
 */
public class OrderIdVo implements Serializable{
    public String orderId;
    public String data;
}
