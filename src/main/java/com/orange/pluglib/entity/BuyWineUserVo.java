/*
 * A user's purchase record with shop and order ids, order status, time, title and images.
 * imagelist starts null.
 */
package com.orange.pluglib.entity;

import java.util.List;

public class BuyWineUserVo {

    public String userLogo;

    public String userName;

    public String businessesName;

    public int id;

    public String businessesId;

    public String orderId;

    public int orderstatus;//订单状态  2：新订单，1：京东订单
    public long time;

    public String title;

    public List<ImageItemVo> imagelist;




}
