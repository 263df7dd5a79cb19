/*
 * Static request builders for the home screen: each method fills a parameter map, adds the stored
 * login credentials when they exist, and passes the map to the shared OkHttpRequest instance as a
 * GET or POST, with the caller's NetCallback receiving the result. The class keeps no state of its
 * own; login data is read again on every call. getCityList also reshapes the response into grouped
 * rows before it reaches the callback. sumitBuyWine first encodes an image and a voice file off
 * the UI thread and only then posts them.
 */
package com.orange.plugapi.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.Base64Util;
import com.orange.applib.util.BitmapCompressor;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.comparater.ProvinceComparater;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.BuyWineUserVo;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.entity.CompetitionPKVo;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.entity.PKCompetitionVo;
import com.orange.pluglib.entity.PkGameDetailVo;
import com.orange.pluglib.entity.SearchResultVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.snetwork.Resp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeNetApi extends GoodNetApi {
    /**
     * 城市列表
     *
     * @param context
     * @param type     【type:1=国内 2=国外】
     * @param id       【首次 id=1 获取省 id=省的id获取城市 id=城市id获取县】
     * @param callback
     */
    public static void getCityList(Fragment context, final int type, int id, final NetCallback<BaseJson<BaseJson<List<CityItemVo>>>> callback) {
        Map<String, Object> map = new HashMap<>();
        final String url = "https://203.0.113.10:7080/zhs//getCityList";
        map.put("type", type);
        map.put("id", id);
        // The Processor gets the raw response and returns that same object after rebuilding its
        // inner list in place, so the grouping below is what later handling sees.
        OkHttpRequest.getInstance().get(context, true, "", url, map, callback, new UiThread.Processor() {
            @Override
            public Object doSomething(Object obj) {
                Resp<BaseJson<BaseJson<List<CityItemVo>>>> json = (Resp<BaseJson<BaseJson<List<CityItemVo>>>>) obj;
                try {
                    if (json.success) {
                        // list and json.data.data.data are the same list object, so sorting,
                        // clearing and refilling it changes the response itself.
                        List<CityItemVo> list = json.data.data.data;
                        // Items are sorted with ProvinceComparater before grouping, so rows inside
                        // a group keep that sorted order.
                        Collections.sort(json.data.data.data, new ProvinceComparater());
                        // group by pinyin initial, each group headed by a level-0 entry
                        LinkedHashMap<String, List<CityItemVo>> map = new LinkedHashMap<>();
                        // LinkedHashMap orders groups by the first pyName seen. For example,
                        // sorted items a(pyName "B"), b("B"), c("C") become header B, a, b, header
                        // C, c. Items with the same pyName are grouped even if they are not next
                        // to each other.
                        for (CityItemVo item : list) {
                            // Every real entry is marked level 1, so a row's level separates it
                            // from the level-0 headers added below.
                            item.level = 1;
                            List<CityItemVo> group = map.get(item.pyName);
                            if (group == null) {
                                group = new ArrayList<>();
                                map.put(item.pyName, group);
                                // A header is made only once per pyName and copies its names from
                                // the first item of that group, so later items never change it.
                                CityItemVo header = new CityItemVo();
                                header.level = 0;
                                header.pName = item.pName;
                                header.pyName = item.pyName;
                                header.zwName = item.zwName;
                                header.cName = item.cName;
                                group.add(header);
                            }
                            group.add(item);
                        }

                        // The list is emptied only after every item sits in some group. Refilling
                        // it from the map's values in key order gives the flattened
                        // header-then-items sequence.
                        list.clear();
                        for (String keys : map.keySet()) {
                            list.addAll(map.get(keys));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a null along json.data.data, is only printed; the
                    // same response object is still returned.
                    e.printStackTrace();
                }
                return json;
            }
        });

    }

    /**
     * 搜索
     *
     * @param context
     * @param type    【type:1=支持人数 2=请求支持时间】
     * @param message 【模糊搜索条件】
     * @param page
     * @param back
     */
    public static void search(Fragment context, int type, String message, int page, NetCallback<BaseJson<List<SearchResultVo>>> back) {
        Map<String, Object> map = new HashMap<>();
        final String url = "https://203.0.113.10:7080/zhs/search";
        map.put("keyword", message);
        map.put("page", page);
        map.put("type", type);

        // Page 1 or lower is sent with the "get" tag and every later page with "load". The type
        // and keyword are passed through unchanged.
        OkHttpRequest.getInstance().get(context, page <= 1 ? "get" : "load", url, map, back);

    }

    /**
     * 抢酒提交
     *
     * @param context  Fragment
     * @param title    标题
     * @param imgs     图片路径
     * @param voice    语音路径
     * @param back     回调
     */
    public static void sumitBuyWine(final Fragment context, final String title, final String type, final String capacity, final String num, final String imgs, final String voice, final String address, final String name, final NetCallback<String> back) {
        // Filled by runInThread and read by runInUi. Index 0 holds the encoded image and index 1
        // the encoded voice, so the order of the two adds matters.
        final List<String> list = new ArrayList<>();
        UiThread.init(context.getContext()).start(new UiThread.UIThreadEvent<String, Object>() {

            @Override
            public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
                // The image is decoded with a 500 by 500 sampling target before conversion to
                // base64, which keeps the posted string smaller than the full-size file.
                Bitmap bitmap = BitmapCompressor.decodeSampledBitmapFromFile(imgs, 500, 500);

                String base64 = BitmapCompressor.bitmapToBase64(bitmap);

                list.add(base64);

                // The voice file is base64-encoded as raw bytes, with no decoding or compression.
                base64 = Base64Util.encodeFileToBase64Binary(voice);
                list.add(base64);

                return null;
            }

            // Runs after runInThread has filled the list, so both encoded strings are ready when
            // the map is built.
            @Override
            public void runInUi(String flag, Object obj, boolean isPublish, float progress) {

                HashMap<String, Object> map = new HashMap();
                UserLoginInfoEntity entity = AppSetting.init(context).getLoginInfo();
                // Without stored login info the request still goes out, just without userId,
                // userUuid and accesstoken.
                if (entity != null) {
                    map.put("userId", entity.userId);
                    map.put("userUuid", entity.userUuid);
                    map.put("accesstoken", entity.accesstoken);
                }

                map.put("title", title);
                map.put("type", type);
                map.put("capacity", capacity);

                map.put("num", num);

                // Each of imageList and voiceList carries a single encoded string taken from the
                // list, despite the plural key names.
                map.put("imageList", list.get(0));
                map.put("voiceList", list.get(1));

                map.put("address", address);
                map.put("name", name);

                // The POST starts only here, inside the UI callback, so no network call is made
                // until both files are encoded.
                OkHttpRequest.getInstance().post(context, true, "", "https://203.0.113.10:7080/zhs/sumitBuyWine", map, back);

            }
        });
    }

    /**
     * 抢酒订单 list
     *
     * @param context
     * @param page
     * @param back
     */
    public static void getRushOrderList(Fragment context, String msg, int page, NetCallback<BaseJson<List<BuyWineUserVo>>> back) {

        // Credentials are read from AppSetting at call time; the caller supplies the message text
        // and page number.
        UserLoginInfoEntity entity = AppSetting.init(context).getLoginInfo();
        HashMap<String, Object> map = new HashMap();
        if (entity != null) {
            map.put("userId", entity.userId);
            map.put("userUuid", entity.userUuid);
            map.put("accesstoken", entity.accesstoken);

        }
        map.put("page", page);
        final String url = "https://203.0.113.10:7080/zhs/getRushOrderList";
        // msg is passed straight into the post call as its message argument; this method does
        // nothing else with it.
        OkHttpRequest.getInstance().post(context, true, msg, url, map, back);

    }

    /**
     * 求购订单list
     *
     * @param context
     * @param back
     */
    public static void getBuyWineList(Fragment context, String mag, int page, NetCallback<BaseJson<List<BuyWineUserVo>>> back) {
        // Same credential and page pattern as getRushOrderList, but sent to the getBuyWineList
        // endpoint.
        UserLoginInfoEntity entity = AppSetting.init(context).getLoginInfo();
        HashMap<String, Object> map = new HashMap();
        if (entity != null) {
            map.put("userId", entity.userId);
            map.put("userUuid", entity.userUuid);
            map.put("accesstoken", entity.accesstoken);
        }
        map.put("page", page);
        final String url = "https://203.0.113.10:7080/zhs/getBuyWineList";
        OkHttpRequest.getInstance().post(context, true, mag, url, map, back);
    }

    /**
     * 求点赞 list
     *
     * @param context Fragment
     * @param page    页码
     * @param back    回调函数
     */
    public static void getqdList(Fragment context, String msg, int page, NetCallback<String> back) {
        // The callback type is NetCallback<String>, so the response is handed on without typed
        // parsing.
        UserLoginInfoEntity entity = AppSetting.init(context).getLoginInfo();
        HashMap<String, Object> map = new HashMap();
        if (entity != null) {
            map.put("userId", entity.userId);
            map.put("userUuid", entity.userUuid);
            map.put("accesstoken", entity.accesstoken);
        }
        map.put("page", page);
        final String url = "https://203.0.113.10:7080/zhs/getqdList";
        OkHttpRequest.getInstance().post(context, true, msg, url, map, back);
    }

    /**
     * 可参与的PK列表
     *
     * @param context
     * @param page
     * @param back
     */
    public static void getPKList(Fragment context, int page, NetCallback<BaseJson<List<PKCompetitionVo>>> back) {
        // No credentials are added here, so the list request carries only the page number.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        final String url = "https://203.0.113.10:7080/zhs/getPKGameList";
        // This uses the get overload without the boolean argument that getCityList and getPKDetail
        // pass as true.
        OkHttpRequest.getInstance().get(context, "", url, map, back);

    }

    /**
     * PK详情
     *
     * @param context  Fragment
     * @param pknumber pk编号
     * @param back     回调
     */
    public static void getPKDetail(Fragment context, String pknumber, NetCallback<BaseJson<PkGameDetailVo>> back) {
        // The request is keyed only by the PK number, with no user fields.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("pknumber", pknumber);
        final String url = "https://203.0.113.10:7080/zhs/getPKGameDetails";
        OkHttpRequest.getInstance().get(context, true, "", url, map, back);
    }

    /**
     * 参与PK
     *
     * @param context  Fragment
     * @param info     用户信息
     * @param pknumber PK编号
     * @param fineWine 酒/瓶
     * @param back
     */
    public static void JoinPK(Fragment context, UserLoginInfoEntity info, String pknumber, String fineWine, NetCallback<String> back) {
        // Credentials come from the caller's info object rather than AppSetting, so info must be
        // non-null when this method is called.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("userId", info.userId);
        map.put("userUuid", info.userUuid);
        map.put("accesstoken", info.accesstoken);
        map.put("pknumber", pknumber);
        map.put("fineWine", fineWine);
        final String url = "https://203.0.113.10:7080/zhs/joinpkGames";
        OkHttpRequest.getInstance().post(context, true, "", url, map, back);

    }

    /**
     * 强酒兑换列表
     *
     * @param context
     * @param page
     * @param back
     */
    public static void getExchangeShopList(View context, boolean progress, int goodsId, int page, NetCallback<BaseJson<List<ExchangeShopVo>>> back) {
        // The View's own Context is used for the login lookup, so this can be called from a view
        // without a Fragment.
        UserLoginInfoEntity entity = AppSetting.init(context.getContext()).getLoginInfo();
        HashMap<String, Object> map = new HashMap();
        if (entity != null) {
            map.put("userId", entity.userId);
            map.put("userUuid", entity.userUuid);
            map.put("accesstoken", entity.accesstoken);
        }
        map.put("goodsId", goodsId);
        map.put("page", page);
        final String url = "https://203.0.113.10:7080/zhs/getExchangeShopList";
        // getWithCache is given the caller's progress flag and a null processor, so the response
        // gets no extra processing step here.
        OkHttpRequest.getInstance().getWithCache(context, progress, "", url, map, back, null);
    }

    /**
     * 兑酒扫描
     *
     * @param context
     * @param payment   支付方式 [1线上 2线下]
     * @param BusinessId  订单编号
     * @param price     价格
     * @param back
     */

    public static void payBill(Fragment context, String payment, String BusinessId, String price, NetCallback<String> back) {
        // Delegates to the Activity overload through the Fragment's host activity, so both entry
        // points build the same request.
        payBill(context.getActivity(), payment, BusinessId, price, back);
    }

    public static void payBill(Activity context, String payment, String BusinessId, String price, NetCallback<String> back) {
        UserLoginInfoEntity entity = AppSetting.init(context).getLoginInfo();
        HashMap<String, Object> map = new HashMap();
        if (entity != null) {
            map.put("userId", entity.userId);
            map.put("userUuid", entity.userUuid);
            map.put("accesstoken", entity.accesstoken);
        }
        map.put("payment", payment);
        map.put("BusinessId", BusinessId);
        // The server keys "BusinessId" and "Price" are capitalized, unlike the camelCase keys used
        // elsewhere.
        map.put("Price", price);
        final String url = "https://203.0.113.10:7080/zhs/payBill";
        OkHttpRequest.getInstance().post(context, true, "", url, map, back);
    }


    /**
     * 用户扫描酒将积分充值
     *
     * @param context
     * @param scanType     用户类型   【1客户 2酒商】
     * @param rechargeUser 充值用户
     * @param codeNumber   二维码编号
     * @param back
     */

    public static void recharge(Fragment context, int scanType, String rechargeUser, String codeNumber, NetCallback<String> back) {
        // scanType picks the user type named in the Javadoc; rechargeUser and codeNumber are sent
        // as the caller provides them.
        HashMap<String, Object> map = new HashMap();
        UserLoginInfoEntity entity = AppSetting.init(context).getLoginInfo();
        if (entity != null) {
            map.put("userId", entity.userId);
            map.put("userUuid", entity.userUuid);
            map.put("accesstoken", entity.accesstoken);
        }
        map.put("scanType", scanType);
        map.put("rechargeUser", rechargeUser);
        map.put("codeNumber", codeNumber);
        final String url = "https://203.0.113.10:7080/zhs/recharge";
        OkHttpRequest.getInstance().post(context, true, "", url, map, back);
    }

    public static void getMyPKList(AbstractViewPagerCotroller context, int page, int type, NetCallback<BaseJson<List<CompetitionPKVo>>> back) {
        final HashMap<String, Object> map = new HashMap<>();
        // Unlike the other methods, this reads the login entity straight from Mdb instead of
        // through AppSetting.
        UserLoginInfoEntity entity = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        if (entity != null) {
            map.put("userId", entity.userId);
            map.put("userUuid", entity.userUuid);
            map.put("accesstoken", entity.accesstoken);
        }
        map.put("page", page);
        map.put("type", type);
        final String url = "https://203.0.113.10:7080/zhs/getMypkGameList";
        // The post goes through the overload that takes an AbstractViewPagerCotroller, with an
        // empty message and no boolean argument.
        OkHttpRequest.getInstance().post(context, "", url, map, back);
    }
}
