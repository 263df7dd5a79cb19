/*
 * Serializable supplier profile with contact data and a product list that starts empty rather than
 * null.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 货源商的详细信息
 */
public class SupplierDetailVo implements Serializable {
    public String supplierId;
    public String supplierName;
    public String supplierPhone;
    public String supplierAddress;
    public List<SupplierGoodVo> supplierProductList =  new ArrayList<SupplierGoodVo>();
}
