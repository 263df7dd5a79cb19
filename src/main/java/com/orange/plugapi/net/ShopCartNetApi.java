/*
 * Builds and posts the shopping-cart, payment-method, order-submission and order-payment requests.
 * Each one becomes a parameter map handed to the shared OkHttpRequest singleton along with the
 * caller's callback. Most methods read the stored login (userId, userUuid, accesstoken) from
 * AppSetting and add it only when a login exists, so a logged-out call still goes out without
 * those keys. The list-based updateShoppingCar diffs two cart snapshots through buildGoodCountMap,
 * then sends one single-item updateShoppingCar request per changed item and reports to its
 * callback once every reply is in. getPayment handles its own reply and stores the payment
 * entities locally instead of returning them.
 */
package com.orange.plugapi.net;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.orange.applib.util.Md5;
import com.orange.applib.util.StringUtil;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.PaymentEntity;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单接口
 */
public class ShopCartNetApi extends NearShopApi {

    /**
     * Unlike the other methods, the login fields come from the caller, so userInfo must not be
     * null. The progress flag is fixed to true.
     */
    public static void addShoppingCart(Fragment fragment, UserLoginInfoEntity userInfo, int goodID, int goodNum, NetCallback<String> netCallback) {
        HashMap<String, Object> params_map = new HashMap<>();
        params_map.put("userId", userInfo.userId);
        params_map.put("userUuid", userInfo.userUuid);
        params_map.put("accesstoken", userInfo.accesstoken);
        params_map.put("id", goodID);
        params_map.put("num", goodNum);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/addShoppingCar", params_map, netCallback);
    }

    /**
     * 购物车列表
     *
     * @param fragment
     * @param isShowProgress
     * @param page
     * @param netCallback
     */
    public static void getShoppingCarList(Fragment fragment, boolean isShowProgress, int page, NetCallback<BaseJson<Map<String, ArrayList<ShopCartVo>>>> netCallback) {
        HashMap<String, Object> params_map = new HashMap<>();
        UserLoginInfoEntity LoginInfo = AppSetting.init(fragment).getLoginInfo();
        if (LoginInfo != null) {
            params_map.put("userId", LoginInfo.userId);
            params_map.put("userUuid", LoginInfo.userUuid);
            params_map.put("accesstoken", LoginInfo.accesstoken);
        }
        params_map.put("page", page);
        params_map.put("Page", page);
        // When no last location is known, lat and lng are sent as 0 rather than left out, so the
        // server always receives both keys.
        AMapLocation currentLocation = LocationUtil.getLastLocation();
        if (currentLocation == null) {
            params_map.put("lat", 0);
            params_map.put("lng", 0);
        } else {
            params_map.put("lat", currentLocation.getLatitude());
            params_map.put("lng", currentLocation.getLongitude());
        }
        OkHttpRequest.getInstance().post(fragment, isShowProgress, "", "https://203.0.113.10:7080/zhs/getShoppingCarList", params_map, netCallback);
    }

