/*
 * Builds the account requests: login, registration, profile fetch, message list, password and
 * pay-password changes, profile edits and merchant certification. Each one is posted through the
 * shared OkHttpRequest singleton. Passwords are always hashed with Md5.buildAppMd5 before they
 * enter a parameter map, and most calls add the stored login fields only when a login exists. The
 * avatar and certification calls first compress images to Base64 off the UI thread through
 * UiThread. They then validate the result and post from the UI-thread step, showing an error
 * dialog instead of posting when compression produced nothing usable. Extending ShopCartNetApi
 * makes the cart and order methods reachable through this class too.
 */
package com.orange.plugapi.net;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.orange.applib.util.BitmapCompressor;
import com.orange.applib.util.Md5;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.NoticationVo;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 用户相关接口
 */

public class UserNetApi extends ShopCartNetApi {

    /**
     * 登录
     */
    public static void login(Fragment fragment, String phonenumber, String pwd, NetCallback<BaseJson<UserLoginInfoEntity>> callback) {

        // No stored login is read here. The phone number and hashed password identify the user,
        // and the client field is fixed to "Android", as in regiest.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phonenumber);
        map.put("password", Md5.buildAppMd5(pwd));
        map.put("client", "Android");
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/login", map, callback);
    }

    /**
     * 注册
     */
    public static void regiest(Fragment fragment, String phonenumber, String code, String pwd, String payPwd, AreaChoiceEntity areaChoiceEntity, NetCallback<BaseJson<Map<String, String>>> callback) {
        // Both passwords are hashed separately. areaChoiceEntity must not be null, since its city
        // name becomes area and its province and city ids are sent alongside.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phonenumber);
        map.put("password", Md5.buildAppMd5(pwd));
        map.put("payPassword", Md5.buildAppMd5(payPwd));
        map.put("client", "Android");
        map.put("pathCode", code);
        map.put("area", areaChoiceEntity.city_name);
        map.put("provinceId", areaChoiceEntity.province_id);
        map.put("cityId", areaChoiceEntity.city_id);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/register", map, callback);
    }

    public static void getUserInfo(Fragment fragment, boolean isShowDialog, String accesstoken, String userid, String userUuid, NetCallback<BaseJson<UserInfoEntity>> callback) {

        // The credentials come in as arguments instead of being read from the stored login.
        HashMap<String, Object> map = new HashMap<>();
        map.put("accesstoken", accesstoken);
        map.put("userId", userid);
        map.put("userUuid", userUuid);
        OkHttpRequest.getInstance().post(fragment, isShowDialog, "", "https://203.0.113.10:7080/zhs/getUserInfo", map, callback);
    }


    public static void messageList(Fragment fragment, boolean isShowDialog, int page, NetCallback<BaseJson<List<NoticationVo>>> netCallback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity LoginInfo = AppSetting.init(fragment).getLoginInfo();
        if (LoginInfo != null) {
            map.put("accesstoken", LoginInfo.accesstoken);
            map.put("userId", LoginInfo.userId);
            map.put("userUuid", LoginInfo.userUuid);
        }
        map.put("page", page);
        // The request tag is "get" for the first page (page 1 or lower) and "add" for any later
        // page.
        OkHttpRequest.getInstance().post(fragment, isShowDialog, page <= 1 ? "get" : "add", "https://203.0.113.10:7080/zhs/messageList", map, netCallback);
    }

    /**
     * 更改密码
     */
    public static void changePwd(Fragment fragment, String phonenumber, String code, String pwd, NetCallback<BaseJson<Map<String, String>>> callback) {
        // No login fields are sent. The phone number and verification code identify the account
        // for the reset.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phonenumber);
        map.put("pathCode", code);
        map.put("password", Md5.buildAppMd5(pwd));
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/resetPassword", map, callback);
    }

