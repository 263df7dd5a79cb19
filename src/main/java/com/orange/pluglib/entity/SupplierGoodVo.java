/*
 * Serializable supplier product whose price is a double, unlike the string prices in other
 * entities.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

/**
 * 货源商的商品单品
 */

public class SupplierGoodVo implements Serializable{
    public String productId;
    public String productName;
    public String productIcon;
    public double productPrice;
}