    public static void getPayment(Fragment fragment) {
        HashMap<String, Object> params_map = new HashMap<>();
        UserLoginInfoEntity LoginInfo = AppSetting.init(fragment).getLoginInfo();
        if (LoginInfo != null) {
            params_map.put("userId", LoginInfo.userId);
            params_map.put("userUuid", LoginInfo.userUuid);
            params_map.put("accesstoken", LoginInfo.accesstoken);
        }
        // There is no caller callback, so the fetched payment methods are visible only through the
        // entities saved below. A failed request does nothing.
        OkHttpRequest.getInstance().post(fragment, false, "", "https://203.0.113.10:7080/zhs/getPayment", params_map, new NetCallback<JSONObject>() {
            @Override
            public void onSuccess(String flag, JSONObject ret) {
                // Parsing only starts once checkSuccessOnly accepts the reply, using the
                // fragment's activity.
                if (NetCheckUtil.checkSuccessOnly(fragment.getActivity(), ret)) {
                    try {
                        JSONObject data = ret.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("payment");
                        List<PaymentEntity> paymentEntities = JSON.parseArray(jsonArray.toString(), PaymentEntity.class);
                        for (PaymentEntity p : paymentEntities) {
                            // The local id is derived from payment_name's hashCode, so the same
                            // name always yields the same id across fetches. A null payment_name
                            // throws here, and the catch below ends the loop.
                            p._id = p.payment_name.hashCode();
                            p.save();
                        }
                    } catch (Exception e) {
                        Logutil.showlog(Log.getStackTraceString(e));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String flag, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Sends only the differences between the old and new cart snapshots, one request per changed
     * item. The progress dialog shown here is closed once all replies arrive, or at once if
     * nothing changed.
     */
    public static void updateShoppingCar(Fragment fragment, final List<ShopCartVo> oldgoodsCartVoList, final List<ShopCartVo> goodsCartVoList, final NetCallback<String> callback) {
        DialogUtil.showProgressDialog(fragment.getActivity());

        Map<Integer, Integer> oldShopcartMap = buildGoodCountMap(oldgoodsCartVoList);
        Map<Integer, Integer> newShopcartMap = buildGoodCountMap(goodsCartVoList);
        Map<Integer, Integer> willUpdateMap = new HashMap<>();
        // Only items in the old snapshot are examined, so an item present only in the new list is
        // never sent. Example: old {5:2, 7:1} and new {5:3} give willUpdateMap {5:3, 7:0}.
        for (Integer sid : oldShopcartMap.keySet()) {
            if (newShopcartMap.containsKey(sid)) {
                Integer newnum = newShopcartMap.get(sid);
                Integer oldnum = oldShopcartMap.get(sid);
                //数量发生变化
                if (newnum != null && oldnum != null && newnum.intValue() != oldnum.intValue()) {
                    willUpdateMap.put(sid, newnum);
                }
            } else {
                //不存在
                willUpdateMap.put(sid, 0);
            }
        }

        // With no differences the dialog closes and the caller's callback is never invoked.
        if (willUpdateMap.size() == 0) {
            DialogUtil.closeProgressDialog();
        } else {
            // This batch's requests, successes and failures; each batch counts its own.
            final int[] counts = new int[3];
            for (final Integer sid : willUpdateMap.keySet()) {
                counts[0]++;
                // Each request reuses the String overload below, with sid and count converted to
                // strings. A count of 0 marks an item missing from the new cart.
                updateShoppingCar(fragment, sid + "", willUpdateMap.get(sid) + "", new NetCallback<String>() {
                    @Override
                    public void onSuccess(String flag, String ret) {
                        counts[1]++;
                        // Both handlers run the same completion test. The outcome passed on is
                        // that of whichever reply completes the count, together with that reply's
                        // flag and result.
                        if (counts[0] == (counts[1] + counts[2])) {
                            DialogUtil.closeProgressDialog();
                            callback.onSuccess(flag, ret);
                        }
                    }

                    @Override
                    public void onFail(String flag, int errorCode, Exception e) {
                        counts[2]++;
                        if (counts[0] == (counts[1] + counts[2])) {
                            DialogUtil.closeProgressDialog();
                            callback.onFail(flag, errorCode, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Flattens every cart's goodsList into a map from sid to num. A null list, or a null
     * goodsList, contributes nothing, so a null snapshot gives an empty map.
     */
    private static Map<Integer, Integer> buildGoodCountMap(List<ShopCartVo> list) {
        Map<Integer, Integer> ret = new HashMap<>();
        if (list != null) {
            for (ShopCartVo shopCartVo : list) {
                List<GoodItemVo> goodItemVoList = shopCartVo.goodsList;
                if (goodItemVoList != null) {
                    for (GoodItemVo goodItemVo : goodItemVoList) {
                        // If the same sid appears in several carts, the last one seen sets the
                        // count.
                        ret.put(goodItemVo.sid, goodItemVo.num);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 更改购物车商品数量
     *
     * @param fragment
     * @param sid
     * @param num
     * @param netCallback
     */
    public static void updateShoppingCar(Fragment fragment, String sid, String num, NetCallback<String> netCallback) {
        // Sends the new quantity for one item. The batch overload above relies on this method,
        // passing "0" for removed items.
        HashMap<String, Object> params_map = new HashMap<>();
        UserLoginInfoEntity LoginInfo = AppSetting.init(fragment).getLoginInfo();
        if (LoginInfo != null) {
            params_map.put("userId", LoginInfo.userId);
            params_map.put("userUuid", LoginInfo.userUuid);
            params_map.put("accesstoken", LoginInfo.accesstoken);
        }
        params_map.put("sid", sid);
        params_map.put("num", num);
        OkHttpRequest.getInstance().post(fragment, false, "", "https://203.0.113.10:7080/zhs/updateShoppingCar", params_map, netCallback);
    }

    /**
     * Posts a new order with the progress dialog shown. The goods list travels as one JSON string
     * and the location is attached the same way as in getShoppingCarList.
     */
    public static void submitOrder(Fragment fragment, String shippingMethod, String freight, String name, String address, String phone, List<GoodItemVo> goodsList, String distributeId, String totalPrice, String paymentId, NetCallback<String> netCallback) {
        HashMap<String, Object> params_map = new HashMap<>();
        UserLoginInfoEntity LoginInfo = AppSetting.init(fragment).getLoginInfo();
        if (LoginInfo != null) {
            params_map.put("userId", LoginInfo.userId);
            params_map.put("userUuid", LoginInfo.userUuid);
            params_map.put("accesstoken", LoginInfo.accesstoken);
        }

        // This mutates the caller's GoodItemVo objects, stamping each with the parsed
        // distributeId. It must happen before the JSON serialization below for the value to be
        // included.
        if (goodsList != null) {
            for (GoodItemVo g : goodsList) {
                g.distributeId = StringUtil.string2int(distributeId);
            }
        }

        params_map.put("shippingMethod", shippingMethod);
        params_map.put("name", name);
        params_map.put("freight", freight);
        params_map.put("address", address);
        params_map.put("phone", phone);
        // The list is serialized with fastjson after the distributeId stamp. A null goodsList is
        // serialized as-is rather than skipped.
        params_map.put("goodsList", com.alibaba.fastjson.JSONObject.toJSONString(goodsList));
        params_map.put("distributeId", distributeId);

        params_map.put("totalPrice", totalPrice);
        AMapLocation currentLocation = LocationUtil.getLastLocation();
        if (currentLocation == null) {
            params_map.put("lat", 0);
            params_map.put("lng", 0);
        } else {
            params_map.put("lat", currentLocation.getLatitude());
            params_map.put("lng", currentLocation.getLongitude());
        }
        // The payment method identifier is sent under the key payment_code.
        params_map.put("payment_code", paymentId);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/submitOrder", params_map, netCallback);
    }

    /**
     * 支付订单
     *
     * @param password 支付密码
     */
    public static void PayOrder(Object fragment, boolean isPay, String password, String orderId, NetCallback<String> netCallback) {
        HashMap<String, Object> params_map = new HashMap<>();
        // The login is read from the Mdb store rather than AppSetting, which is why fragment can
        // be any Object here.
        UserLoginInfoEntity LoginInfo = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        if (LoginInfo != null) {
            params_map.put("userId", LoginInfo.userId);
            params_map.put("userUuid", LoginInfo.userUuid);
            params_map.put("accesstoken", LoginInfo.accesstoken);
        }
        // isPay true sends orderType "1" and false sends "2".
        if (isPay) {
            params_map.put("orderType", "1");

        } else {
            params_map.put("orderType", "2");
        }
        // The pay password is hashed with the same Md5.buildAppMd5 used for login passwords before
        // it is sent.
        params_map.put("paypassword", Md5.buildAppMd5(password));
        // orderId must not be null, because toString is called on it directly.
        params_map.put("orderIds", orderId.toString());
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/payOrder", params_map, netCallback);
    }
}
