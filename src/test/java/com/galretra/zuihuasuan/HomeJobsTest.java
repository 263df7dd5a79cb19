/*
 * User scenarios for the home, location, scan and found tabs, run from the app's first screen
 * against the test backend held by the JobTest base. Tests tap and type as a user would and check
 * toasts, dialogs, the top fragment or shown text. Some also call the server directly through
 * callAs and serverLogin to seed data or to make the app's login stale. Scans are fed by writing a
 * QR code to a PNG file and passing its path to pickImage; those tests use native graphics so the
 * written pixels are real.
 */
package com.galretra.zuihuasuan;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.plugmainview.HomeTabFragment;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.ChatFragment;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.general.ShopInfoFragment;
import com.orange.plugmainview.home.AddFriendFragment;
import com.orange.plugmainview.home.LocationFragment;
import com.orange.plugmainview.home.menu.AskQuestionFragment;
import com.orange.plugmainview.home.menu.BuyWineAdminFragment;
import com.orange.plugmainview.home.menu.BuyWineUserFragment;
import com.orange.plugmainview.home.menu.CultureListFragment;
import com.orange.plugmainview.home.menu.PublicPartyFragment;
import com.orange.plugmainview.home.scan.ScanGoodInfoFragment;
import com.orange.plugmainview.home.scan.ScanGoodListSubFragment;
import com.orange.plugmainview.home.scan.ScanPayFragment;
import com.orange.plugmainview.home.scan.WineLifeListFragment;
import com.orange.plugmainview.mine.BusinessPassFragment;
import com.orange.plugmainview.mine.PostShopInfoFragment;

import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home, location, scan and found-tab jobs, run from MainActivity as the user does them.
 */
public class HomeJobsTest extends JobTest {

    // ------------------------------------------------------------------ J7 address book

    @Test
    public void addressBookAddEditSetDefaultAndDelete() {
        login();
        click(R.id.layout_login);
        click(R.id.layout_account_detail);
        click(R.id.layout_receipt_address);
        assertEquals("暂无收货地址", confirm());   // OK opens the add form
        addAddress("张三", "13900000001", "祖庙路1号", "广东省", "佛山市", "禅城区");
        assertEquals("增加地址成功!", toast());
        // The first address becomes the default. Its row joins province, city, area and detail
        // without spaces, after the [默认] mark.
        assertShown("[默认]广东省佛山市禅城区祖庙路1号");

        click(R.id.btn_add_address);
        addAddress("李四", "13900000002", "天河路2号", "广东省", "广州市", "天河区");
        assertShown("广东省广州市天河区天河路2号");

        // Tapping a row opens it prefilled for editing, so only the name is retyped.
        tap("李四");
        type(R.id.et_name, "李小四");
        click(R.id.tv_right);
        assertEquals("success", toast());
        tap("李小四");
        click(R.id.btn_default_address);
        assertEquals("设置成功", toast());
        // Making the second address the default moves the mark off the first.
        assertShown("[默认]广东省广州市天河区天河路2号");
        assertShown("广东省佛山市禅城区祖庙路1号");

        clickText(top().getView(), "删除");         // the first row's swipe menu
        assertEquals("确认删除这个收货地址?", confirm());
        // confirm() reads and accepts the question, so the delete goes ahead.
        assertEquals("删除成功!", toast());
        // withText returns null once no view on the top screen shows the text.
        assertNull(withText(top().getView(), "张三"));
        assertShown("李小四");
    }

    @Test
    public void addressFormAsksForEachMissingField() {
        login();
        click(R.id.layout_login);
        click(R.id.layout_account_detail);
        click(R.id.layout_receipt_address);
        confirm();
        // Each save names only the first empty field, in the order name, phone, detail, then
        // province and city.
        click(R.id.btn_save_address);
        assertEquals("请输入收货人姓名", dialog());
        type(R.id.et_name, "张三");
        click(R.id.btn_save_address);
        assertEquals("请输入手机号码", dialog());
        type(R.id.et_phone, "13900000001");
        click(R.id.btn_save_address);
        assertEquals("请输入详细地址", dialog());
        type(R.id.et_address_detail, "祖庙路1号");
        click(R.id.btn_save_address);
        assertEquals("请选择省、市", dialog());
        back();
        assertNull(withText(top().getView(), "张三"));   // nothing was saved
    }

    // ------------------------------------------------------------------ J11 my city