    /**
     * 修改支付密码
     */
    public static void changePayPwd(Fragment fragment, String phonenumber, String code, String old_pwd, String new_pwd, NetCallback<BaseJson<Map<String, String>>> callback) {

        // Both the old and new pay passwords are hashed. The new one is sent under payPassword,
        // the same key regiest uses.
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity LoginInfo = AppSetting.init(fragment).getLoginInfo();
        if (LoginInfo != null) {
            map.put("accesstoken", LoginInfo.accesstoken);
            map.put("userId", LoginInfo.userId);
            map.put("userUuid", LoginInfo.userUuid);
        }
        map.put("phone", phonenumber);
        map.put("code", code);
        map.put("oldPwd", Md5.buildAppMd5(old_pwd));
        map.put("payPassword", Md5.buildAppMd5(new_pwd));

        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/modifyPayPassword", map, callback);
    }

    /**
     * 更新用户头像
     */
    public static void modifyMyInfo_userIcon(final Fragment fragment, final String tag, ArrayList<String> paths, final NetCallback<String> callback) {
        // Only the first path is used, so an empty list throws before any work starts.
        String userIcon = paths.get(0);
        UiThread.init(fragment.getContext()).setObject(userIcon).showDialog("压缩中", false).start(new UiThread.UIThreadEvent() {

            @Override
            public Object runInThread(String flag, Object object, UiThread.Publisher publisher) {
                // Runs on the worker thread. The file is decoded with 200 by 200 bounds and then
                // turned into Base64, which becomes the object handed to runInUi.
                Bitmap bitmap = BitmapCompressor.decodeSampledBitmapFromFile(object.toString(), 200, 200);
                return BitmapCompressor.bitmapToBase64(bitmap);
            }

            @Override
            public void runInUi(String flag, Object object, boolean ispublish, float schedule) {
                // A null or empty Base64 result shows a failure dialog and sends nothing, so the
                // callback is not called in that case.
                if (object != null && !"".equals(object.toString())) {
                    HashMap<String, Object> map = new HashMap<>();
                    UserLoginInfoEntity user = AppSetting.init(fragment).getLoginInfo();
                    if (user != null) {
                        map.put("accesstoken", user.accesstoken);
                        map.put("userId", user.userId);
                        map.put("userUuid", user.userUuid);
                    }
                    map.put("userIcon", object.toString());
                    // The caller's tag is passed through as the request tag. modifyMyInfo_userName
                    // and modifyMyInfo_userSex post to the same endpoint with a different single
                    // field.
                    OkHttpRequest.getInstance().post(fragment, true, tag, "https://203.0.113.10:7080/zhs/modifyMyInfo", map, callback);
                } else {
                    DialogUtil.showOKDialog(fragment.getActivity(), "图片压缩失败!");
                }
            }
        });
    }

    /**
     * Sends only the nickname field to the shared profile-edit endpoint, with the progress dialog
     * shown.
     */
    public static void modifyMyInfo_userName(Fragment fragment, String userName, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(fragment).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("userNickName", userName);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/modifyMyInfo", map, callback);
    }


    /**
     * Sends only the sex value, as given, to the same profile-edit endpoint.
     */
    public static void modifyMyInfo_userSex(Fragment fragment, String sex, NetCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        UserLoginInfoEntity user = AppSetting.init(fragment).getLoginInfo();
        if (user != null) {
            map.put("accesstoken", user.accesstoken);
            map.put("userId", user.userId);
            map.put("userUuid", user.userUuid);
        }
        map.put("sex", sex);
        OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/modifyMyInfo", map, callback);
    }

