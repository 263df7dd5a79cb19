/*
 * Holds one favourite store as public fields filled from the server; storeId and avatar have no
 * getter. The private selected flag starts false and changes only through setSelected, for ticking
 * rows in a list.
 */
package com.orange.pluglib.entity;

/**
 * 收藏的店铺；selected只在界面上使用
 */
public class CollectShopVo {
    public int collectId;
    public int storeId;
    public String avatar;
    public String name;
    public String score;
    public String address;
    private boolean selected;

    public int getCollectId() {
        return collectId;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getAddress() {
        return address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
