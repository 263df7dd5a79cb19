/*
 * Four fixed wine categories, each pairing a display name with its goods-category id gcId; brandId
 * starts empty.
 */
package com.orange.pluglib.var;

import com.orange.pluglib.base.ParcelableEntity;

/**
 * 酒的四个大类：类名（取品牌用）、默认品牌和商品分类id
 */
public class WineType extends ParcelableEntity {
    /**
     * These are single shared instances, so a brandId or any other field set on one is seen by
     * every reader of that constant.
     */
    public static final WineType Type1 = new WineType("白酒", 1);
    public static final WineType Type2 = new WineType("葡萄酒", 2);
    public static final WineType Type3 = new WineType("洋酒", 3);
    public static final WineType Type4 = new WineType("啤酒", 4);

    public String typeName;
    /**
     * "" for all brands
     */
    public String brandId = "";
    public int gcId;

    public WineType(String typeName, int gcId) {
        this.typeName = typeName;
        this.gcId = gcId;
    }
}
