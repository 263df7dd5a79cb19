/*
 * Parcelable detail of one product: price and name strings, craft and collection flags, comment
 * count and list, attributes, features, shop and delivery options. Every String field defaults to
 * an empty string and every list to an empty ArrayList, so a fresh instance renders without null
 * checks. fineWine, isCollection, jingle and promotionPrice have no accessors and are read
 * directly.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.base.ParcelableEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailEntity extends ParcelableEntity{

    public List<ImageItemVo> imageList = new ArrayList<ImageItemVo>();

    public String goodsPrice = "";

    public String goodsName = "";

    /**
     * 精酿标记,为1时是精酿
     */
    public int fineWine;

    /**
     * 关注键
     */
    public int isCollection;

    /**
     * commentNum is stored text and is not derived from commentList.size(), so the two can
     * disagree.
     */
    public String commentNum = "";

    public List<UserCommentVo> commentList = new ArrayList<UserCommentVo>();

    public String productAttributes = "";

    /**
     * 精酿介绍
     */
    public String jingle = "";

    /**
     * 产品特色
     */
    public String productFeatures = "";

    /**
     * 店铺ID
     */
    public String businessesId = "";

    /**
     * 促销价
     */
    public String promotionPrice = "";

    public String businessesName = "";

    public List<DistributionItemVo> distributionList = new ArrayList<DistributionItemVo>();


    /**
     * Returns the stored list itself; caller edits change this entity.
     */
    public List<ImageItemVo> getImageList() {
        return imageList;
    }

    /**
     * Setters store whatever is passed, including null, which replaces the empty defaults.
     */
    public void setImageList(List<ImageItemVo> imageList) {
        this.imageList = imageList;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Same as the image list: the live comment list, not a copy.
     */
    public List<UserCommentVo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<UserCommentVo> commentList) {
        this.commentList = commentList;
    }

    public String getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(String productAttributes) {
        this.productAttributes = productAttributes;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getBusinessesId() {
        return businessesId;
    }

    public void setBusinessesId(String businessesId) {
        this.businessesId = businessesId;
    }

    public String getProductFeatures() {
        return productFeatures;
    }

    public void setProductFeatures(String productFeatures) {
        this.productFeatures = productFeatures;
    }

    public String getBusinessesName() {
        return businessesName;
    }

    public void setBusinessesName(String businessesName) {
        this.businessesName = businessesName;
    }

    /**
     * Returns the live delivery list; adding to it changes the options this product offers.
     */
    public List<DistributionItemVo> getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(List<DistributionItemVo> distributionList) {
        this.distributionList = distributionList;
    }

}
