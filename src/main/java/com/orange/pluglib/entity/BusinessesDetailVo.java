/*
 * Parcelable detail of one shop: contact data, collection state and counts, score and distance as
 * text, plus images and goods. imagelist and goodsList have no default and stay null until
 * assigned.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.base.ParcelableEntity;

import java.util.List;

public class BusinessesDetailVo extends ParcelableEntity {

    public String businessesId;

    public String businessesName;

    public String storePhone;

    public String address;

    /**
     * 关注键
     */
    public int isCollection;

    public int collections;
    public String score;
    public String distance;
    /**
     * 点评总数
     */
    public int sumcollection;

    public List<ImageItemVo> imagelist;

    public List<GoodItemVo> goodsList;
}
