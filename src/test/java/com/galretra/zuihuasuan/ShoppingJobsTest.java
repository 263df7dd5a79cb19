package com.galretra.zuihuasuan;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationClient;
import com.orange.applib.util.Md5;
import com.orange.plugmainview.R;
import com.orange.plugmainview.found.NearWinerierFragment;
import com.orange.plugmainview.found.WineClassificationFragment;
import com.orange.plugmainview.general.ChoiceAddressFragment;
import com.orange.plugmainview.general.ComplaintShopFragment;
import com.orange.plugmainview.general.ConfirmGoodOrderFragment;
import com.orange.plugmainview.general.GoodCommentListFragment;
import com.orange.plugmainview.general.GoodDetailFragment;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.general.PromotionGoodDetailFragment;
import com.orange.plugmainview.general.ShopCartFragment;
import com.orange.plugmainview.general.ShopInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shopping jobs: promotions, nearby shops and categories, shop and good details, collections,
 * cart, order, payment and shop complaints. The screen is tall enough to show whole lists.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class ShoppingJobsTest extends JobTest {

    /**
     * The device stands near the seeded user's home in Foshan before the app starts, as the
     * location stand-in reads it.
     */
    @Rule
    public final TestRule devicePosition = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(23.0215);
            location.setLongitude(113.1214);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("佛山市");
            address.setSubLocality("禅城区");
            shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
            base.evaluate();
        }
    };

    @Test
    public void localPromotionsOpenThePromotedGoodsDetail() {
        clickRow(top().getView(), "本地促销");
        View grid = find(R.id.swipeLayout);
        assertNotNull(withText(grid, "五粮液 52度 500ml"));
        clickRow(grid, "拉菲传奇波尔多红葡萄酒 750ml");

        assertTrue(top() instanceof PromotionGoodDetailFragment);
        assertEquals("拉菲传奇波尔多红葡萄酒 750ml", text(R.id.tv_good_name));
        assertEquals("138.00", text(R.id.tv_price));
        assertEquals("¥ 168.00", text(R.id.tv_old_price));
    }

    @Test
    public void nearbyShopsShowTheBannerAndAreListedByDistanceFromTheDevice() {
        clickRow(top().getView(), "附近酒商");
        assertTrue(top() instanceof NearWinerierFragment);
        assertEquals(3, first(find(R.id.image_pager), ViewPager.class).getAdapter().getCount());
        assertEquals(Arrays.asList("禅城名酒行", "佛山酒水批发中心", "南海酒庄", "顺德美酒坊"), texts(find(R.id.refreshLayout), R.id.tv_name));

        clickRow(find(R.id.refreshLayout), "南海酒庄");
        assertTrue(top() instanceof ShopInfoFragment);
        assertEquals("南海酒庄", text(R.id.tv_shopName));
    }

    @Test
    public void wineCategoryShopsFollowTheSortBrandAndDistanceChoices() {
        clickRow(top().getView(), "附近酒商");
        clickRow(find(R.id.refreshLayout), "葡萄酒");
        assertTrue(top() instanceof WineClassificationFragment);
        assertEquals(Arrays.asList("禅城名酒行", "佛山酒水批发中心", "顺德美酒坊"), texts(find(R.id.refreshLayout), R.id.tv_name));
        assertEquals("1.1km", texts(find(R.id.refreshLayout), R.id.tv_distance).get(0));

        click(R.id.layout_order);
        clickRow(popup(), "评分最高");
        assertEquals("评分最高", text(R.id.tv_choice3));
        assertEquals(Arrays.asList("顺德美酒坊", "禅城名酒行", "佛山酒水批发中心"), texts(find(R.id.refreshLayout), R.id.tv_name));

        click(R.id.layout_brand);
        assertEquals(Arrays.asList("L", "拉菲", "Z", "张裕"), texts(popup(), R.id.textView));
        clickRow(popup(), "拉菲");
        assertEquals(Collections.singletonList("禅城名酒行"), texts(find(R.id.refreshLayout), R.id.tv_name));

        click(R.id.layout_searchDis);
        clickRow(popup(), "1000米");
        assertEquals("1000米", text(R.id.tv_choice1));
        assertEquals(Collections.emptyList(), texts(find(R.id.refreshLayout), R.id.tv_name));
    }

    @Test
    public void shopDetailDialsTheShopAndListsItsGoods() {
        openShop("禅城名酒行");
        assertEquals("0757-82000001", text(R.id.tv_phone));
        assertEquals(Arrays.asList("拉菲传奇波尔多红葡萄酒 750ml", "张裕解百纳干红葡萄酒 750ml", "飞天茅台 53度 500ml",
                "青岛啤酒小瓶 330ml×24"), texts(top().getView(), R.id.tv_good_name));

        click(R.id.layout_phone);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0757-82000001", dial.getDataString());

        clickRow(top().getView(), "飞天茅台 53度 500ml");
        assertTrue(top() instanceof GoodDetailFragment);
        assertEquals("飞天茅台 53度 500ml", text(R.id.tv_good_name));
        assertEquals("1499.0", text(R.id.tv_price));
    }

    @Test
    public void goodDetailShowsItsLatestCommentsAndTheListShowsThemAll() {
        for (int i = 1; i <= 4; i++) {
            buyReceiveAndRate(2, "第" + i + "瓶很好");
        }
        openShop("禅城名酒行");
        clickRow(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        assertEquals("商品评价(4)", text(R.id.tv_comm_num));
        assertEquals(Arrays.asList("第4瓶很好", "第3瓶很好", "第2瓶很好"), texts(find(R.id.lv_userComm), R.id.tv_content));

        clickRow(find(R.id.lv_userComm), "第4瓶很好");
        assertTrue(top() instanceof GoodCommentListFragment);
        assertEquals(Arrays.asList("第4瓶很好", "第3瓶很好", "第2瓶很好", "第1瓶很好"), texts(find(R.id.swipeLayout), R.id.tv_content));
    }

    @Test
    public void collectAndUncollectAShopAndAGood() {
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        click(R.id.tv_collect);
        assertEquals("收藏成功", dialog());
        assertEquals("取消收藏", text(R.id.tv_collect));
        assertEquals("1", text(R.id.tv_likeCount));

        clickRow(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.rab_collect);
        assertEquals("收藏成功", toast());
        assertTrue(((RadioButton) find(R.id.rab_collect)).isChecked());
        click(R.id.rab_collect);
        assertEquals("已取消收藏!", toast());
        assertFalse(((RadioButton) find(R.id.rab_collect)).isChecked());

        activity.onBackPressed();
        settle();
        click(R.id.tv_collect);
        assertEquals("已取消收藏", dialog());
        assertEquals("加入收藏", text(R.id.tv_collect));
        assertEquals("0", text(R.id.tv_likeCount));
    }

    @Test
    public void collectingWhileLoggedOutOpensTheLogin() {
        openShop("禅城名酒行");
        click(R.id.tv_collect);
        assertTrue(top() instanceof LoginFragment);
        activity.onBackPressed();
        settle();

        clickRow(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.rab_collect);
        assertTrue(top() instanceof LoginFragment);
        activity.onBackPressed();
        settle();
        assertFalse(((RadioButton) find(R.id.rab_collect)).isChecked());
    }

    @Test
    public void cartTakesGoodsOfAShopAndLetsTheUserSelectChangeAndRemoveEach() {
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        addToCart("张裕解百纳干红葡萄酒 750ml", 2);
        activity.onBackPressed();
        settle();
        addToCart("拉菲传奇波尔多红葡萄酒 750ml", 1);
        click(R.id.img_right);
        assertTrue(top() instanceof ShopCartFragment);
        View cart = find(R.id.listView);
        assertEquals(Collections.singletonList("禅城名酒行"), texts(cart, R.id.tv_name));
        assertEquals(Arrays.asList("张裕解百纳干红葡萄酒 750ml", "拉菲传奇波尔多红葡萄酒 750ml"), texts(cart, R.id.tv_goodName));
        assertEquals(Arrays.asList("x2", "x1"), texts(cart, R.id.tv_count));
        assertEquals("334.00", text(R.id.tv_totalPrice));

        goodRow(cart, "张裕解百纳干红葡萄酒 750ml").findViewById(R.id.rad_home).performClick();
        assertEquals("138.00", text(R.id.tv_totalPrice));

        clickText(cart, "编辑");
        clickText(goodRow(cart, "拉菲传奇波尔多红葡萄酒 750ml"), "+");
        clickText(goodRow(cart, "张裕解百纳干红葡萄酒 750ml"), "删除");
        clickText(cart, "完成");
        assertEquals(Collections.singletonList("拉菲传奇波尔多红葡萄酒 750ml"), texts(cart, R.id.tv_goodName));
        assertEquals(Collections.singletonList("x2"), texts(cart, R.id.tv_count));
        assertEquals("276.00", text(R.id.tv_totalPrice));
    }

    @Test
    public void checkoutRefusesAnEmptyCartAndAShopBeingEdited() {
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        clickRow(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.img_right);
        assertEquals("暂无商品!", dialog());
        click(R.id.btn_confirm);
        assertEquals("没有商品信息!", dialog());
        activity.onBackPressed();
        settle();

        click(R.id.btn_add_car);
        click(R.id.img_right);
        clickText(find(R.id.listView), "编辑");
        click(R.id.btn_confirm);
        assertEquals("请编辑完成后在提交!", dialog());
        assertTrue(top() instanceof ShopCartFragment);
    }

    @Test
    public void goodsOrderIsSubmittedWithTheChosenAddressAndDelivery() {
        addAddresses();
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        addToCart("张裕解百纳干红葡萄酒 750ml", 2);
        activity.onBackPressed();
        settle();
        addToCart("拉菲传奇波尔多红葡萄酒 750ml", 1);
        click(R.id.img_right);
        click(R.id.btn_confirm);
        assertTrue(top() instanceof ConfirmGoodOrderFragment);
        assertEquals("老酒友", text(R.id.tv_name));
        assertEquals(Arrays.asList("张裕解百纳干红葡萄酒 750ml", "拉菲传奇波尔多红葡萄酒 750ml"), texts(find(R.id.listView), R.id.tv_goodName));
        assertEquals("334.0", text(R.id.tv_totalPrice));

        click(R.id.layout_choiceAddr);
        assertTrue(top() instanceof ChoiceAddressFragment);
        clickRow(find(R.id.lv_address), "13900000002");
        assertTrue(top() instanceof ConfirmGoodOrderFragment);
        assertEquals("王小二", text(R.id.tv_name));
        assertEquals("13900000002", text(R.id.tv_phone));
        assertEquals("广东省佛山市南海区桂城街道2号", text(R.id.tv_address));

        click(R.id.layout_song);
        clickRow(popup(), "送货上门");
        clickText(popup(), "确定");
        assertEquals("送货上门", text(R.id.tv_deliveryType));

        click(R.id.btn_confirm);
        clickText(popup(), "确认支付");
        assertEquals("提交订单成功", toast());
        assertNotNull(popup().findViewById(R.id.et_pwd));
        JSONObject order = unpaidOrders().getJSONObject(0);
        assertEquals("344.00", order.getString("totalPrice"));
        assertEquals("10.00", order.getString("freight"));
        assertEquals("3", order.getString("productCount"));
    }

    @Test
    public void balancePaymentRefusesAWrongPayPasswordAndTakesTheOrderTotal() {
        buyNowWith("余额支付");
        type(popup(), R.id.et_pwd, "654321");
        clickText(popup(), "支付");
        assertEquals("支付密码错误", toast());
        type(popup(), R.id.et_pwd, "123456");
        clickText(popup(), "支付");
        assertEquals("支付成功!", confirmDialog());
        assertTrue(top() instanceof GoodDetailFragment);

        for (int i = 0; i < 3; i++) {
            activity.onBackPressed();
            settle();
        }
        click(R.id.rad_mine);
        assertEquals("402.00", text(R.id.tv_banlance));
        assertEquals(0, unpaidOrders().size());
    }

    @Test
    public void alipayPaymentIsShownPaidOnlyWhenAlipayAnswersPaid() {
        buyNowWith("支付宝支付");
        assertEquals("支付失败", toast());

        PayTask.setNextResultForTest("9000");
        click(R.id.btn_confirm);
        clickText(popup(), "确认支付");
        assertEquals("支付成功", toast());
        assertEquals("支付成功!", confirmDialog());
        assertTrue(top() instanceof GoodDetailFragment);
    }

    @Test
    public void paymentNeedsAPayPasswordAndRefusesWeChat() {
        buyNowWith("余额支付");
        clickText(popup(), "支付");
        assertEquals("请输入支付密码", toast());

        click(R.id.btn_confirm);
        clickRow(popup(), "微信支付");
        clickText(popup(), "确认支付");
        assertEquals("暂不支持该支付方式", toast());
        assertEquals(1, unpaidOrders().size());
    }

    @Test
    public void complaintAboutAShopIsSent() {
        login();
        click(R.id.rad_home);
        openShop("南海酒庄");
        click(R.id.tv_complaint);
        assertTrue(top() instanceof ComplaintShopFragment);
        assertEquals("南海酒庄", text(R.id.tv_shopName));
        type(R.id.edt_title, "送货太慢");
        type(R.id.edt_content, "下单三天还没送到");
        click(R.id.tv_right);
        assertEquals("提交成功", toast());
        assertTrue(top() instanceof ShopInfoFragment);
    }

    @Test
    public void complaintNeedsALoginATitleAndAText() {
        openShop("南海酒庄");
        click(R.id.tv_complaint);
        assertTrue(top() instanceof LoginFragment);
        type(R.id.edt_phone, "13800000000");
        type(R.id.edt_pwd, "123456");
        click(R.id.btn_login);

        click(R.id.tv_complaint);
        click(R.id.tv_right);
        assertEquals("请输入投诉标题", dialog());
        type(R.id.edt_title, "送货太慢");
        click(R.id.tv_right);
        assertEquals("请输入投诉内容", dialog());
        assertTrue(top() instanceof ComplaintShopFragment);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Logged in with an address: 张裕解百纳 (98.00) → 立即购买 → 提交订单 → the payment method → 确认支付.
     */
    private void buyNowWith(String method) {
        addAddresses();
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        clickRow(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.btn_pay);
        assertTrue(top() instanceof ConfirmGoodOrderFragment);
        assertEquals("老酒友", text(R.id.tv_name));
        click(R.id.btn_confirm);
        clickRow(popup(), method);
        clickText(popup(), "确认支付");
    }

    private void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * The message of the latest dialog, answered with its OK button.
     */
    private String confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.findViewById(android.R.id.button1).performClick();
        settle();
        return message;
    }

    /**
     * Two delivery addresses of the seeded user, the first being the default, added through the
     * server before the app logs in.
     */
    private void addAddresses() {
        String user = session();
        api("addReceiptAddress?" + user, "name", "老酒友", "phone", "13800000000", "postcode", "528000",
                "province", "广东省", "city", "佛山市", "area", "禅城区", "address", "祖庙路1号");
        api("addReceiptAddress?" + user, "name", "王小二", "phone", "13900000002", "postcode", "528200",
                "province", "广东省", "city", "佛山市", "area", "南海区", "address", "桂城街道2号");
    }

    /**
     * The user's orders awaiting payment, read with a new server session (which ends the app's).
     */
    private JSONArray unpaidOrders() {
        return api("myOrder?" + session(), "orderType", "0", "page", "1").getJSONObject("data").getJSONArray("orderList");
    }

    /**
     * Logs the seeded user in on the server; the query part naming that session.
     */
    private String session() {
        JSONObject auth = api("login", "phoneNumber", "13800000000", "password", md5("123456")).getJSONObject("data");
        return "userId=" + auth.getString("userId") + "&userUuid=" + auth.getString("userUuid")
                + "&accesstoken=" + auth.getString("accesstoken");
    }

    /**
     * From the shop page: the good's detail, the quantity and 加入购物车.
     */
    private void addToCart(String good, int count) {
        clickRow(top().getView(), good);
        for (int i = 1; i < count; i++) {
            clickText(find(R.id.choice_num), "+");
        }
        click(R.id.btn_add_car);
        assertEquals("加入购物车成功", toast());
    }

    /**
     * The cart row of a good.
     */
    private View goodRow(View cart, String good) {
        View view = withText(cart, good);
        assertNotNull("no \"" + good + "\" shown", view);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Home → 附近酒商 → the shop's row.
     */
    private void openShop(String name) {
        clickRow(top().getView(), "附近酒商");
        clickRow(find(R.id.refreshLayout), name);
        assertTrue(top() instanceof ShopInfoFragment);
        assertEquals(name, text(R.id.tv_shopName));
    }

    /**
     * Another session of the seeded user buys one of the good, pays with the balance, the shop
     * ships, and the user confirms receipt and rates it with the text: the server's own calls.
     */
    private void buyReceiveAndRate(int goodId, String comment) {
        String user = session();
        String sn = api("submitOrder?" + user, "name", "老酒友", "address", "祖庙路1号", "phone", "13800000000",
                "goodsList", "[{\"id\":" + goodId + ",\"num\":1}]", "payment_code", "predeposit")
                .getJSONArray("data").getJSONObject(0).getString("orderId");
        api("payOrder?" + user, "orderType", "2", "paypassword", md5("123456"), "orderIds", "[{\"orderId\":\"" + sn + "\"}]");
        assertTrue(server.ship(sn));
        api("confirmReceipt?" + user, "orderNum", sn);
        assertEquals(202, api("evaluateOrder?" + user, "orderNum", sn,
                "goods", "[{\"goodsId\":" + goodId + ",\"content\":\"" + comment + "\",\"scores\":5}]").getIntValue("errorcode"));
    }

    private JSONObject api(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/zhs/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(String s) {
        return Md5.buildAppMd5(s);
    }

    /**
     * The content of the popup shown last.
     */
    private View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup shown", window != null && window.isShowing());
        return window.getContentView();
    }

    /**
     * Taps the list row or tile that shows the text: the nearest clickable view around it.
     */
    private void clickRow(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * The texts of the shown views with this id under root, in screen order.
     */
    private List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i), id));
            }
        }
        return out;
    }

    private static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
