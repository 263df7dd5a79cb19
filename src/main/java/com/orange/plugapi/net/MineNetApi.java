/*
 * Static request builders for the account area: receipt addresses, balance history, withdrawal,
 * bank card, orders and point orders, wine-coin ordering, collections, feedback, supplier and
 * store listings, and recharge. Every method follows one path: it fills a fresh HashMap with the
 * user's accesstoken, userId and userUuid, adds its own fields, and hands the map, the screen
 * context and the NetCallback to the shared OkHttpRequest instance. The reply arrives only through
 * that callback. Methods keep no state between calls, so they can be called in any order.
 * Credentials come either from AppSetting's stored login or from a caller-supplied entity.
 */
package com.orange.plugapi.net;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.DistributionItemVo;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.entity.GoodDetailEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.LocationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineNetApi extends HomeNetApi{
    /**
     * 获取地址列表
     */
    public static void getAddressList(Fragment fragment, boolean isDialog, UserLoginInfoEntity entity, NetCallback<String> callback) {
        // Credentials are read from AppSetting's stored login, not from the entity argument. With
        // no stored login the map is sent without the three credential keys.
        UserLoginInfoEntity loginInfoEntity = AppSetting.init(fragment).getLoginInfo();
        HashMap<String, Object> map = new HashMap<>();
        if (loginInfoEntity != null) {
            map.put("userId", loginInfoEntity.userId);
            map.put("userUuid", loginInfoEntity.userUuid);
            map.put("accesstoken", loginInfoEntity.accesstoken);
        }
        // The reply is handed to the callback as a raw String. isDialog is forwarded to
        // OkHttpRequest unchanged.
        OkHttpRequest.getInstance().post(fragment, isDialog, "", "https://203.0.113.1:7080/zhs/myReceiptAddress", map, callback);
    }

    /**
     * 获取地址列表实体
     */
    public static void getAddressListEntity(Fragment fragment, boolean isCache,
                                            NetCallback<BaseJson<Map<String, List<AddressInfoEntity>>>> callback) {
        UserLoginInfoEntity loginInfoEntity = AppSetting.init(fragment).getLoginInfo();
        HashMap<String, Object> map = new HashMap<>();
        if (loginInfoEntity != null) {
            map.put("userId", loginInfoEntity.userId);
            map.put("userUuid", loginInfoEntity.userUuid);
            map.put("accesstoken", loginInfoEntity.accesstoken);
        }
        // isCache only chooses the transport: getWithCache, with a trailing null argument, or a
        // plain post. Both paths pass true for the dialog flag and use the same endpoint and
        // parameters.
        if(isCache) {
            OkHttpRequest.getInstance().getWithCache(fragment, true, "", "https://203.0.113.1:7080/zhs/myReceiptAddress", map, callback, null);
        }else{
            OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.1:7080/zhs/myReceiptAddress", map, callback);
        }
    }

    /**
     * 添加用户地址
     */
    public static void addAddress(Fragment fragment, UserLoginInfoEntity userLoginInfoEntity, AddressInfoEntity address,
                                  NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // Both userLoginInfoEntity and address are read without null checks, so callers must pass
        // non-null values. Unlike its neighbours, this method never reads AppSetting.
        map.put("accesstoken", userLoginInfoEntity.accesstoken);
        map.put("userId", userLoginInfoEntity.userId);
        map.put("userUuid", userLoginInfoEntity.userUuid);
        map.put("name", address.name);
        // The server key "phone" is filled from the entity's tel_phone field.
        map.put("phone", address.tel_phone);
        map.put("postcode", address.postcode);
        map.put("province", address.province);
        map.put("city", address.city);
        map.put("area", address.area);
        // street is always sent as an empty string, whatever the address entity holds.
        map.put("street", "");
        map.put("address", address.address);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.1:7080/zhs/addReceiptAddress", map, callback);
    }

    public static void changeAddress(Fragment fragment, AddressInfoEntity address, NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // Same request shape as addAddress, plus addressId to select the record and defaultAddress
        // taken as-is from the entity. Credentials here come from AppSetting, so a missing login
        // drops them instead of throwing.
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(fragment).getLoginInfo();
        if (userLoginInfoEntity != null) {
            map.put("userId", userLoginInfoEntity.userId);
            map.put("userUuid", userLoginInfoEntity.userUuid);
            map.put("accesstoken", userLoginInfoEntity.accesstoken);
        }
        map.put("addressId", address.address_id);
        map.put("name", address.name);
        map.put("phone", address.tel_phone);
        map.put("postcode", address.postcode);
        map.put("province", address.province);
        map.put("city", address.city);
        map.put("area", address.area);
        map.put("street", "");
        map.put("address", address.address);
        map.put("defaultAddress", address.defaultAddress);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.1:7080/zhs/modifyReceiptAddress", map, callback);
    }

    public static void setDefaultAddress(Fragment fragment, String address_id, NetCallback<BaseJson<Map<String, String>>> callback) {
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(fragment).getLoginInfo();
        HashMap<String, Object> map = new HashMap<>();
        if (userLoginInfoEntity != null) {
            map.put("userId", userLoginInfoEntity.userId);
            map.put("userUuid", userLoginInfoEntity.userUuid);
            map.put("accesstoken", userLoginInfoEntity.accesstoken);
        }
        // The string id is sent under the camel-case key addressId, not the parameter's own name.
        map.put("addressId", address_id);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.1:7080/zhs/setDefaultAddress", map, callback);
    }

    public static void deleteReceiptAddress(Activity activity, String address_id, NetCallback<BaseJson<Map<String, String>>> callback) {
        // Takes an Activity rather than a Fragment. AppSetting.init and OkHttpRequest.post both
        // accept this context type as well.
        UserLoginInfoEntity userLoginInfoEntity = AppSetting.init(activity).getLoginInfo();
        HashMap<String, Object> map = new HashMap<>();
        if (userLoginInfoEntity != null) {
            map.put("userId", userLoginInfoEntity.userId);
            map.put("userUuid", userLoginInfoEntity.userUuid);
            map.put("accesstoken", userLoginInfoEntity.accesstoken);
        }
        map.put("addressId", address_id);
        OkHttpRequest.getInstance().post(activity, true, "", "https://203.0.113.1:7080/zhs/deleteReceiptAddress", map, callback);
    }

    /**
     * 进支明细
     */
    public static void billDetai(Fragment fragment, boolean isDialog, int page,
                                 NetCallback<String> callback) {
        UserLoginInfoEntity loginInfoEntity = AppSetting.init(fragment).getLoginInfo();
        HashMap<String, Object> map = new HashMap<>();
        if (loginInfoEntity != null) {
            map.put("userId", loginInfoEntity.userId);
            map.put("userUuid", loginInfoEntity.userUuid);
            map.put("accesstoken", loginInfoEntity.accesstoken);
        }
        // page goes into the body as an int and also decides the tag string passed to post.
        map.put("page", page);
        // The tag is "get" when page is 1 or less and "add" otherwise. For example, page 0 or 1
        // gives "get" and page 3 gives "add". The same rule appears in listMyOreder.
        OkHttpRequest.getInstance().post(fragment, isDialog, page <= 1 ? "get" : "add", "https://203.0.113.1:7080/zhs/balanceOfPayment", map, callback);
    }

    /**
     * 提现申请
     *
     * @param withdrawalNum 提现金额
     * @param withdrawalType 提现类型
     * @param withdrawalzh 提现账户
     */
    public static void withdrawal(Fragment fragment, String withdrawalNum, int withdrawalType, String withdrawalzh,
                                  NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(fragment).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        // The amount is sent as the caller's string, with no parsing or range check here.
        map.put("withdrawalNum", withdrawalNum);
        map.put("withdrawalType", withdrawalType);
        map.put("withdrawalzh", withdrawalzh);
        // Uses the post overload without a dialog flag, so whether a dialog shows is left to that
        // overload.
        OkHttpRequest.getInstance().post(fragment, "", "https://203.0.113.1:7080/zhs/withdrawal", map, callback);
    }

    /**
     * 我的绑定银行卡
     */
    public static void myBankCard(Fragment fragment, UserLoginInfoEntity info, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // info is dereferenced directly, so a null argument throws NullPointerException before any
        // request is made.
        map.put("accesstoken", info.accesstoken);
        map.put("userId", info.userId);
        map.put("userUuid", info.userUuid);
        OkHttpRequest.getInstance().post(fragment, "", "https://203.0.113.1:7080/zhs/myBankCard", map, callback);
    }

    /**
     * 订单列表
     *
     * @param page       页码
     */
    public static void myOrderList(AbstractViewPagerCotroller fragment, int type, int page, String isCallBack, boolean isDialog,
                                   NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The login lookup goes through the controller's mActivity field. The request itself is
        // still bound to the controller object.
        UserLoginInfoEntity user = AppSetting.init(fragment.mActivity).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("orderType", type);
        map.put("page", page);
        // isCallBack is forwarded verbatim as the tag, so the caller picks "get", "add" or another
        // value itself.
        OkHttpRequest.getInstance().post(fragment, isDialog, isCallBack, "https://203.0.113.1:7080/zhs/myOrder", map, callback);
    }

    /**
     * 订单列表
     */
    public static void listMyOreder(Fragment context, boolean isBarDialog, int page, String orderType, boolean isEvaluate,
                                    NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(context).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("page", page);
        // Here orderType is a String, while myOrderList sends an int under the same key to the
        // same endpoint.
        map.put("orderType", orderType);
        // The boolean is sent as text: true becomes "1" and false becomes "0".
        map.put("evaluation", isEvaluate ? "1" : "0");
        // The tag comes from the page: 1 or less gives "get", higher gives "add".
        OkHttpRequest.getInstance().post(context, isBarDialog, page <= 1 ? "get" : "add", "https://203.0.113.1:7080/zhs/myOrder", map, callback);
    }


    /**
     * 兑换的订单列表
     */
    public static void myExchangeOrderList(AbstractViewPagerCotroller fragment, int type, int page, String isCallBack, boolean isDialog,
                                           NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // Same construction as myOrderList, but sent to the exchange-order endpoint.
        UserLoginInfoEntity user = AppSetting.init(fragment.mActivity).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("orderType", type);
        map.put("page", page);
        OkHttpRequest.getInstance().post(fragment, isDialog, isCallBack, "https://203.0.113.1:7080/zhs/myExchangeOrder", map, callback);
    }

    /**
     * 确认订单
     */
    public static void confirmOrder(Activity context, String orderID, NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(context).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        // The key is spelled "orderID" with a capital D, as cancelOrder also uses.
        map.put("orderID", orderID);
        OkHttpRequest.getInstance().post(context, true, "", "https://203.0.113.1:7080/zhs/confirmOrder", map, callback);
    }

    public static void confirmPointOrder(Activity context, String pointOrderId, String pointOrderSn, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(context).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        // Both the point order id and its serial number are sent.
        map.put("pointOrderId", pointOrderId);
        map.put("pointOrderSn", pointOrderSn);
        OkHttpRequest.getInstance().post(context, true, "", "https://203.0.113.1:7080/zhs/confirmPointOrder", map, callback);
    }
    public static void cancelPointOrder(Activity context, String point_ordersn, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(context).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("point_ordersn", point_ordersn);
        // Sent with get rather than post, under the snake-case key point_ordersn.
        OkHttpRequest.getInstance().get(context, true, "", "https://203.0.113.1:7080/zhs/cancelPointOrder", map, callback);
    }
    public static void confirmReceipt(Activity context, String orderId, String order_sn, NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(context).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("orderId", orderId);
        // order_sn is sent twice, under both orderNum and orderSn. orderId carries the separate
        // id.
        map.put("orderNum", order_sn);
        map.put("orderSn", order_sn);
        OkHttpRequest.getInstance().post(context, true, "", "https://203.0.113.1:7080/zhs/confirmReceipt", map, callback);
    }

    //取消订单
    public static void cancelOrder(Activity context, String orderID, String orderNum, NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(context).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("orderID", orderID);
        // orderNum is sent alongside orderID.
        map.put("orderNum", orderNum);
        OkHttpRequest.getInstance().post(context, true, "", "https://203.0.113.1:7080/zhs/cancelOrder", map, callback);
    }

    /**
     * 使用酒币商品下单
     */
    public static void confirmOrderWithWineCoin(Fragment fragment, ExchangeShopVo shopInfo, int in_goodId, int size,
                                                DistributionItemVo distributionItemVo, GoodDetailEntity goodDetailEntity,
                                                AddressInfoEntity choiceAddSuc, NetCallback<BaseJson<Map<String, String>>> callback) {
        // Builds a wine-coin order from the shop, the product, the delivery option, the chosen
        // address, the device location and the selected city. It then posts to the same
        // confirmOrder endpoint that confirmOrder uses with only an order id.
        HashMap<String, Object> params = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(fragment).getLoginInfo();
        if (user != null) {
            params.put("accesstoken", user.accesstoken);
            params.put("userId", user.userId);
            params.put("userUuid", user.userUuid);
        }
        // Coordinates are used only when a last location exists and its error code is 0. In every
        // other case lat and lng are sent as 0.
        AMapLocation location = LocationUtil.getLastLocation();
        if (location != null && location.getErrorCode() == 0) {
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        } else {
            params.put("lat", 0);
            params.put("lng", 0);
        }
        // shopInfo, goodDetailEntity, distributionItemVo and choiceAddSuc are dereferenced without
        // checks, so all must be non-null.
        params.put("businessesId", shopInfo.businessesId);
        params.put("businessesName", shopInfo.businessesName);
        params.put("goodsId", in_goodId);
        params.put("fineWine", goodDetailEntity.fineWine);
        params.put("size", size);
        // TextUtils.isEmpty is true for both null and "", so a missing distribution id is sent as
        // "1".
        params.put("distributeId", TextUtils.isEmpty(distributionItemVo.distributeId) ? "1" : distributionItemVo.distributeId);
        params.put("name", choiceAddSuc.name);
        params.put("address", choiceAddSuc.address);
        params.put("phone", choiceAddSuc.tel_phone);
        // The total is the unit price times the quantity. For example, fineWine 30 with size 2
        // sends totalFineWine 60.
        params.put("totalFineWine", goodDetailEntity.fineWine * size);
        // The current device time in milliseconds since the epoch, taken when the map is built.
        params.put("extractionTime", System.currentTimeMillis());
        AreaChoiceEntity areaChoiceEntity = AppSetting.init(fragment).getChoiceArea();
        // With no area chosen in AppSetting, a fixed default city name is sent instead of
        // city_name.
        if (areaChoiceEntity == null) {
            params.put("city", "佛山");
        } else {
            params.put("city", areaChoiceEntity.city_name);
        }
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.1:7080/zhs/confirmOrder", params, callback);
    }

    /**
     * 收藏列表
     */
    public static void myCollectList(AbstractViewPagerCotroller fragment, UserLoginInfoEntity user, int collectType, int page, String flag,
                                     NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // user is dereferenced directly and must be non-null. AppSetting is not consulted.
        map.put("accesstoken", user.accesstoken);
        map.put("userId", user.userId);
        map.put("userUuid", user.userUuid);
        map.put("collectType", collectType);
        // The page number goes under the key "Page" with a capital P, unlike "page" in the other
        // list calls.
        map.put("Page", page);
        // flag is forwarded as the tag through the post overload that takes no dialog flag.
        OkHttpRequest.getInstance().post(fragment, flag, "https://203.0.113.1:7080/zhs/myCollect", map, callback);
    }

    /**
     * 反馈
     */
    public static void feedBack(Fragment fragment, UserLoginInfoEntity user, String content, NetCallback<BaseJson<Map<String, String>>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // A null user is allowed here: the feedback is then sent with only the opinion text.
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("opinion", content);
        OkHttpRequest.getInstance().post(fragment, "", "https://203.0.113.1:7080/zhs/feedback", map, callback);
    }

    public static void getProcurementRecords(AbstractViewPagerCotroller fragment, int type, int page, String isCallback,
                                             NetCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Credentials are looked up through the controller's mActivity, as in myOrderList.
        UserLoginInfoEntity user = AppSetting.init(fragment.mActivity).getLoginInfo();
        if (user != null) {
            params.put("accesstoken", user.accesstoken);
            params.put("userId", user.userId);
            params.put("userUuid", user.userUuid);
        }
        params.put("orderType", type);
        params.put("page", page);
        // isCallback is passed straight through as the tag, with no dialog flag.
        OkHttpRequest.getInstance().post(fragment, isCallback, "https://203.0.113.1:7080/zhs/getProcurementRecords", params, callback);

    }

    /**
     * 供方列表
     */
    public static void getSupplierList(Fragment fragment, UserLoginInfoEntity user, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The caller's user is used instead of AppSetting. When it is null, the list is requested
        // without credentials.
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        // A get through the overload without a dialog flag. The reply is a raw String.
        OkHttpRequest.getInstance().get(fragment, "", "https://203.0.113.1:7080/zhs/supplierList", map, callback);
    }

    /**
     * 供方详情
     */
    public static void getSupplierDetail(Fragment fragment, UserLoginInfoEntity user, String supplierId, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        // supplierId selects which supplier's details are returned.
        map.put("supplierId", supplierId);
        OkHttpRequest.getInstance().get(fragment, "", "https://203.0.113.1:7080/zhs/getSupplierMsg", map, callback);
    }

    /**
     * 获取自营店商品列表
     */
    public static void getOwnStoreProductList(Fragment fragment, UserLoginInfoEntity user, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        // Same shape as getSupplierList, differing only in the endpoint.
        OkHttpRequest.getInstance().get(fragment, "", "https://203.0.113.1:7080/zhs/getOwnStoreProductList", map, callback);
    }

    /**
     * 获取今日促销列表
     */
    public static void getToDayPromotionList(Fragment fragment, UserLoginInfoEntity user, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        // Same shape again, for the day's promotion list.
        OkHttpRequest.getInstance().get(fragment, "", "https://203.0.113.1:7080/zhs/getSaleTodayProductList", map, callback);
    }

    public static void rechargeBalance(Fragment fragment, String balance, int payType, NetCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(fragment).getLoginInfo();
        if (user != null) {
            params.put("accesstoken", user.accesstoken);
            params.put("userId", user.userId);
            params.put("userUuid", user.userUuid);
        }
        // The amount is sent as the caller's string.
        params.put("rechargeNum", balance);
        // The int pay type is turned into text by string concatenation. For example, 2 becomes
        // "2".
        params.put("rechargeType", "" + payType);
        // Uses get with the dialog flag set to true, unlike the post used by withdrawal.
        OkHttpRequest.getInstance().get(fragment, true, "", "https://203.0.113.1:7080/zhs/rechargeBalance", params, callback);
    }

}
