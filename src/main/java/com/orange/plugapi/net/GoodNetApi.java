/*
 * Builds parameter maps for exchange goods, goods comments and order evaluation, and passes each
 * one to the OkHttpRequest singleton. Saved login credentials are added whenever a login exists,
 * but no location is ever sent. Because GoodNetApi extends FoundNetApi, the discovery calls can
 * also be reached through this class. The paging methods derive their flag from the page number,
 * and evaluateOrder serializes its goods list into a single JSON string parameter.
 */
package com.orange.plugapi.net;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CommGoodVo;
import com.orange.pluglib.entity.ExchangeItemVo;
import com.orange.pluglib.entity.GoodDetailEntity;
import com.orange.pluglib.entity.UserCommentVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodNetApi extends FoundNetApi {

    /**
     * Page 1 sends the flag "get" and every later page sends "add", with no dialog. A page of 0 or
     * less also gives "get", because only page > 1 selects "add".
     */
    public static void getExchangeGoodsList(Fragment f,
                                            int page,
                                            NetCallback<BaseJson<List<ExchangeItemVo>>> callback) {

        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity loginInfo = AppSetting.init(f).getLoginInfo();
        if (loginInfo != null) {
            data.put("userId", loginInfo.userId);
            data.put("userUuid", loginInfo.userUuid);
            data.put("accesstoken", loginInfo.accesstoken);
        }

        data.put("page", page);

        OkHttpRequest.getInstance().get(f,
                false,
                page > 1 ? "add" : "get",
                "https://203.0.113.10:7080/zhs/getExchangeGoodsList",
                data,
                callback);

    }

    /**
     * A GET with no dialog and an empty flag. The map holds credentials when present plus goodsId.
     */
    public static void exchangeGoodsDetails(Fragment f,
                                            int goodsId,
                                            NetCallback<BaseJson<GoodDetailEntity>> callback) {

        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity loginInfo = AppSetting.init(f).getLoginInfo();
        if (loginInfo != null) {
            data.put("userId", loginInfo.userId);
            data.put("userUuid", loginInfo.userUuid);
            data.put("accesstoken", loginInfo.accesstoken);
        }

        data.put("goodsId", goodsId);

        OkHttpRequest.getInstance().get(f,
                false,
                "",
                "https://203.0.113.10:7080/zhs/exchangeGoodsDetails",
                data,
                callback);

    }

    /**
     * Sent as a POST. The flag is derived from the page the same way as in getExchangeGoodsList,
     * while the caller chooses whether a dialog is shown.
     */
    public static void getGoodsComment(Fragment f,
                                       boolean dialog,
                                       int goodId,
                                       int page,
                                       NetCallback<BaseJson<Map<String, List<UserCommentVo>>>> callback) {

        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity loginInfo = AppSetting.init(f).getLoginInfo();
        if (loginInfo != null) {
            data.put("userId", loginInfo.userId);
            data.put("userUuid", loginInfo.userUuid);
            data.put("accesstoken", loginInfo.accesstoken);
        }

        data.put("id", goodId);
        data.put("page", page);
        // For example, page 1 gives "get" and page 2 gives "add".
        String type = page > 1 ? "add" : "get";

        OkHttpRequest.getInstance().post(f,
                dialog,
                type,
                "https://203.0.113.10:7080/zhs/getGoodsComment",
                data,
                callback);

    }

    /**
     * A POST with the dialog argument true and an empty flag. orderNum and type are sent as given.
     */
    public static void evaluateOrder(Fragment f,
                                     int type,
                                     List<CommGoodVo> goodVos,
                                     float score,//描述，服务，物流三种评分都相同
                                     String orderNum,
                                     NetCallback<String> callback) {
        HashMap<String, Object> data = new HashMap<>();
        UserLoginInfoEntity loginInfo = AppSetting.init(f).getLoginInfo();
        if (loginInfo != null) {
            data.put("userId", loginInfo.userId);
            data.put("userUuid", loginInfo.userUuid);
            data.put("accesstoken", loginInfo.accesstoken);
        }

        data.put("orderNum", orderNum);
        data.put("desccredit", score);//描述
        data.put("servicecredit", score);//服务
        data.put("deliverycredit", score);//物流
        data.put("type", type);
        // fastjson turns the list into one JSON array string under "goods", so an empty list is
        // sent as "[]".
        data.put("goods", JSONObject.toJSONString(goodVos));//json类型的字符串
        OkHttpRequest.getInstance().post(f,
                true,
                "",
                "https://203.0.113.10:7080/zhs/evaluateOrder",
                data,
                callback);
    }

}
