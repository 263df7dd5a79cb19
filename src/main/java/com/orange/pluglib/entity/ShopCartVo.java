/*
 * Cart group for one shop, stored through Model. isSelect starts true and isEditStatus false, and
 * both lists start null.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.database.Model;

import java.util.List;

/**
 * 购物车购物篮的实体
 */

public class ShopCartVo extends Model {

    public String businessesId;

    public String businessesName;

    public List<GoodItemVo> goodsList;

    public List<DistributionItemVo> distributionList;

    public boolean isSelect = true;

    public boolean isEditStatus;
}
