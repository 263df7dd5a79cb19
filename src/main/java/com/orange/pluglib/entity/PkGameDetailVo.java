/*
 * Serializable detail of one contest: product image and texts, the pksize and hassize counts, a
 * join flag, fineWine and goodsNumber.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

/**
 * PK赛事、详细信息
 */
public class PkGameDetailVo implements Serializable{
    public ImageItemVo imageList;
    public String productAttributes;//商品属性、精酿介绍
    public String productFeatures;//产品特色、相关描述
    public int pksize;
    public String goodsName;
    public String isJoin;
    public int hassize;//已经有几个人参与
    public int fineWine;//有没有商品券（是否是精酿）
    public int goodsNumber;//酿酒数量、商品ID
}
