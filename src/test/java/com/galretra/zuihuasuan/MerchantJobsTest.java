package com.galretra.zuihuasuan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationClient;
import com.orange.applib.util.Md5;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.plugmainview.HomeTabFragment;
import com.orange.plugmainview.R;
import com.orange.plugmainview.found.WineClassificationFragment;
import com.orange.plugmainview.general.GoodDetailFragment;
import com.orange.plugmainview.general.PromotionGoodDetailFragment;
import com.orange.plugmainview.mine.BusinessPassFragment;
import com.orange.plugmainview.mine.CityCustomFragment;
import com.orange.plugmainview.mine.PostShopInfoFragment;
import com.orange.plugmainview.mine.UploadGoodFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant jobs: certification (商家认证) for an ordinary user, and the merchant channel
 * (商家通道): buying stock from suppliers, the purchase records, and the other channel entries.
 */
public class MerchantJobsTest extends JobTest {

    // ------------------------------------------------------------------ J9 certification

    @Test
    public void applyForMerchantCertification() throws IOException {
        logInAsNewUser("13900000009");
        click(R.id.layout_business);
        assertTrue(top() instanceof PostShopInfoFragment);
        fillShopForm("13900000009");
        click(R.id.tv_shopLocation);
        tap("广东省");
        tap("佛山市");
        assertEquals("广东省 佛山市", text(R.id.tv_shopLocation));
        devicePosition(23.03, 113.11, "广东省佛山市禅城区汾江中路1号");
        click(R.id.img_right_location);
        click(R.id.tv_right);
        assertEquals("广东省佛山市禅城区汾江中路1号", text(R.id.edt_shopAddr));
        pickImages(R.id.img_cart1, R.id.img_cart2, R.id.img_cart3);

        click(R.id.tv_right);
        assertEquals("提交成功!", confirm());
        assertTrue(top() instanceof HomeTabFragment);
        JSONObject info = post("getUserInfo").getJSONObject("data");
        assertEquals("1", info.getString("userType"));
        assertEquals("新酒坊", info.getString("storeName"));
        // the shop stands where the map picker put it
        JSONObject shop = post("getBusinessesDetails", "businessesId", info.getString("storeId"), "lat", "23.03", "lng", "113.11");
        assertEquals("0.0", shop.getJSONObject("data").getString("distance"));
    }

    @Test
    public void certificationStopsAtTheFirstMissingOrWrongEntry() {
        logInAsNewUser("13900000008");
        click(R.id.layout_business);
        click(R.id.tv_right);
        assertEquals("请输入店铺名!", dialog());

        fillShopForm("12345678901");
        click(R.id.tv_right);
        assertEquals("请选择店铺所在地区", dialog());

        click(R.id.tv_shopLocation);
        tap("广东省");
        tap("佛山市");
        click(R.id.tv_right);
        assertEquals("请输入正确的手机号码", dialog());

        type(R.id.edt_phone, "13900000008");
        click(R.id.tv_right);
        assertEquals("请选择身份证和营业执照图片!", dialog());
        assertEquals("0", post("getUserInfo").getJSONObject("data").getString("userType"));
    }

    // ------------------------------------------------------------------ J38 buying stock

    @Test
    public void buyStockFromASupplierAndPayWithBalance() {
        login();
        post("addReceiptAddress", "name", "张三", "phone", "13800000000", "address", "季华路1号");
        click(R.id.layout_business);
        assertTrue(top() instanceof BusinessPassFragment);
        click(R.id.layout_buy_good);
        tap("华南酒业供应链");
        assertEquals("0757-83001111", text(R.id.tv_supplier_phone));
        click(R.id.layout_goods);
        tap("张裕解百纳 整箱6瓶");
        assertEquals("张裕解百纳 整箱6瓶", text(R.id.tv_good_name));

        click(R.id.btn_pay);
        click(R.id.btn_confirm);
        popupClick(R.id.btn_commit);
        assertEquals("提交订单成功", toast());
        ((TextView) popup().findViewById(R.id.et_pwd)).setText("123456");
        popupClick(R.id.btn_pay);
        assertEquals("支付成功!", confirm());

        JSONArray bought = post("getProcurementRecords", "orderType", "1", "page", "1").getJSONObject("data").getJSONArray("orderList");
        assertEquals(1, bought.size());
        assertEquals("佛山酒水批发中心", bought.getJSONObject(0).getString("shopName"));
        assertEquals("20.00", post("getUserInfo").getJSONObject("data").getString("balance"));
    }

