/*
 * Interprets server JSON replies by their errorcode field, treating 202 as success. The check
 * overloads also react to failure: a null reply shows a network error dialog, 101 shows the
 * re-login dialog, and any other code toasts the server message. The checkSuccessOnly overloads
 * return the same success flag but stay silent except for the network error dialog. The overloads
 * accept an org.json object, a raw string parsed with fastjson, or a BaseJson.
 */
package com.orange.pluglib.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.orange.pluglib.entity.BaseJson;

import org.json.JSONObject;

public class NetCheckUtil {

    /**
     * 根据服务器返回值进行判断
     *
     * @param result 返回的json串
     * @return 是否成功
     */

    public static boolean check(Activity activity, JSONObject result) {
        if (result == null) {
            DialogUtil.showOKDialog(activity, "网络错误!");
            return false;
        } else {
            // Success is 202, as in the other overloads. A missing errorcode reads as 0 and falls
            // through to the toast.
            switch (result.optInt("errorcode")) {
                case 202:
                    return true;
                case 101:
                    DialogUtil.showReLoginDialog(activity);
                    return false;
                default:
                    // optString falls back to the default text when the reply has no message
                    // field.
                    Toast.makeText(activity, result.optString("message", "未知错误"), Toast.LENGTH_SHORT).show();
                    return false;
            }
        }
    }

    /**
     * 根据服务器返回值进行判断
     *
     * @param result 返回的结果
     * @return 是否成功
     */

    public static boolean check(Activity activity, BaseJson result) {
        if (result == null) {
            DialogUtil.showOKDialog(activity, "网络错误!");
            return false;
        } else {
            switch (result.errorcode) {
                case 202:
                    return true;
                case 101:
                    DialogUtil.showReLoginDialog(activity);
                    return false;
                default:
                    Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                    return false;
            }
        }
    }

    /**
     * 返回服务器message
     */
    public static String getMessage(String result) {
        // Any parse failure, including non-JSON or null input, is caught and yields the fallback
        // text; valid JSON without a message field returns null instead.
        try {
            return JSON.parseObject(result).getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "未知消息";
    }


    public static boolean check(Activity activity, String result) {
        if (result == null) {
            DialogUtil.showOKDialog(activity, "网络错误!");
            return false;
        } else {
            // The string is parsed once for the switch and again for the toast. A missing
            // errorcode gives a null Integer whose unboxing throws, and malformed JSON throws from
            // the parser; neither is caught here.
            switch (com.alibaba.fastjson.JSONObject.parseObject(result).getInteger("errorcode")) {
                case 202:
                    return true;
                case 101:
                    DialogUtil.showReLoginDialog(activity);
                    return false;
                default:
                    Toast.makeText(activity, com.alibaba.fastjson.JSONObject.parseObject(result).getString("message"), Toast.LENGTH_SHORT).show();
                    return false;
            }
        }
    }

    /**
     * Unlike check, code 101 and every other non-202 code return false with no dialog or toast.
     */
    public static boolean checkSuccessOnly(Activity activity, BaseJson result) {
        if (result == null) {
            DialogUtil.showOKDialog(activity, "网络错误!");
            return false;
        } else {
            switch (result.errorcode) {
                case 202:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * 非正常情况不做提示
     */
    public static boolean checkSuccessOnly(Activity activity, String result) {
        // An empty string is handled like null. Parse errors and a missing errorcode are caught
        // and ignored, so every path except 202 returns false.
        if (TextUtils.isEmpty(result)) {
            DialogUtil.showOKDialog(activity, "网络错误!");
        } else {
            try {
                switch (JSON.parseObject(result).getInteger("errorcode")) {
                    case 202:
                        return true;
                    default:

                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    public static boolean checkSuccessOnly(Activity activity, JSONObject result) {
        if (result == null) {
            DialogUtil.showOKDialog(activity, "网络错误!");
            return false;
        } else {
            // A missing errorcode reads as 0 and so returns false.
            switch (result.optInt("errorcode")) {
                case 202:
                    return true;
                default:
                    return false;
            }
        }
    }


}
