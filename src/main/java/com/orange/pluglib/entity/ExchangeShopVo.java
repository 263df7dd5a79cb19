/*
 * Shop that can be picked for an exchange, stored through Model. It holds scores, distance,
 * address, image and delivery options.
 */
package com.orange.pluglib.entity;

import android.annotation.SuppressLint;

import com.orange.pluglib.database.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择的物流店铺
 */

@SuppressLint("ParcelCreator")
public class ExchangeShopVo extends Model {

    public boolean isrecommend;
    public float score;
    public float sumscore;
    public int businessesId;
    public String businessesName;
    public String distance;
    public String address;
    public String storeImage;
    /**
     * Starts as an empty list, so iteration needs no null check unless null is assigned.
     */
    public List<DistributionItemVo> distributionList = new ArrayList<DistributionItemVo>();
}