    @Test
    public void buyGoodsOpensTheOwnShopTodaysPromotionsAndAWineCategory() {
        login();
        click(R.id.layout_business);
        click(R.id.layout_buy_good);
        click(R.id.layout_own_shop);
        tap("飞天茅台 53度 500ml");
        assertTrue(top() instanceof GoodDetailFragment);
        assertEquals("飞天茅台 53度 500ml", text(R.id.tv_good_name));
        back(2);

        click(R.id.layout_promotions);
        tap("张裕解百纳干红葡萄酒 750ml");
        assertTrue(top() instanceof PromotionGoodDetailFragment);
        assertEquals("张裕解百纳干红葡萄酒 750ml", text(R.id.tv_good_name));
        back(2);

        // 葡萄酒: 顺德美酒坊 sells wine, 南海酒庄 does not
        click(R.id.layout_wine2);
        assertTrue(top() instanceof WineClassificationFragment);
        assertNotNull(shown("顺德美酒坊"));
        assertNull(withText(top().getView(), "南海酒庄"));
    }

    // ------------------------------------------------------------------ J39 purchase records

    @Test
    public void payAPurchaseThenConfirmItsReceiptOnceShipped() {
        login();
        String orderNum = unpaidPurchase();
        click(R.id.layout_business);
        click(R.id.layout_buy_record);
        tap(tab(0), "付款");
        popupClick(R.id.btn_commit);
        ((TextView) popup().findViewById(R.id.et_pwd)).setText("123456");
        popupClick(R.id.btn_pay);
        assertEquals("支付成功!", confirm());
        assertNotNull(shown(tab(1), "订单号:" + orderNum));

        // the user looks at 已完成 before the goods come: nothing there yet
        assertNull(withText(tab(3), "订单号:" + orderNum));
        assertTrue(server.ship(orderNum));
        tap(tab(2), "确认收货");
        assertTrue(ShadowToast.showedToast("确认成功！"));
        assertNotNull(shown(tab(3), "订单号:" + orderNum));
    }

    @Test
    public void purchasePaymentTakesOnlyBalanceAndTheRightPayPassword() {
        login();
        String orderNum = unpaidPurchase();
        click(R.id.layout_business);
        click(R.id.layout_buy_record);
        tap(tab(0), "付款");
        popupClick(R.id.layout_alipay);
        popupClick(R.id.btn_commit);
        assertEquals("暂不支持该支付方式", toast());
        popupClick(R.id.layout_wechat);
        popupClick(R.id.btn_commit);
        assertEquals("暂不支持该支付方式", toast());

        popupClick(R.id.layout_balance);
        popupClick(R.id.btn_commit);
        popupClick(R.id.btn_pay);
        assertEquals("请输入支付密码", toast());
        ((TextView) popup().findViewById(R.id.et_pwd)).setText("000000");
        popupClick(R.id.btn_pay);
        assertEquals("支付密码错误", toast());
        JSONArray unpaid = post("getProcurementRecords", "orderType", "0", "page", "1").getJSONObject("data").getJSONArray("orderList");
        assertEquals(orderNum, unpaid.getJSONObject(0).getString("orderNum"));
    }

    // ------------------------------------------------------------------ J40 other channel entries

