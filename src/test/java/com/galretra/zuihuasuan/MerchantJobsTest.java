/*
 * Drives the merchant flows through the app against the test server. A new user applies for shop
 * certification, and the form's checks are tested; the seeded login uses the merchant channel for
 * stock buying, purchase records and the other entries. Each test first sets up server state
 * through callAs or the helpers at the bottom. It then taps through the screens and checks both
 * what the app shows and what the server reports afterwards. The purchase-record tabs are 0
 * unpaid, 1 paid, 2 shipped and 3 finished, matching where the tests find an order after each
 * step.
 */
package com.galretra.zuihuasuan;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // A newly registered user is type 0, and for that user the business entry opens the
        // certification form instead of the channel.
        logInAsNewUser("13900000009");
        click(R.id.layout_business);
        assertTrue(top() instanceof PostShopInfoFragment);
        // The form gets the user's own number here; the validation test passes a number that fails
        // the phone check.
        fillShopForm("13900000009");
        // The region picker takes a province and then a city, and the label joins the two with a
        // space.
        click(R.id.tv_shopLocation);
        tap("广东省");
        tap("佛山市");
        assertEquals("广东省 佛山市", text(R.id.tv_shopLocation));
        // Places the device at these coordinates with this address, which the map picker opened
        // next hands back.
        devicePosition(23.03, 113.11, "广东省佛山市禅城区汾江中路1号");
        click(R.id.img_right_location);
        // Here tv_right confirms the map picker, and the typed street is replaced by the full
        // address of the device position; on the form itself tv_right submits.
        click(R.id.tv_right);
        assertEquals("广东省佛山市禅城区汾江中路1号", text(R.id.edt_shopAddr));
        // Each of the three image slots needs a picture, or the submit stops at the image check
        // seen in the next test.
        pickImages(R.id.img_cart1, R.id.img_cart2, R.id.img_cart3);

        click(R.id.tv_right);
        assertEquals("提交成功!", confirm());
        assertTrue(top() instanceof HomeTabFragment);
        // The query runs under the app's session, so it reports the user just certified: type 1,
        // with the shop name typed into the form.
        JSONObject info = callAs(appLogin(), "getUserInfo").getJSONObject("data");
        assertEquals("1", info.getString("userType"));
        assertEquals("新酒坊", info.getString("storeName"));
        // the shop stands where the map picker put it
        JSONObject shop = callAs(appLogin(), "getBusinessesDetails", "businessesId", info.getString("storeId"), "lat", "23.03", "lng", "113.11");
        // The distance is asked from the same 23.03, 113.11 the device stood at, so 0.0 holds only
        // if the map pick became the shop's stored position.
        assertEquals("0.0", shop.getJSONObject("data").getString("distance"));
    }

    /**
     * Each submit shows only the first failing check, in the order shop name, region, phone and
     * images. The form is completed one step at a time so that each dialog comes from the next
     * check.
     */
    @Test
    public void certificationStopsAtTheFirstMissingOrWrongEntry() {
        logInAsNewUser("13900000008");
        click(R.id.layout_business);
        click(R.id.tv_right);
        assertEquals("请输入店铺名!", dialog());

        // 12345678901 fills every text field but is refused by the phone check once a region is
        // set.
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
        // None of the refused submits changed the account, which is still type 0.
        assertEquals("0", callAs(appLogin(), "getUserInfo").getJSONObject("data").getString("userType"));
    }

    // ------------------------------------------------------------------ J38 buying stock

    @Test
    public void buyStockFromASupplierAndPayWithBalance() {
        login();
        // A receipt address is stored on the server before the app reaches the order form.
        callAs(appLogin(), "addReceiptAddress", "name", "张三", "phone", "13800000000", "address", "季华路1号");
        click(R.id.layout_business);
        // For the seeded login, the same business entry opens the merchant channel.
        assertTrue(top() instanceof BusinessPassFragment);
        click(R.id.layout_buy_good);
        tap("华南酒业供应链");
        assertEquals("0757-83001111", text(R.id.tv_supplier_phone));
        click(R.id.layout_goods);
        tap("张裕解百纳 整箱6瓶");
        assertEquals("张裕解百纳 整箱6瓶", text(R.id.tv_good_name));

        // Ordering passes through three popups: order confirmation, payment method, and pay
        // password. The commit places the order, as the toast shows, and with no method picked it
        // goes on to the password step with 123456.
        click(R.id.btn_pay);
        click(R.id.btn_confirm);
        clickIn(popup(), R.id.btn_commit);
        assertEquals("提交订单成功", toast());
        type(popup(), R.id.et_pwd, "123456");
        clickIn(popup(), R.id.btn_pay);
        assertEquals("支付成功!", confirm());

        // orderType 1 is the paid list, which holds exactly this one purchase.
        JSONArray bought = callAs(appLogin(), "getProcurementRecords", "orderType", "1", "page", "1").getJSONObject("data").getJSONArray("orderList");
        assertEquals(1, bought.size());
        assertEquals("佛山酒水批发中心", bought.getJSONObject(0).getString("shopName"));
        // 20.00 is the balance left once this purchase is paid.
        assertEquals("20.00", callAs(appLogin(), "getUserInfo").getJSONObject("data").getString("balance"));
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
        // Two backs leave the detail and then the shop list, returning to the buy-goods page for
        // the next entry.
        back();
        back();

        click(R.id.layout_promotions);
        tap("张裕解百纳干红葡萄酒 750ml");
        assertTrue(top() instanceof PromotionGoodDetailFragment);
        assertEquals("张裕解百纳干红葡萄酒 750ml", text(R.id.tv_good_name));
        back();
        back();

        // 葡萄酒: 顺德美酒坊 sells wine, 南海酒庄 does not
        click(R.id.layout_wine2);
        // The category page must list a shop that sells wine and leave out one that does not.
        assertTrue(top() instanceof WineClassificationFragment);
        assertNotNull(shown(top().getView(), "顺德美酒坊"));
        assertNull(withText(top().getView(), "南海酒庄"));
    }

    // ------------------------------------------------------------------ J39 purchase records

    @Test
    public void payAPurchaseThenConfirmItsReceiptOnceShipped() {
        login();
        // The order is placed under the app's session, so the records page opens with it already
        // in tab 0.
        String orderNum = unpaidPurchase();
        click(R.id.layout_business);
        click(R.id.layout_buy_record);
        tap(tab(0), "付款");
        clickIn(popup(), R.id.btn_commit);
        type(popup(), R.id.et_pwd, "123456");
        clickIn(popup(), R.id.btn_pay);
        assertEquals("支付成功!", confirm());
        // Payment moves the order to tab 1.
        assertNotNull(shown(tab(1), "订单号:" + orderNum));

        // the user looks at 已完成 before the goods come: nothing there yet
        assertNull(withText(tab(3), "订单号:" + orderNum));
        // Once the server ships it, the order offers 确认收货 in tab 2, and confirming moves it to tab
        // 3.
        assertTrue(server.ship(orderNum));
        tap(tab(2), "确认收货");
        assertTrue(ShadowToast.showedToast("确认成功！"));
        assertNotNull(shown(tab(3), "订单号:" + orderNum));

        tap(tab(3), "评价");
        click(R.id.tv_right);
        confirm();
        // Climbs from the 已评价 label to the nearest ancestor that holds a btn_confirm, which is
        // that purchase's row, and requires its button to be hidden.
        View rated = shown(tab(3), "已评价");
        while (rated.findViewById(R.id.btn_confirm) == null) rated = (View) rated.getParent();
        assertTrue("a rated purchase is not offered for comment again", !rated.findViewById(R.id.btn_confirm).isShown());
    }

    /**
     * Alipay and WeChat are refused for purchases with the same toast; only balance reaches the
     * password step.
     */
    @Test
    public void purchasePaymentTakesOnlyBalanceAndTheRightPayPassword() {
        login();
        String orderNum = unpaidPurchase();
        click(R.id.layout_business);
        click(R.id.layout_buy_record);
        tap(tab(0), "付款");
        clickIn(popup(), R.id.layout_alipay);
        clickIn(popup(), R.id.btn_commit);
        assertEquals("暂不支持该支付方式", toast());
        clickIn(popup(), R.id.layout_wechat);
        clickIn(popup(), R.id.btn_commit);
        assertEquals("暂不支持该支付方式", toast());

        clickIn(popup(), R.id.layout_balance);
        clickIn(popup(), R.id.btn_commit);
        clickIn(popup(), R.id.btn_pay);
        // An empty password is refused first, and 000000 is not the pay password 123456 used
        // elsewhere.
        assertEquals("请输入支付密码", toast());
        type(popup(), R.id.et_pwd, "000000");
        clickIn(popup(), R.id.btn_pay);
        assertEquals("支付密码错误", toast());
        JSONArray unpaid = callAs(appLogin(), "getProcurementRecords", "orderType", "0", "page", "1").getJSONObject("data").getJSONArray("orderList");
        // orderType 0 still lists this order, so none of the refused attempts paid it.
        assertEquals(orderNum, unpaid.getJSONObject(0).getString("orderNum"));
    }

    @Test
    public void finishedPurchasesLoadAFailedPageAgainAndStopARefusedRefresh() {
        login();
        // Eleven finished purchases are more than one page, so the list needs a load-more to show
        // them all.
        for (int i = 0; i < 11; i++) finishedPurchase();
        click(R.id.layout_business);
        click(R.id.layout_buy_record);
        // Tab 3 is the finished list.
        SwipeRefreshLoadMoreLayout finished = first(tab(3), SwipeRefreshLoadMoreLayout.class);
        ListView list = finished.getListView();
        loadMoreFailingOnce(list);
        // Footer views are subtracted so that only purchase rows are counted.
        assertEquals("page 2 comes on the next try", 11, list.getAdapter().getCount() - list.getFooterViewsCount());

        // A fresh server login ends the app's session, so the refresh is refused, and its spinner
        // must still stop.
        serverLogin();
        pullToRefresh(finished);
        assertEquals("登录已失效，请重新登录!", dialog());
        assertFalse("still refreshing", finished.isRefreshing());
    }

    // ------------------------------------------------------------------ J40 other channel entries

    @Test
    public void theOtherChannelEntries() {
        login();
        click(R.id.layout_business);
        click(R.id.layout_upload_good);
        assertTrue(top() instanceof UploadGoodFragment);
        assertEquals("商品信息", text(R.id.tv_title));
        back();
        click(R.id.layout_city_custom);
        assertTrue(top() instanceof CityCustomFragment);
        back();

        click(R.id.layout_buy_reload);
        type(R.id.et_money, "50");
        click(R.id.btn_next);
        // The next Alipay result is set before the commit that starts the payment. Without it, the
        // recharge tests in the order jobs show the payment failing.
        PayTask.setNextResultForTest("9000");
        clickIn(popup(), R.id.btn_commit);
        assertEquals("支付成功", toast());
        // A successful reload returns the app to the channel page.
        assertTrue(top() instanceof BusinessPassFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a user (userType 0) on the server, then logs in with it through the app. */
    private void logInAsNewUser(String phone) {
        register(phone, "abc123", "654321");
        // The login uses the second argument that register was given.
        login(phone, "abc123");
    }

    /**
     * Fills every text field of the certification form; the caller chooses the phone so that a
     * wrong number can be tested.
     */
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

    /** Taps each image slot and answers the picker with a picture file. */
    private void pickImages(int... slots) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The read permission is granted so that the picker is not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "card.png");
        // The 40×30 PNG is fully written and its stream closed before any slot is answered with
        // its path.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int slot : slots) {
            click(slot);
            pickImage(picture.getPath());
        }
    }

    /** An order at a supplier's shop paid by Alipay, shipped and received, placed on the server (a precondition). */
    private void finishedPurchase() {
        // submitOrder answers with an array. Its first entry carries the order id, and under data
        // the Alipay trade that alipayPaid then settles.
        JSONObject order = callAs(appLogin(), "submitOrder", "name", "张三", "phone", "13800000000", "address", "季华路1号",
                "payment_code", "alipay", "goodsList", "[{\"id\":11,\"num\":1}]").getJSONArray("data").getJSONObject(0);
        assertTrue(server.alipayPaid(order.getString("data")));
        assertTrue(server.ship(order.getString("orderId")));
        // The same order id goes in as orderNum, and the receipt confirmation leaves the purchase
        // finished.
        callAs(appLogin(), "confirmReceipt", "orderNum", order.getString("orderId"));
    }



    /** An unpaid order at a supplier's shop, placed on the server (a precondition). */
    private String unpaidPurchase() {
        // The predeposit payment code places the order without paying it, so it waits in the
        // unpaid tab.
        JSONObject answer = callAs(appLogin(), "submitOrder", "name", "张三", "phone", "13800000000", "address", "季华路1号",
                "payment_code", "predeposit", "goodsList", "[{\"id\":11,\"num\":1}]");
        return answer.getJSONArray("data").getJSONObject(0).getString("orderId");
    }
}
