/*
 * Builds request parameters for the discovery screens' server calls and hands each map, a UI owner
 * (Activity, Fragment or Context), a flag string and a callback to the shared OkHttpRequest
 * singleton, which performs the request. Most methods add the same pieces. The first is the last
 * known location as lat/lng, replaced by 0/0 when there is no fix or the fix reports an error
 * code. The others are the saved login credentials when a login is stored, and the chosen city
 * from AppSetting with a fixed default. No state is kept between calls, since every method builds
 * a new map. getBrandList also passes a processor that regroups the returned brands under
 * initial-letter header rows.
 */
package com.orange.plugapi.net;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.comparater.BrandComparater;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.BrandItemVo;
import com.orange.pluglib.entity.BusinessesDetailVo;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.entity.NearWineFriendVo;
import com.orange.pluglib.entity.RecommendItemVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.snetwork.Resp;
import com.orange.pluglib.utils.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: 酒发现
 * @Package com.orange.plugapi.net
 */
public class FoundNetApi extends BaseNetApi {

    /**
     * Requests one page of nearby businesses. The city comes from the user's chosen area, not from
     * the location fix, so lat/lng and city may describe different places.
     */
    public static void getNearBusinessList(Activity activity,
                                           int page,
                                           String flag,
                                           NetCallback<CityItemVo> callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("page", page);

        // A missing fix and a fix with a nonzero error code are treated the same way: lat=0 and
        // lng=0 are sent instead of leaving the keys out, so both fields are always present.
        AMapLocation lastLocation = LocationUtil.getLastLocation();
        if (lastLocation == null || lastLocation.getErrorCode() != 0) {
            data.put("lat", 0);
            data.put("lng", 0);
        } else {
            data.put("lat", lastLocation.getLatitude());
            data.put("lng", lastLocation.getLongitude());
        }
        // When no area has been chosen, a fixed default city name is sent in its place.
        AreaChoiceEntity choiceArea = AppSetting.init(activity).getChoiceArea();
        if (choiceArea == null) {
            data.put("city", "佛山");
        } else {
            data.put("city", choiceArea.city_name);
        }
        OkHttpRequest.getInstance().get(activity,
                flag,
                "https://203.0.113.10:7080/zhs/getNearbyBusinessesList",
                data,
                callback);
    }

    //根据商家或者品牌获取商家列表
    public static void getBusinessesList(Fragment f,
                                         String flag,
                                         int page,
                                         String typeName,
                                         String address,
                                         String brand,
                                         String city,
                                         String orderBy,
                                         NetCallback<BaseJson<List<NearShopVo>>> callback) {
        // typeName, address, brand, city and orderBy are put into the map as given, nulls
        // included. The brand key is spelled "Brand" here, while getGoodsListByType uses "brand".
        HashMap<String, Object> data = new HashMap<>();
        data.put("page", page);
        data.put("typeName", typeName);
        data.put("address", address);
        data.put("Brand", brand);

        // Same location rule as getNearBusinessList. Unlike that method, the city here is whatever
        // the caller passes, not the saved area.
        AMapLocation lastLocation = LocationUtil.getLastLocation();
        if (lastLocation == null || lastLocation.getErrorCode() != 0) {
            data.put("lat", 0);
            data.put("lng", 0);
        } else {
            data.put("lat", lastLocation.getLatitude());
            data.put("lng", lastLocation.getLongitude());
        }
        data.put("city", city);
        data.put("orderby", orderBy);

        OkHttpRequest.getInstance().get(f,
                flag,
                "https://203.0.113.10:7080/zhs/getBusinessesList",
                data,
                callback);
    }