    @Test
    public void theOtherChannelEntries() {
        login();
        click(R.id.layout_business);
        click(R.id.layout_upload_good);
        assertTrue(top() instanceof UploadGoodFragment);
        assertEquals("商品信息", text(R.id.tv_title));
        back(1);
        click(R.id.layout_city_custom);
        assertTrue(top() instanceof CityCustomFragment);
        back(1);

        click(R.id.layout_buy_reload);
        type(R.id.et_money, "50");
        click(R.id.btn_next);
        PayTask.setNextResultForTest("9000");
        popupClick(R.id.btn_commit);
        assertEquals("支付成功", toast());
        assertTrue(top() instanceof BusinessPassFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a user (userType 0) on the server, then logs in with it through the app. */
    private void logInAsNewUser(String phone) {
        post("getCode", "phoneNumber", phone, "type", "1");
        post("register", "phoneNumber", phone, "password", Md5.buildAppMd5("abc123"),
                "payPassword", Md5.buildAppMd5("654321"), "pathCode", server.lastCode(phone));
        click(R.id.rad_mine);
        click(R.id.layout_logout);
        type(R.id.edt_phone, phone);
        type(R.id.edt_pwd, "abc123");
        click(R.id.btn_login);
    }

    private void fillShopForm(String phone) {
        type(R.id.edt_shopName, "新酒坊");
        type(R.id.edt_shopAddr, "汾江中路1号");
        type(R.id.edt_contact, "李四");
        type(R.id.edt_phone, phone);
        type(R.id.edt_aliAccount, "ali@example.cn");
        type(R.id.edt_aliName, "李四");
        type(R.id.edt_wechatAcount, "wx123");
        type(R.id.edt_wechatName, "李四");
    }

    /** The device's position and its address, as the AMap stand-in reads them. */
    private void devicePosition(double lat, double lng, String line) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("佛山市");
        address.setSubLocality("禅城区");
        address.setAddressLine(0, line);
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /** Taps each image slot and answers the picker with a picture file. */
    private void pickImages(int... slots) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int slot : slots) {
            click(slot);
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            ArrayList<String> paths = new ArrayList<>();
            paths.add(picture.getPath());
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
            settle();
        }
    }

    /** An unpaid order at a supplier's shop, placed on the server (a precondition). */
    private String unpaidPurchase() {
        JSONObject answer = post("submitOrder", "name", "张三", "phone", "13800000000", "address", "季华路1号",
                "payment_code", "predeposit", "goodsList", "[{\"id\":11,\"num\":1}]");
        return answer.getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    /** Calls the server as the logged-in user's client would (for preconditions and checks). */
    private JSONObject post(String path, String... params) {
        UserLoginInfoEntity login = AppSetting.init(activity).getLoginInfo();
        StringBuilder body = new StringBuilder(login == null ? "client=test"
                : "userId=" + login.userId + "&userUuid=" + login.userUuid + "&accesstoken=" + login.accesstoken);
        try {
            for (int i = 0; i < params.length; i += 2) {
                body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/zhs/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return JSON.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void back(int times) {
        for (int i = 0; i < times; i++) {
            activity.onBackPressed();
            settle();
        }
    }

    /** Switches the top screen's tab pager to a tab, as a swipe does, and gives that tab's page. */
    private View tab(int index) {
        ViewPager pager = find(R.id.pager);
        pager.setCurrentItem(index);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (!(page instanceof PagerTabStrip) && page.getLeft() == index * pager.getWidth()) {
                return page;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** The view showing the text in the root, waiting a little for a slow answer. */
    private View shown(View root, String text) {
        View view = withText(root, text);
        for (int i = 0; i < 5 && view == null; i++) {
            settle();
            view = withText(root, text);
        }
        return view;
    }

    private View shown(String text) {
        return shown(top().getView(), text);
    }

    private void tap(String text) {
        tap(top().getView(), text);
    }

    /** Taps what shows the text in the root: its own click listener, else the list row's item click. */
    private void tap(View root, String text) {
        View view = shown(root, text);
        assertNotNull("no \"" + text + "\" shown on " + top(), view);
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                settle();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
    }

    /** The newest popup window's content, or null. */
    private View popup() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getClass().getName().startsWith("android.widget.PopupWindow")) {
                return views.get(i);
            }
        }
        return null;
    }

    private void popupClick(int id) {
        View popup = popup();
        assertNotNull("no popup", popup);
        popup.findViewById(id).performClick();
        settle();
    }

    /** The message of the latest dialog, answered with its OK button. */
    private String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.findViewById(android.R.id.button1).performClick();
        settle();
        return message;
    }
}
