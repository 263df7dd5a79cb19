/*
 * Brand entry. BrandComparater fills pinying from brand_name when empty and uses level as the
 * weight-10 sort term.
 */
package com.orange.pluglib.entity;

/**
 * 品牌
 */

public class BrandItemVo{

    /**
     * brand_id : 2
     * brand_name : (皇家) RIO
     * brand_initial : R
     */

    // pinying
    public String pinying;
    public int level;

    public String brand_id;
    public String brand_name;
    public String brand_initial;
}
