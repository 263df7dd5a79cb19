/*
 * Recommendation card with brand id, title, link, images and content text.
 */
package com.orange.pluglib.entity;

import java.util.List;

/**
 * 菜吧首页
 */
public class RecommendItemVo{

    public int brand_id;
    public String title;
    public String url;
    public List<ImageItemVo> imagelist;


    public String content;
}
