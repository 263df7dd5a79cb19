/*
 * Serializable carrier for image references; any one of its four string fields may be the one
 * filled.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

/**
 * 单个图像的Item属性
 */
public class ImageItemVo implements Serializable{

    public String url;
    //用户的头像
    public String avatar;
    //广告栏位的地址
    public String logo;

    public String banner;
}
