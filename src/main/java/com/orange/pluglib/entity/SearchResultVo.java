/*
 * Serializable search hit with ids, name, price and quantity all kept as strings. Its image list
 * starts null.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;
import java.util.List;

public class SearchResultVo implements Serializable{
    public List<ImageItemVo> imagelist;
    public String goodsName;
    public String goodsPrice;
    public String goodsId;
    public String businessesId;
    public String goodsnum;//商品数量
    public String businessesName;
}
