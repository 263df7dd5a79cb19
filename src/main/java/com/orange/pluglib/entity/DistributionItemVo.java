/*
 * One delivery option. name starts with a fixed label, so an unnamed option still shows text.
 */
package com.orange.pluglib.entity;

/**
 * 配送方式
 */

public class DistributionItemVo {

    /**
     * 运费金额
     */
    public String freight;

    public String name = "自提";

    public String distributeId;
}
