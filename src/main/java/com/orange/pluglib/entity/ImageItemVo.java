package com.orange.pluglib.entity;

/**
 * 单个图像的Item属性
 */
public class ImageItemVo{

    public String url;
    //用户的头像
    public String avatar;
    //广告栏位的地址
    public String logo;

    public String banner;
}
