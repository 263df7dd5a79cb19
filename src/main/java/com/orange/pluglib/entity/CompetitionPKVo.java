/*
 * Serializable contest record for one product: win and award flags as strings, award code,
 * participant count, one image and a shop.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

public class CompetitionPKVo implements Serializable{
    public String isWinning;//是否已经获奖
    public String awardCode;//兑奖码
    public String isAward;//既可以获奖，又可以兑奖
    public String goodsName;
    public ImageItemVo imageList;//商品图像
    public int pknumber;//参与验证数
    public int fineWine;//1是已经发商品券，0未发商品券
    public long goodsId;
    public int businessesId;
    public String businessesName;
    public long  datetime;
}