    /**
     * 商家认证
     */
    public static void businessCertification(final Fragment fragment, final String shopName, final String address,
                                             final String location, final String contact, final String Phone,
                                             final File IDCardFront, final File IDCardBack, final File businessLicense,
                                             final String AlipayAccount, final String WeChatAccount, final String aliName,
                                             final String wechatName, final File AttachedPicture1, final File AttachedPicture2,
                                             final File AttachedPicture3,
                                             final AreaChoiceEntity choiceEntity, final double lat, final double lon,
                                             final NetCallback<String> callback) {


        // No object is passed to UiThread. The worker step reads the six captured File parameters
        // directly.
        UiThread.init(fragment.getContext()).showDialog("图片压缩中", false).start(new UiThread.UIThreadEvent() {

            @Override
            public Object runInThread(String flag, Object object, UiThread.Publisher publisher) {

                // The list order is fixed: indexes 0 to 2 are ID front, ID back and licence, and 3
                // to 5 are the attachments. runInUi reads the images by these positions.
                List<String> images64 = new LinkedList<>();
                String base64 = BitmapCompressor.bitmapToBase64(BitmapCompressor.decodeSampledBitmapFromFile(IDCardFront, 800, 800));
                images64.add(base64);
                base64 = BitmapCompressor.bitmapToBase64(BitmapCompressor.decodeSampledBitmapFromFile(IDCardBack, 800, 800));
                images64.add(base64);
                base64 = BitmapCompressor.bitmapToBase64(BitmapCompressor.decodeSampledBitmapFromFile(businessLicense, 800, 800));
                images64.add(base64);
                base64 = BitmapCompressor.bitmapToBase64(BitmapCompressor.decodeSampledBitmapFromFile(AttachedPicture1, 800, 800));
                images64.add(base64);
                base64 = BitmapCompressor.bitmapToBase64(BitmapCompressor.decodeSampledBitmapFromFile(AttachedPicture2, 800, 800));
                images64.add(base64);
                base64 = BitmapCompressor.bitmapToBase64(BitmapCompressor.decodeSampledBitmapFromFile(AttachedPicture3, 800, 800));
                images64.add(base64);
                return images64;
            }

            @Override
            public void runInUi(String flag, Object object, boolean ispublish, float schedule) {
                List<String> base64List = (List<String>) object;
                boolean checkOk = true;
                // Example: if IDCardBack fails to compress, index 1 is empty and the error dialog
                // appears. An empty AttachedPicture2 at index 4 still lets the request go out.
                if (base64List == null || base64List.size() < 6) {
                    checkOk = false;
                } else {
                    // only the ID card and licence images are required
                    for (int i = 0; i < 3; i++) {
                        if (TextUtils.isEmpty(base64List.get(i))) {
                            checkOk = false;
                        }
                    }
                }

                if (checkOk == false) {
                    DialogUtil.showOKDialog(fragment.getActivity(), "图片压缩出错，请重试");
                } else {
                    // Reached only after validation, so all six list entries exist. The empty
                    // attachment strings are sent as they are.
                    HashMap<String, Object> map = new HashMap<>();
                    UserLoginInfoEntity user = AppSetting.init(fragment).getLoginInfo();
                    if (user != null) {
                        map.put("accesstoken", user.accesstoken);
                        map.put("userId", user.userId);
                        map.put("userUuid", user.userUuid);
                    }

                    map.put("businessName", shopName);
                    map.put("Contact", contact);
                    map.put("Address", address);
                    map.put("Location", location);
                    map.put("Phone", Phone);

                    map.put("IDCardFront", base64List.get(0));
                    map.put("IDCardBack", base64List.get(1));
                    map.put("businessLicense", base64List.get(2));

                    map.put("AlipayAccount", AlipayAccount);
                    map.put("WeChatAccount", WeChatAccount);
                    map.put("alipayCertification", aliName);
                    map.put("weChatCertification", wechatName);

                    map.put("AttachedPicture1", base64List.get(3));
                    map.put("AttachedPicture2", base64List.get(4));
                    map.put("AttachedPicture3", base64List.get(5));

                    // choiceEntity must not be null, or this step throws on the UI thread after
                    // compression has finished. lat and lon are sent as doubles.
                    map.put("provinceId", choiceEntity.province_id);
                    map.put("cityId", choiceEntity.city_id);
                    map.put("latitude", lat);
                    map.put("longitude", lon);
                    OkHttpRequest.getInstance().post(fragment, true, "", "https://203.0.113.10:7080/zhs/businessCertification", map, callback);
                }
            }
        });
    }
}
