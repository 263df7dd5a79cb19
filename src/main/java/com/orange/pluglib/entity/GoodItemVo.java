/*
 * Product line item stored through Model. It holds price strings, quantity, ids and a selection
 * flag that starts true, plus a sell-price helper and a clone method.
 */
package com.orange.pluglib.entity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.orange.applib.util.StringUtil;
import com.orange.pluglib.database.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品单品实体
 */

@SuppressLint("ParcelCreator")
public class GoodItemVo extends Model implements Cloneable {

    public String marketPrice;
    public String promotionPrice;
    public String goodsPrice;
    public List<ImageItemVo> imageList = new ArrayList<ImageItemVo>();
    public String goodsName;
    public int num;
    public int id;
    public int sid;
    public int distributeId;

    public boolean isSelect = true;

    /**
     * Uses promotionPrice when non-empty, else goodsPrice. The chosen string is converted by
     * StringUtil.string2double and passed through StringUtil.parseMoney. Example: promotionPrice
     * "8.8" and goodsPrice "10" price from "8.8".
     */
    public double getSellPrice() {
        double price = TextUtils.isEmpty(promotionPrice) ? StringUtil.string2double(goodsPrice) :
                StringUtil.string2double(promotionPrice);
        price = StringUtil.parseMoney(price);
        return price;
    }

    /**
     * super.clone() makes a shallow copy, so imageList is shared with the original. If that
     * throws, a new blank instance is created instead. The method returns null if both steps fail.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            try {
                obj = getClass().newInstance();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return obj;
    }
}
