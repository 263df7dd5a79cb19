/*
 * Issues the app's HTTP calls through the shared OkHttpRequest instance. Each path is prefixed
 * with BASE_URL, and the parsed BaseJson result goes to the caller's NetCallback. The Fragment is
 * passed along with every request.
 */
package com.orange.plugapi.net;

import android.support.v4.app.Fragment;

import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.BannerVo;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.GoodDetailEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;

import java.util.HashMap;
import java.util.List;

public class BaseNetApi {

    private static final String BASE_URL = "https://203.0.113.10:7080";


    /**
     * 首页banner
     */
    public static void getBanner(Fragment fragment, String flag, final NetCallback<BaseJson<List<BannerVo>>> callback) {

        // A GET with no parameters; flag is passed through unchanged to OkHttpRequest.
        OkHttpRequest.getInstance().get(fragment, flag, BASE_URL + "/zhs/getBanner", null, callback);
    }


    public static void getGoodDetail(Fragment fragment, boolean showLoading, int goodId, NetCallback<BaseJson<GoodDetailEntity>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Login fields are added only when login info exists. Otherwise the request carries just
        // the goods id.
        UserLoginInfoEntity info = AppSetting.init(fragment).getLoginInfo();
        if (info != null) {
            params.put("userId", info.userId);
            params.put("userUuid", info.userUuid);
            params.put("accesstoken", info.accesstoken);
        }
        params.put("id", goodId);

        OkHttpRequest.getInstance().post(fragment, showLoading, "", BASE_URL + "/zhs/getGoodsDetail", params, callback);
    }
}