    @Test
    public void chooseMyCityByProvinceAndCity() {
        click(R.id.tv_chooicecity);
        tap("广东省");
        tap("广州市");
        // The choice shows on the home city button and is stored in AppSetting as the chosen area.
        assertEquals("广州市", text(R.id.tv_chooicecity));
        assertEquals("广州市", AppSetting.init(activity).getChoiceArea().city_name);
    }

    @Test
    public void currentPositionRowNeedsAFix() {
        click(R.id.tv_chooicecity);
        // Without a device position, the current-position row shows the locating text.
        assertEquals("定位中", text(R.id.tv_currCity));
        click(R.id.layout_selectCurr);                // no fix: nothing happens
        assertTrue(top() instanceof LocationFragment);
        // No area is stored without a choice.
        assertNull(AppSetting.init(activity).getChoiceArea());

        back();
        // Once a device position is set through devicePosition, the reopened screen resolves it to
        // a province and city, and the row becomes selectable.
        devicePosition(23.02, 113.12, null);
        click(R.id.tv_chooicecity);
        assertEquals("广东省 佛山市", text(R.id.tv_currCity));
        click(R.id.layout_selectCurr);
        assertEquals("佛山市", text(R.id.tv_chooicecity));
        assertEquals("佛山市", AppSetting.init(activity).getChoiceArea().city_name);
    }

    // ------------------------------------------------------------------ J12 wine-coin balance

    @Test
    public void homeShowsAndRefreshesMyWineCoins() throws IOException {
        // While logged out, home shows -- and hides the refresh control.
        assertEquals("--", text(R.id.tv_home_dorllsum));
        assertFalse(find(R.id.tv_refresh).isShown());
        login();
        click(R.id.rad_home);
        assertEquals("100", text(R.id.tv_home_dorllsum));

        // Credits the seeded phone on the server behind the app's back, so only a refresh shows
        // the change: 100 + 50 = 150.
        callAs(appLogin(), "recharge", "scanType", "1", "rechargeUser", "13800000000",   // a code used elsewhere
                "codeNumber", "ZHS-COIN-50-0003");
        click(R.id.tv_refresh);
        assertEquals("150", text(R.id.tv_home_dorllsum));
    }

    @Test
    public void refreshAfterLoginElsewhereAsksToLogInAgain() throws IOException {
        login();
        click(R.id.rad_home);
        // A fresh server-side login leaves the app's token out of date, so the next coin refresh
        // is refused.
        serverLogin();
        click(R.id.layout_coinShow);
        // A refused refresh drops the count back to -- as well as asking the user to log in again.
        assertEquals("--", text(R.id.tv_home_dorllsum));
        assertEquals("登录已失效，请重新登录!", dialog());
    }

    // ------------------------------------------------------------------ J13 search

    @Test
    public void searchGoodsThenShops() {
        login();
        click(R.id.rad_home);
        click(R.id.layout_search);
        // search sets the text and fires the search action; matching goods show with their prices.
        search("拉菲");
        assertShown("拉菲传奇波尔多红葡萄酒 750ml");
        assertShown("138.00");
        assertShown("拉菲珍藏波尔多红葡萄酒 750ml");

        click(R.id.tv_cancel);
        click(R.id.tv_choice);
        // The choice popup switches the search from goods to shops, and the label confirms the
        // switch.
        clickIn(popup(), R.id.pop_btn_shop);
        assertEquals("店铺", text(R.id.tv_choice));
        search("酒庄");
        assertShown("南海酒庄");
        // Shops that do not match are left out.
        assertNull(withText(top().getView(), "禅城名酒行"));
    }

