/*
 * Holds one supplier as four public String fields with plain getters. As a ParcelableEntity, all
 * four are written to a Parcel by reflection.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.base.ParcelableEntity;

/**
 * 供应商
 */
public class SupplierVo extends ParcelableEntity {
    public String supplierId;
    public String supplierName;
    public String supplierAddress;
    public String supplierIcon;

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public String getSupplierIcon() {
        return supplierIcon;
    }
}