    /**
     * showDia is forwarded to the get overload that takes a boolean.
     */
    public static void getBusinessesDetails(Fragment f,
                                            boolean showDia,
                                            String flag,
                                            int businessesId,
                                            NetCallback<BaseJson<BusinessesDetailVo>> callback) {
        HashMap<String, Object> data = new HashMap<>();
        // Credentials are added only when a login is saved, so a logged-out request carries just
        // lat, lng and businessesId.
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(f).getLoginInfo();
        if (userLoginInfoEntity != null) {
            data.put("accesstoken", userLoginInfoEntity.accesstoken);
            data.put("userId", userLoginInfoEntity.userId);
            data.put("userUuid", userLoginInfoEntity.userUuid);
        }

        AMapLocation lastLocation = LocationUtil.getLastLocation();
        if (lastLocation == null || lastLocation.getErrorCode() != 0) {
            data.put("lat", 0);
            data.put("lng", 0);
        } else {
            data.put("lat", lastLocation.getLatitude());
            data.put("lng", lastLocation.getLongitude());
        }

        data.put("businessesId", businessesId);

        OkHttpRequest.getInstance().get(f,
                showDia,
                flag,
                "https://203.0.113.10:7080/zhs/getBusinessesDetails",
                data,
                callback);
    }

    /**
     * Unlike most methods here, this one sends a POST, and the callback is typed to receive the
     * response as a String. The price bounds are put as given, and nothing checks that lowestPrice
     * is at most highestPrice.
     */
    public static void getGoodsListByType(Fragment f,
                                          String flag,
                                          String wineType,
                                          String brand,
                                          double lowestPrice,
                                          double highestPrice,
                                          String producingArea,
                                          int page,

                                          NetCallback<String> callback) {
        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(f).getLoginInfo();
        if (userLoginInfoEntity != null) {
            data.put("accesstoken", userLoginInfoEntity.accesstoken);
            data.put("userId", userLoginInfoEntity.userId);
            data.put("userUuid", userLoginInfoEntity.userUuid);
        }

        data.put("wineType", wineType);
        data.put("brand", brand);
        data.put("lowestPrice", lowestPrice);
        data.put("highestPrice", highestPrice);
        data.put("producingArea", producingArea);
        data.put("page", page);

        OkHttpRequest.getInstance().post(f,
                flag,
                "https://203.0.113.10:7080/zhs/getGoodsListByType",
                data,
                callback);

    }

    /**
     * Fetches brands of one type through getWithCache, with the dialog argument true and an empty
     * flag. The Processor passed in receives the response object, rewrites its brand list in place
     * and returns that same object.
     */
    public static void getBrandList(Fragment f,
                                    String type,
                                    NetCallback<BaseJson<List<BrandItemVo>>> callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        OkHttpRequest.getInstance().getWithCache(f,
                true,
                "",
                "https://203.0.113.10:7080/zhs/getBrandList",
                data,
                callback,
                new UiThread.Processor() {
                    @Override
                    public Object doSomething(Object o) {
                        // The unchecked cast assumes the object given to the processor is the Resp
                        // for this call's type. An unsuccessful response is returned unchanged.
                        Resp<BaseJson<List<BrandItemVo>>> jsonBean = (Resp<BaseJson<List<BrandItemVo>>>) o;
                        try {
                            if (!jsonBean.success) return o;
                            List<BrandItemVo> data = jsonBean.data.data;
                            // Sorting first decides the group order. The LinkedHashMap keeps
                            // groups in the order each initial first appears, so the order from
                            // BrandComparater carries through to the headers.
                            Collections.sort(data, new BrandComparater());

                            // 按首字母分组，每组前插入一个首字母标题项
                            LinkedHashMap<String, List<BrandItemVo>> groups = new LinkedHashMap<>();
                            for (BrandItemVo itemVo : data) {
                                // Real brands get level 1 and inserted header rows get level 0, so
                                // level is what tells the two kinds of row apart in the final
                                // list.
                                itemVo.level = 1;
                                List<BrandItemVo> group = groups.get(itemVo.brand_initial);
                                // A header is created only the first time an initial is seen. For
                                // example, sorted brands a1(A), a2(A), b1(B) become groups A:
                                // [header A, a1, a2] and B: [header B, b1]. A header's brand_name
                                // holds the initial, and its other fields stay at their defaults.
                                if (group == null) {
                                    group = new ArrayList<>();
                                    groups.put(itemVo.brand_initial, group);

                                    BrandItemVo header = new BrandItemVo();
                                    header.level = 0;
                                    header.brand_name = itemVo.brand_initial;
                                    group.add(header);
                                }

                                group.add(itemVo);
                            }

                            // The same list object is cleared and refilled rather than replaced,
                            // so jsonBean.data.data itself ends up holding the flattened result:
                            // header A, a1, a2, header B, b1.
                            data.clear();
                            for (String key : groups.keySet()) {
                                data.addAll(groups.get(key));
                            }

                        } catch (Exception e) {
                            // Any exception, such as a null list, is only printed, and the
                            // original object is still returned. It may already have some levels
                            // set or be partly regrouped.
                            e.printStackTrace();
                        }

                        return o;
                    }
                });
    }

