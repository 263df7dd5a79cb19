package com.orange.pluglib.entity;

import android.annotation.SuppressLint;

import com.orange.pluglib.database.Model;

/**
 * 评论单个商品的实体
 */

@SuppressLint("ParcelCreator")
public class CommGoodVo extends Model {

    /**
     * 点评内容
     */
    public String content;
    /**
     * 如果是匿名内容
     */
    public String isanonymous ="0";
    /**
     * 打分
     */
    public float scores;
    /**
     * 商品ID
     */
    public int goodsId;
    /**
     * 订单商品表ID，也就是订单商品表中的订单ID
     */
    public int orderGoodsId;

}
