/*
 * Record of one delivery address, persisted through Model. It holds two contact numbers, province,
 * city and area text, a member id and a postcode.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.database.Model;

/**
 * 数据库存储的地址实体类
 */

public class AddressInfoEntity extends Model {

    public int address_id;

    public String name;

    public String phone;

    public String tel_phone;

    public String province;

    public String city;

    public String area;

    public String address;

    public String defaultAddress;

    public int member_id;

    public int dlyp_id;

    public String postcode;
}
