/*
 * City row stored through Model. ProvinceComparater sorts it by pinying and level.
 */
package com.orange.pluglib.entity;

import android.text.TextUtils;

import com.orange.applib.util.CharacterParser;
import com.orange.pluglib.database.Model;

/**
 * 城市
 */
public class CityItemVo extends Model{

    public int id;
    public String pName;
    public String zwName;
    public String cName;
    public String pyName;

    // pinying
    public String pinying;
    public int level;

    /**
     * Fills pinying from pyName when empty and caches it. ProvinceComparater fills the same field
     * from zwName, so whichever runs first decides the cached value.
     */
    public String getPinying() {
        if (TextUtils.isEmpty(pinying)) {
            pinying = CharacterParser.getInstance().getSelling(pyName);
        }
        return pinying;
    }
}
