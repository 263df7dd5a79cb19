/*
 * Static helpers that build full image addresses from stored names, read city and district names
 * from an AMap location, turn a numeric pay type into a payment code, and pick push-notification
 * titles. A single-name image helper leaves a value starting with "http:" as is. Otherwise it
 * fills a Urls template and passes the result through OkHttpRequest.serverUrl. The list variants
 * look only at the first element, which may be an ImageItemVo or a String returned unchanged. A
 * payment code starts from a built-in table and is replaced by a matching PaymentEntity row from
 * Mdb when one can be read.
 */
package com.orange.plugapi.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.orange.applib.util.StringUtil;
import com.orange.plugapi.Urls;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.ImageItemVo;
import com.orange.pluglib.entity.PaymentEntity;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.Logutil;

import java.util.List;

public class AppApi {

    public static String buildImageUrl(int gsid, String contentPic) {
        return buildImageUrl(String.valueOf(gsid), contentPic);
    }

    public static String buildImageUrl(String shopId, List contentPics) {
        // The id becomes an int through StringUtil.string2int and goes back to a String in the int
        // overload, so the template gets string2int's result, not the raw text.
        int gsid = StringUtil.string2int(shopId);
        return buildImageUrl(gsid,contentPics);
    }
    public static String buildImageUrl(int gsid, List contentPics) {
        String gimg = "";

        // A null or empty list, or a first element of any other type, yields the empty string.
        // Later elements are never read.
        if (contentPics!=null&&contentPics.size()!=0){
            Object item=contentPics.get(0);
            if(item instanceof ImageItemVo){
                ImageItemVo img=((ImageItemVo)item);
                gimg= buildImageUrl(String.valueOf(gsid), img.avatar);
            }else if (item instanceof String){
                // A String element is returned untouched, with no prefix check and no template.
                gimg=(String)item;
            }
        }
        return gimg;
    }

    public static String buildImageUrl(String gsid, String gimg) {
        // Only the exact "http:" prefix counts as a finished address; anything else, including
        // other schemes, is formatted into the template. For example, gsid "7" and "x.png" become
        // the goods path ending in 7/x.png.
        if (TextUtils.isEmpty(gimg)|| !gimg.startsWith("http:")) {
            gimg=OkHttpRequest.serverUrl(String.format(Urls.ImageRootFormat,gsid,gimg));
        }
        return gimg;
    }
    public static String buildImageUrlGood(List contentPics) {
        String gimg = "";

        if (contentPics!=null&&contentPics.size()!=0){
            Object item=contentPics.get(0);
            if(item instanceof ImageItemVo){
                ImageItemVo img=((ImageItemVo)item);
                String imageurl=null;
                // avatar wins when it is non-empty; url is the fallback.
                if(!TextUtils.isEmpty(img.avatar)){
                    imageurl=img.avatar;
                }else if(!TextUtils.isEmpty(img.url)){
                    imageurl=img.url;
                }
                gimg= AppApi.buildImageUrlGood(imageurl);
            }else if (item instanceof String){
                gimg=(String)item;
            }
        }
        return gimg;
    }
    public static String buildImageUrlBrand(String gimg) {
        // Same prefix rule as the goods helpers, but filled into the brand template.
        if (TextUtils.isEmpty(gimg)|| !gimg.startsWith("http:")) {
            gimg=OkHttpRequest.serverUrl(String.format(Urls.ImageRootBrand,gimg));
        }
        return gimg;
    }
    public static String buildImageUrlGood(String gimg) {
        if (TextUtils.isEmpty(gimg)|| !gimg.startsWith("http:")) {
            gimg=OkHttpRequest.serverUrl(String.format(Urls.ImageRootFormatGood,gimg));
        }
        return gimg;
    }

    public static String getCityName(AMapLocation aMapLocation) {
        // This default label is returned only when no location is given.
        String s = "未知位置";
        if (aMapLocation == null) {
        } else {
            s = aMapLocation.getCity();
            if (TextUtils.isEmpty(s)) {
                // A fix with no city reports the location error text in place of a name.
                s = "定位失败:" + aMapLocation.getErrorInfo();
            }
            Bundle bundle = aMapLocation.getExtras();
            // A "desc" extra overrides both the city and the error text. It is split on single
            // spaces and its second word is used, so "A B C" gives "B". With fewer than two words
            // the earlier value stands.
            if (bundle != null && bundle.containsKey("desc")) {
                String[] ss = bundle.getString("desc").split(" ");
                if (ss != null && ss.length > 1) {
                    s = ss[1];
                }
            }
        }

        return s;
    }

    public static String getAreaName(AMapLocation aMapLocation) {
        String s = "";
        if (aMapLocation == null) {
        } else {
            // An empty district returns "" without reading "desc". Otherwise the third word of
            // "desc" replaces the district, so "A B C" gives "C".
            s = aMapLocation.getDistrict();
            if (TextUtils.isEmpty(s)) {
                s = "";
            } else {
                Bundle bundle = aMapLocation.getExtras();
                if (bundle != null && bundle.containsKey("desc")) {
                    String[] ss = bundle.getString("desc").split(" ");
                    if (ss != null && ss.length > 2) {
                        s = ss[2];
                    }
                }
            }
        }
        return s;
    }

    public static String getPaymentCode(int pay_type) {
        Logutil.i("getPaymentCode:" + pay_type);
        String payment_name = "";
        String paymentCode = "";
        // Types other than 1, 2 and 3 leave both the name and the code empty.
        switch (pay_type) {
            case 1:
                payment_name = "余额";
                paymentCode = "predeposit";
                break;
            case 2:
                payment_name = "支付宝";
                paymentCode = "alipay";
                break;
            case 3:
                payment_name = "微信";
                paymentCode = "wechatpay";
                break;
        }
        try {
            // Matches the first stored row whose payment_name contains the table name, and that
            // row's code wins. If the query throws, or returns null and the field read throws
            // NullPointerException, the table code is kept.
            PaymentEntity paymentEntity = Mdb.getInstance().findOnebyWhere(PaymentEntity.class, "payment_name like '%" + payment_name + "%'");
            paymentCode = paymentEntity.payment_code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logutil.i("getPaymentCode_paymentCode:" + paymentCode);
        return paymentCode;
    }

    public static String buildNoticationTitle(int notificationType) {
        String s = "通知";
        // Types 1, 2 and 3 get specific titles; any other value keeps the generic default.
        switch (notificationType){
            case 1://订单状态改变
                s = "订单状态变更";
                break;
            case 2://美酒币
                s = "美酒币数量变更";
                break;
            case 3://账户余额
                s = "账户余额变更";
                break;
        }
        return s;
    }
}