    // ------------------------------------------------------------------ J14 coin codes

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanACoinCodeTopsUpMyCoins() throws IOException {
        // Native graphics mode makes the written PNG hold real pixels, which the scanner must
        // decode.
        loginAndGrantCamera();
        click(R.id.layout_coin);
        click(R.id.img_selectPicture);
        pickImage(qrImage("ZHS-COIN-10-0001"));
        assertEquals("充值成功，13800000000获得10美酒币", confirm());   // OK closes the scanner
        // The seeded 100 coins plus the code's 10 make 110.
        assertEquals("110", text(R.id.tv_home_dorllsum));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void giftACoinCodeToAnotherPhone() throws IOException {
        register("13900000009", "123456", "123456");
        loginAndGrantCamera();
        click(R.id.layout_coin);
        click(R.id.img_edtPhone);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The phone dialog's input is the first EditText in its window, and button1 is its
        // positive button.
        first(ask.getWindow().getDecorView(), EditText.class).setText("13900000009");
        ask.findViewById(android.R.id.button1).performClick();
        click(R.id.img_selectPicture);
        pickImage(qrImage("ZHS-COIN-50-0003"));
        // Gifting asks first and then reports the result; both dialogs are accepted.
        assertEquals("是否确认赠送美酒比充值给13900000009用户?", confirm());
        assertEquals("充值成功，13900000009获得50美酒币", confirm());
        assertEquals("100", text(R.id.tv_home_dorllsum));   // my own coins stay
    }

    // ------------------------------------------------------------------ J15 scan to pay a shop

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAShopCodeAndPayWithBalance() throws IOException {
        // The scanned text is the shop JSON that the pay scanner reads.
        openShopPayment("{\"shopId\":2}");
        assertEquals("南海酒庄", text(R.id.tv_shopName));
        type(R.id.edt_price, "12.50");
        click(R.id.btn_ok);
        popup().findViewById(R.id.btn_commit).performClick();    // balance is the default
        settle();
        // type and clickIn are given the popup because its views sit outside the activity's view
        // tree.
        type(popup(), R.id.et_pwd, "123456");
        clickIn(popup(), R.id.btn_pay);
        assertEquals("支付成功!", confirm());
        click(R.id.rad_mine);
        // 500.00 − 12.50 = 487.50 on Mine.
        assertShown("487.50");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shopPaymentChecksAmountMethodAndPassword() throws IOException {
        openShopPayment("{\"shopId\":1}");
        click(R.id.btn_ok);
        // An empty amount is refused before the payment-method popup opens.
        assertEquals("请输入消费金额", dialog());
        type(R.id.edt_price, "20");
        click(R.id.btn_ok);
        popup().findViewById(R.id.layout_wechat).performClick();
        clickIn(popup(), R.id.btn_commit);
        // The layout_wechat choice is refused with a toast and the popup stays open, so the
        // balance row can be chosen next.
        assertEquals("暂不支持该支付方式", toast());
        popup().findViewById(R.id.layout_balance).performClick();
        clickIn(popup(), R.id.btn_commit);
        popup().findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入支付密码", toast());
        // 654321 differs from the seeded pay password, 123456.
        type(popup(), R.id.et_pwd, "654321");
        clickIn(popup(), R.id.btn_pay);
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(again.isShowing());                          // the password is asked again
        assertNotNull(again.getContentView().findViewById(R.id.et_pwd));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shopPaymentByAlipayStaysUnpaid() throws IOException {
        openShopPayment("{\"shopId\":1}");
        type(R.id.edt_price, "20");
        click(R.id.btn_ok);
        popup().findViewById(R.id.layout_alipay).performClick();
        clickIn(popup(), R.id.btn_commit);
        // The layout_alipay choice ends in failure, and the payment screen stays on top.
        assertEquals("支付失败", toast());
        assertTrue(top() instanceof ScanPayFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCodeWithoutAShopIsRefused() throws IOException {
        loginAndGrantCamera();
        click(R.id.layout_buy);
        click(R.id.img_selectPicture);
        pickImage(qrImage("ZHS-COIN-10-0001"));
        // A coin code carries no shop, so the pay scanner refuses it.
        assertEquals("没有扫描到店铺信息!", dialog());
    }

    // ------------------------------------------------------------------ J35 create a shop

    @Test
    public void createShopOpensTheMerchantChannel() {
        login();
        click(R.id.rad_home);
        click(R.id.btn_add);
        clickIn(popup(), R.id.layout_pop_createshop);
        // The seeded user goes straight to the merchant channel.
        assertTrue(top() instanceof BusinessPassFragment);
    }

    @Test
    public void createShopAsksToLogInThenCertifiesAnOrdinaryUser() throws IOException {
        register("13900000008", "123456", "123456");
        click(R.id.btn_add);
        clickIn(popup(), R.id.layout_pop_createshop);
        // register leaves the app logged out, so the first create-shop tap opens login.
        assertTrue(top() instanceof LoginFragment);
        type(R.id.edt_phone, "13900000008");
        type(R.id.edt_pwd, "123456");
        click(R.id.btn_login);
        click(R.id.btn_add);
        clickIn(popup(), R.id.layout_pop_createshop);
        // Logged in as the new ordinary user, the same tap opens the shop form.
        assertTrue(top() instanceof PostShopInfoFragment);
    }

    // ------------------------------------------------------------------ J41 buy-wine requests

    @Test
    public void postABuyWineRequestAndSeeItInMyList() {
        openBuyWineForm();
        fillBuyWineForm();
        click(R.id.tv_right);
        assertEquals("发布成功", confirm());
        assertTrue(top() instanceof BuyWineUserFragment);
        SwipeRefreshLoadMoreLayout requests = find(R.id.listView);
        // The new request is the only one in the list.
        assertEquals(1, requests.getListView().getAdapter().getCount());
        pullToRefresh(requests);
        // A pulled refresh must end with the spinner stopped.
        assertFalse("still refreshing", requests.isRefreshing());
    }

    @Test
    public void aBuyWineRequestThatCannotBeSentSaysSoAndKeepsTheForm() {
        openBuyWineForm();
        fillBuyWineForm();
        // Points requests at a local address where the send fails. This is done only after the
        // form is filled, so only the submit meets the failure.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:9");
        click(R.id.tv_right);
        assertEquals("网络错误，请稍后重试!", dialog());
        // The typed brand is kept after the failure.
        assertEquals("茅台", text(R.id.edt_brand));
    }

    @Test
    public void myBuyWineRequestsLoadWhenTheListOpens() {
        postBuyWineRequests(1);
        login();
        click(R.id.rad_home);
        tap("求购");
        // The list loads when it opens, without a pull.
        assertEquals(1, ((SwipeRefreshLoadMoreLayout) find(R.id.listView)).getListView().getAdapter().getCount());
    }

    @Test
    public void grabOrdersListTheOpenRequestsPageByPage() {
        postBuyWineRequests(11);
        login();
        click(R.id.rad_foune);
        tap("抢单");
        SwipeRefreshLoadMoreLayout requests = find(R.id.listView);
        ListView list = requests.getListView();
        // The first page holds 10 of the 11 requests; footers are subtracted because the adapter
        // count includes them.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        ((BuyWineAdminFragment) top()).onLoadMore();   // the list never turns load-more on, so no scroll asks for it
        settle();
        assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
        pullToRefresh(requests);
        assertFalse("still refreshing", requests.isRefreshing());
        // A refresh returns to page one, so the list shows 10 rows again.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void buyWineRequestAsksForEachField() {
        openBuyWineForm();
        // Fields and prompts are paired by index. Each field gets x after its prompt, so the next
        // submit reaches the next check.
        int[] fields = {R.id.edt_brand, R.id.edt_type, R.id.edt_weight, R.id.edt_num, R.id.edt_addr, R.id.edt_name};
        String[] asks = {"请输入品牌!", "请输入类型!", "请输入含净量!", "请输入数量!", "请输入地址!", "请输入收货人!"};
        for (int i = 0; i < fields.length; i++) {
            click(R.id.tv_right);
            assertEquals(asks[i], dialog());
            type(fields[i], "x");
        }
    }

    @Test
    public void aRecordedVoiceIsSentWithTheRequest() throws Exception {
        openBuyWineForm();
        fillBuyWineForm();
        View record = find(R.id.btn_record);
        // ACTION_DOWN starts the recording; the test then writes the file the recording would
        // leave in the cache directory.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "1.amr"))) {
            out.write("voice".getBytes(StandardCharsets.UTF_8));    // what the microphone gave
        }
        Thread.sleep(2100);                                           // RecordButton keeps 2 s or more
        // The up event's time, 2100 ms, matches the real sleep.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        click(R.id.tv_right);

        // The app's login fetches page 1 to learn the new request's id, which names its voice file
        // on the server.
        int id = callAs(appLogin(), "getBuyWineList", "page", "1").getJSONArray("data").getJSONObject(0).getIntValue("id");
        // The voice is served from the server's own port, under a path named by the id.
        URL voice = new URL("http://127.0.0.1:" + server.port() + "/img/buy/" + id + ".amr");
        try (InputStream in = voice.openStream()) {
            // The served file holds the bytes written above, so the voice was uploaded unchanged.
            assertEquals("voice", read(in));
        }
    }

    // ------------------------------------------------------------------ J42 PK competitions

    @Test
    public void joinAPkCompetitionFromItsDetail() {
        login();
        click(R.id.rad_foune);
        tap("PK赛");
        assertShown("剩余3位");
        // Walks up from the text to the ancestor row that holds tv_time.
        View row = withText(top().getView(), "剩余3位");
        while (row.findViewById(R.id.tv_time) == null) row = (View) row.getParent();
        // Only hours and minutes are checked: a countdown just under 72 hours reads 71:59:ss,
        // whatever the seconds are.
        assertTrue("72 hours left", ((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith("71:59:"));
        tap("拉菲珍藏波尔多红葡萄酒 750ml");
        assertEquals("需要3人开奖", text(R.id.tv_pksize));
        click(R.id.btn_join);
        assertEquals("参赛成功！", toast());
        assertEquals("已参赛", text(R.id.btn_join));
        back();
        // Joining takes a place: 3 − 1 = 2 left.
        assertShown("剩余2位");
        click(R.id.tv_right);
        ListView mine = (ListView) top().getView().findViewById(R.id.listview);
        // The list behind tv_right holds the one competition joined.
        assertEquals(1, mine.getAdapter().getCount());
    }

    @Test
    public void joiningAPkWhileLoggedOutOpensLogin() {
        click(R.id.rad_foune);
        tap("PK赛");
        clickText(top().getView(), "参赛");
        // While logged out, joining is refused with a toast and login opens.
        assertEquals("请登录！", toast());
        assertTrue(top() instanceof LoginFragment);
    }

    // ------------------------------------------------------------------ J43 wine-friends club

    @Test
    public void wineFriendsClubChatAddFriendAndParty() {
        click(R.id.rad_foune);
        tap("酒友会");
        ViewPager pager = find(R.id.pager);                 // child 0 is the tab strip, then the pages
        // Taps the first row of the first page's list.
        tapItem((ListView) pager.getChildAt(1).findViewById(R.id.listview), 0);
        assertTrue(top() instanceof ChatFragment);
        type(R.id.edt_content, "周末一起喝一杯?");
        click(R.id.btn_send);
        assertShown("周末一起喝一杯?");
        back();

        pager.setCurrentItem(1);
        settle();
        assertEquals(14, ((ListView) pager.getChildAt(2).findViewById(R.id.listview)).getCount());   // 12 friends, 2 letters
        click(R.id.img_right);
        assertTrue(top() instanceof AddFriendFragment);
        back();
        pager.setCurrentItem(2);
        settle();
        // The third page's title button opens the party form.
        click(R.id.tv_right);
        assertTrue(top() instanceof PublicPartyFragment);
    }

    // ------------------------------------------------------------------ J44 nearby wine friends

    @Test
    public void nearbyWineFriendsAndSayHello() {
        click(R.id.rad_foune);
        tap("附近酒友");
        ListView list = ((SwipeRefreshLoadMoreLayout) find(R.id.refreshLayout)).getListView();
        assertEquals(1, list.getAdapter().getCount());            // the seeded user nearby
        tapItem(list, 0);
        assertShown("加为好友");
        click(R.id.btn_back);
        click(R.id.btn_back);                                      // the list's own back button
        assertTrue(top() instanceof HomeTabFragment);
    }

    @Test
    public void aRefusedRefreshOfNearbyWineFriendsStopsItsSpinner() {
        assertARefusedRefreshStopsItsSpinner("附近酒友");
    }

    /** Opens a found screen with a refresh layout, then refreshes it against a server that refuses. */
    private void assertARefusedRefreshStopsItsSpinner(String screen) {
        click(R.id.rad_foune);
        tap(screen);
        SwipeRefreshLoadMoreLayout layout = find(R.id.refreshLayout);
        // everyRequestRefused is applied after the screen has loaded, so only the pull meets the
        // refusal.
        everyRequestRefused();
        pullToRefresh(layout);
        // The refusal's message shows as a toast, and the spinner must still stop.
        assertEquals("请输入手机号", toast());
        assertFalse(layout.isRefreshing());
    }

    // ------------------------------------------------------------------ J45 brands

    @Test
    public void brandRecommendationLeadsToItsShops() {
        click(R.id.rad_foune);
        tap("品牌推荐");
        tap("拉菲：波尔多的经典");
        assertShown("禅城名酒行");
        // Only shops of the chosen brand are listed.
        assertNull(withText(top().getView(), "南海酒庄"));
        tap("禅城名酒行");
        assertTrue(top() instanceof ShopInfoFragment);
    }

    @Test
    public void aRefusedRefreshOfBrandRecommendationsStopsItsSpinner() {
        assertARefusedRefreshStopsItsSpinner("品牌推荐");
    }

    // ------------------------------------------------------------------ J46-J50 menu placeholders

    @Test
    public void questionsAndAnswersOpenFromHome() {
        login();
        click(R.id.rad_home);
        tap("答赏");
        assertShown("广场");
        click(R.id.tv_right);
        // The right-hand title button opens the ask form.
        assertTrue(top() instanceof AskQuestionFragment);
    }

    @Test
    public void wineCultureListOpensFromHome() {
        tap("酒文化");
        assertTrue(top() instanceof CultureListFragment);
        // The culture list opens without a login and holds 11 entries.
        assertEquals(11, ((ListView) top().getView().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanForWineLifeOpensItsList() throws IOException {
        loginAndGrantCamera();
        tap("酒生活");
        click(R.id.img_selectPicture);
        // A code in the wine: form opens the wine-life list.
        pickImage(qrImage("wine:12345"));
        assertTrue(top() instanceof WineLifeListFragment);
    }

    @Test
    public void multiPurposeScanShowsGoodsAndGoodInfo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.rad_foune);
        tap("扫一扫");
        // The scan rows respond to long clicks: the goods row shows its result in a child
        // fragment, and the info row opens the good-info screen.
        find(R.id.layout_scanGood).performLongClick();
        settle();
        assertTrue(find(R.id.layout_goodResult).isShown());
        assertTrue(top().getChildFragmentManager().getFragments().get(0) instanceof ScanGoodListSubFragment);
        find(R.id.layout_scanInfo).performLongClick();
        settle();
        assertTrue(top() instanceof ScanGoodInfoFragment);
    }

    @Test
    public void crowdfundingGridOpensFromFound() {
        click(R.id.rad_foune);
        tap("全民众筹");
        assertShown("全民众筹");
        // Five crowdfunding cells are shown.
        assertEquals(5, ((AdapterView<?>) find(R.id.gridview)).getAdapter().getCount());
    }

    // ------------------------------------------------------------------ helpers

    private void assertShown(String text) {
        // The failure message names the missing text.
        assertNotNull("\"" + text + "\" not shown", withText(top().getView(), text));
    }

    private void tapItem(AdapterView<?> list, int position) {
        // getChildAt counts shown rows only, so the position is offset by the first visible one:
        // position 5 with row 3 first visible is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Rows with their own listener get a direct click; otherwise performItemClick calls the
        // AdapterView's item-click listener.
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    private void addAddress(String name, String phone, String detail, String province, String city, String area) {
        type(R.id.et_name, name);
        type(R.id.et_phone, phone);
        type(R.id.et_address_detail, detail);
        // The address picker is a chain of screens: province, then city, then area.
        click(R.id.tv_address);
        tap(province);
        tap(city);
        tap(area);
        click(R.id.btn_save_address);
    }

    private void openBuyWineForm() {
        login();
        click(R.id.rad_home);
        tap("求购");
        click(R.id.img_right);
        // Publish is an entry in the popup opened by the right-hand icon.
        clickIn(popup(), R.id.pop_btn_public);
    }

    private void fillBuyWineForm() {
        type(R.id.edt_brand, "茅台");
        type(R.id.edt_type, "白酒");
        type(R.id.edt_weight, "500ml");
        type(R.id.edt_num, "2");
        type(R.id.edt_addr, "佛山市禅城区祖庙路1号");
        type(R.id.edt_name, "张三");
    }

    private void search(String keyword) {
        TextView input = find(R.id.edt_input);
        input.setText(keyword);
        // Fires the keyboard's search action, which is what starts the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private void loginAndGrantCamera() {
        // Camera permission is granted up front for the scan screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login();
        click(R.id.rad_home);
    }

    private void openShopPayment(String code) throws IOException {
        loginAndGrantCamera();
        click(R.id.layout_buy);
        click(R.id.img_selectPicture);
        pickImage(qrImage(code));
    }

    /** An image file holding the QR code of the text. */
    private String qrImage(String text) throws IOException {
        BitMatrix matrix;
        try {
            // No character-set hint is passed, so the text is encoded with ZXing's default.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Both BitMatrix and Bitmap take (x, y) here, unlike the row-major array in
                // MyQRCodeFragment.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png");
        // The file is removed when the JVM exits.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules keep exact black and white, and the quality argument
            // does not matter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Buy-wine requests of the seeded user, posted by the server's own calls before the app logs in. */
    private void postBuyWineRequests(int count) {
        // serverLogin gives the credentials for callAs, so the requests exist before the app opens
        // any list.
        String[] user = serverLogin();
        for (int i = 1; i <= count; i++) {
            // Titles are numbered from 1, so every posted request differs.
            callAs(user, "sumitBuyWine", "title", "茅台" + i, "type", "白酒", "capacity", "500ml", "num", "2", "address", "祖庙路1号", "name", "张三");
        }
    }

}
