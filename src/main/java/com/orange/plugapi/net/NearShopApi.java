/*
 * Requests for the nearby-shop screens, built the same way as the inherited account requests: a
 * parameter map handed to the shared OkHttpRequest. The shop list combines the device location,
 * the city chosen in AppSetting and the caller's filters. The complaint call sends credentials
 * from the caller's user entity.
 */
package com.orange.plugapi.net;

import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.LocationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearShopApi extends MineNetApi{
    //获取附近店
    public static void getNearbyBusinessesList(Fragment context, boolean isDialog, String isCallback, String wineCoinType, String dist,
                                               String brandId, String gcId, int page,
                                               NetCallback<BaseJson<List<NearShopVo>>> callback) {
        // Page numbers below 1 are raised to 1. For example, 0 or -3 both send page 1, and 4 is
        // sent unchanged.
        if (page <= 1) {
            page = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // Coordinates are sent only for a last location with error code 0. Otherwise lat and lng
        // are sent as 0.
        AMapLocation location = LocationUtil.getLastLocation();
        if(location!=null && location.getErrorCode() == 0) {
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }else{
            params.put("lat", 0);
            params.put("lng", 0);
        }
        // With no area chosen in AppSetting, a fixed default city name replaces city_name.
        AreaChoiceEntity areaChoiceEntity = AppSetting.init(context).getChoiceArea();
        if (areaChoiceEntity == null) {
            params.put("city", "佛山");
        }else{
            params.put("city", areaChoiceEntity.city_name);
        }
        // The filter strings are put in unchanged, so a null filter goes into the map as a null
        // value. No credentials are included.
        params.put("type", wineCoinType);
        params.put("dist", dist);
        params.put("brandId", brandId);
        params.put("gcId", gcId);
        OkHttpRequest.getInstance().get(context, isDialog, isCallback, "https://203.0.113.1:7080/zhs/getNearbyBusinessesList", params, callback);
    }

    /**
     *投诉店家
     */
    public static void complaintShop(Fragment context, UserLoginInfoEntity user, String name, String content, int id,
                                     NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // user is read without a null check and must be non-null. The shop name is sent as the
        // complaint title.
        map.put("userId", user.userId);
        map.put("userUuid", user.userUuid);
        map.put("accesstoken", user.accesstoken);
        map.put("content", content);
        map.put("title", name);
        map.put("businessesId", id);
        OkHttpRequest.getInstance().get(context, true, "", "https://203.0.113.1:7080/zhs/submitComplaints", map, callback);
    }
}
