/*
 * Promotion entry carrying only its display name.
 */
package com.orange.pluglib.entity;

public class PromotionVo {

    /**
     * 优惠促销的名字
     */
    public String name;
}
