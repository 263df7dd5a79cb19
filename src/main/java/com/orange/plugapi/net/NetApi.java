/*
 * getCode posts the phone number and code type as form fields to the code address with an empty
 * flag. It shows the progress dialog and uses the fragment as tag, so cancelling that tag drops
 * the answer.
 */
package com.orange.plugapi.net;

import android.support.v4.app.Fragment;

import com.orange.plugapi.Urls;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;

import java.util.HashMap;

/**
 * 所有接口的入口，继承整条*NetApi链
 */
public class NetApi extends UserNetApi {

    /**
     * 获取短信验证码，type：1注册，2找回登录密码，3修改支付密码
     */
    public static void getCode(Fragment fragment, String phone, int type, NetCallback<BaseJson<UserLoginInfoEntity>> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phone);
        map.put("type", type);
        OkHttpRequest.getInstance().post(fragment, true, "", Urls.getCode, map, callback);
    }
}