    /**
     * dialog is forwarded to the get overload that takes a boolean. The map carries page, the
     * location (0/0 when there is no usable fix) and credentials only if a login is saved.
     */
    public static void getBrandRecommendationList(Fragment f,
                                                  boolean dialog,
                                                  String flag,
                                                  int page,
                                                  NetCallback<BaseJson<List<RecommendItemVo>>> callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("page", page);

        AMapLocation lastLocation = LocationUtil.getLastLocation();
        if (lastLocation == null || lastLocation.getErrorCode() != 0) {
            data.put("lat", 0);
            data.put("lng", 0);
        } else {
            data.put("lat", lastLocation.getLatitude());
            data.put("lng", lastLocation.getLongitude());
        }

        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(f).getLoginInfo();
        if (userLoginInfoEntity != null) {
            data.put("accesstoken", userLoginInfoEntity.accesstoken);
            data.put("userId", userLoginInfoEntity.userId);
            data.put("userUuid", userLoginInfoEntity.userUuid);
        }

        OkHttpRequest.getInstance().get(f,
                dialog,
                flag,
                "https://203.0.113.10:7080/zhs/brandRecommendationList",
                data,
                callback);
    }


    /**
     * Sends the same page, location and credential parameters as getBrandRecommendationList, but
     * uses the get overload without a dialog argument.
     */
    public static void getNearByUserList(Fragment f,
                                         String flag,
                                         int page,
                                         NetCallback<BaseJson<List<NearWineFriendVo>>> callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("page", page);

        AMapLocation lastLocation = LocationUtil.getLastLocation();
        if (lastLocation == null || lastLocation.getErrorCode() != 0) {
            data.put("lat", 0);
            data.put("lng", 0);
        } else {
            data.put("lat", lastLocation.getLatitude());
            data.put("lng", lastLocation.getLongitude());
        }

        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(f).getLoginInfo();
        if (userLoginInfoEntity != null) {
            data.put("accesstoken", userLoginInfoEntity.accesstoken);
            data.put("userId", userLoginInfoEntity.userId);
            data.put("userUuid", userLoginInfoEntity.userUuid);
        }

        OkHttpRequest.getInstance().get(f,
                flag,
                "https://203.0.113.10:7080/zhs/getNearByUserList",
                data,
                callback);
    }

    /**
     * 获取最新上架的酒水
     */
    public static void getBdGoodsList(Fragment f,
                                      int page,

                                      NetCallback<String> callback) {

        // Sends only page and city, with no location or credentials and an empty flag. The city
        // follows the chosen area, with the same default as getNearBusinessList.
        HashMap<String, Object> data = new HashMap<>();
        data.put("page", page);

        AreaChoiceEntity choiceArea = AppSetting.init(f).getChoiceArea();
        if (choiceArea == null) {
            data.put("city", "佛山");
        } else {
            data.put("city", choiceArea.city_name);
        }
        OkHttpRequest.getInstance().get(f,
                "",
                "https://203.0.113.10:7080/zhs/getbdgoodslist",
                data,
                callback);
    }

