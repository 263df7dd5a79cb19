/*
 * Nearby shop stored through Model, with id, recommendation flag, address, scores and distance
 * text. imagelist has no default and stays null until assigned.
 */
package com.orange.pluglib.entity;

import android.annotation.SuppressLint;

import com.orange.pluglib.database.Model;

import java.util.List;

/**
 * 附近的店铺实体
 */

@SuppressLint("ParcelCreator")
public class NearShopVo extends Model {

    public int businessesId;

    public boolean isrecommend;

    public String address;

    public List<ImageItemVo> imagelist;

    public float sumscore;

    public float score;

    public String distance;

    public String businessesName;
}
