/*
 * A user's stored profile: area, type, store, coin amounts, icon, names, sex and a QR code value.
 * Every field is a String, so numeric values such as balance need parsing before use.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.database.Model;

/**
 * 用户的个人信息
 */

public class UserInfoEntity extends Model {

    public String area;
    public String userType;//0为普通用户，1为商家

    public String storeName;
    public String storeId;

    public String balance;//用户的金币情况
    public String goldCoins;
    public String UserIcon;
    public String userName;
    public String nicknName;
    public String sex;

    public String userQRCode;
}
