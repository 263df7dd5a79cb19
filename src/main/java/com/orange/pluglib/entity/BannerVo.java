/*
 * One banner slide; how url is read depends on bannerType.
 */
package com.orange.pluglib.entity;

/**
 * 自由莱吧滑动页面的实体
 */

public class BannerVo {
    public String bannerType;//"1" 为URL 2为文本
    public String url;//如果是url表示的就是网址 文本就表示的是内容
}
