/*
 * Holds one favourite as public fields filled from the server; goodsId has no getter. The private
 * selected flag starts false and changes only through setSelected, so list screens can tick rows.
 */
package com.orange.pluglib.entity;

/**
 * 收藏的商品或内容；selected只在界面上使用
 */
public class CollectGood {
    public int collectId;
    public int goodsId;
    public String icon;
    public String name;
    public String price;
    private boolean selected;

    public int getCollectId() {
        return collectId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