    /**
     * 获取最新上架酒水封面
     */
    public static void getBdGoodsImage(Fragment f,

                                       NetCallback<String> callback) {
        // The city here comes from the location fix itself, not from the chosen area, and no other
        // parameter is sent.
        HashMap<String, Object> data = new HashMap<>();

        AMapLocation lastLocation = LocationUtil.getLastLocation();
        // The fix's own city is used unless the fix is missing or its city equals the failure
        // text. A fix with a nonzero error code but a different city string still takes the else
        // branch.
        if (lastLocation == null || "定位失败".equals(lastLocation.getCity()))
        {
            // getLastLocation is read a second time. Its city is sent through AppApi.getCityName
            // only when that fix exists and has error code 0; otherwise the default city is sent.
            AMapLocation retryLocation = LocationUtil.getLastLocation();
            if (retryLocation != null && retryLocation.getErrorCode() == 0) {
                data.put("city", AppApi.getCityName(retryLocation));
            } else {
                data.put("city", "佛山");
            }
        }
        else {
            data.put("city", lastLocation.getCity());
        }
        OkHttpRequest.getInstance().get(f,
                "",
                "https://203.0.113.10:7080/zhs/getbdgoodsImage",
                data,
                callback);
    }

    //商家或者酒品收藏
    public static void collect(Fragment f,
                               String goodId,
                               int type,
                               NetCallback<BaseJson<Map<String, String>>> callback) {
        // Sends the target id as a String under "id" together with type. The dialog argument is
        // true and the flag is empty.
        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(f).getLoginInfo();
        if (userLoginInfoEntity != null) {
            data.put("accesstoken", userLoginInfoEntity.accesstoken);
            data.put("userId", userLoginInfoEntity.userId);
            data.put("userUuid", userLoginInfoEntity.userUuid);
        }

        data.put("id", goodId);
        data.put("type", type);

        OkHttpRequest.getInstance().get(f,
                true,
                "",
                "https://203.0.113.10:7080/zhs/addCollection",
                data,
                callback);

    }

    public static void cancelCollect(Fragment f,
                                     int type,
                                     int id,
                                     NetCallback<BaseJson<Map<String, String>>> callback) {
        // Delegates to the Context overload with the fragment's context, which is null when the
        // fragment is not attached.
        cancelCollect(f.getContext(), type, id, callback);
    }

    public static void cancelCollect(Context ctx,
                                     int type,
                                     int id,
                                     NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(ctx).getLoginInfo();
        if (userLoginInfoEntity != null) {
            data.put("accesstoken", userLoginInfoEntity.accesstoken);
            data.put("userId", userLoginInfoEntity.userId);
            data.put("userUuid", userLoginInfoEntity.userUuid);
        }

        // The same numeric id is sent under both itemId and mainId.
        data.put("type", type);
        data.put("itemId", id);
        data.put("mainId", id);

        OkHttpRequest.getInstance().get(ctx,
                true,
                "",
                "https://203.0.113.10:7080/zhs/cancelCollect",
                data,
                callback);

    }

    //取消收藏
    public static void DeleteCollect(Activity activity, int type,
                                     String itemId,
                                     NetCallback<BaseJson<Map<String, String>>> callback) {
        // Calls the same cancelCollect endpoint as cancelCollect. It passes a String id under
        // mainId only, with no itemId.
        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(activity).getLoginInfo();
        if (userLoginInfoEntity != null) {
            data.put("accesstoken", userLoginInfoEntity.accesstoken);
            data.put("userId", userLoginInfoEntity.userId);
            data.put("userUuid", userLoginInfoEntity.userUuid);
        }

        data.put("type", type);
        data.put("mainId", itemId);

        OkHttpRequest.getInstance().get(activity,
                true,
                "",
                "https://203.0.113.10:7080/zhs/cancelCollect",
                data,
                callback);

    }


}
