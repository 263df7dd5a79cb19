/*
 * Contest entry stored through Model and also Serializable. It holds product name, end time,
 * image, counts and a string join flag.
 */
package com.orange.pluglib.entity;

import android.annotation.SuppressLint;

import com.orange.pluglib.database.Model;

import java.io.Serializable;

/**
 * PK信息
 */
@SuppressLint("ParcelCreator")
public class PKCompetitionVo extends Model implements Serializable {
    public String goodsName;//商品名
    public long time;//结束时间
    public ImageItemVo imageList;

    public int fineWine;//1是已经发商品券，0未发商品券
    public String isJoin;//传true表示已经参与验证,不传没有该值。表示尚未参与验证
    public int pknumber;//参与验证数
    public int remaining;//提供给商家使用，商家剩余兑换率
    public int goodsId;
}
