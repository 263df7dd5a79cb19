/*
 * Drives the shopping screens in Robolectric, each test tapping from the home page through nearby
 * shops, categories, shop and good details, collections, cart, order confirmation, payment or
 * complaints, then checking shown texts, toasts, dialogs and popups. Setup that the app does not
 * do itself, such as addresses, paid and rated orders or a cancelled collection, goes straight to
 * the server through callAs with a session from serverLogin. A new server session ends the app's,
 * so server setup runs before the app's login, and server reads such as unpaidOrders run after the
 * app's last step. The private helpers at the end chain the common navigation paths and collect
 * the visible texts that the assertions compare.
 */
package com.galretra.zuihuasuan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.orange.applib.util.Md5;
import com.orange.pluglib.entity.UserCommentVo;
import com.orange.pluglib.snetwork.OkHttpRequest;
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

import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
            // The rule wraps the whole test statement, so the position is in place before any
            // @Before setup and before the test body run.
            devicePosition(23.0215, 113.1214, null);
            base.evaluate();
        }
    };

    /**
     * The promotion list shows both goods; tapping one opens the promotion detail with its
     * promoted price above the struck-through old price.
     */
    @Test
    public void localPromotionsOpenThePromotedGoodsDetail() {
        tap(top().getView(), "本地促销");
        View grid = find(R.id.swipeLayout);
        assertNotNull(withText(grid, "五粮液 52度 500ml"));
        tap(grid, "拉菲传奇波尔多红葡萄酒 750ml");

        assertTrue(top() instanceof PromotionGoodDetailFragment);
        assertEquals("拉菲传奇波尔多红葡萄酒 750ml", text(R.id.tv_good_name));
        assertEquals("138.00", text(R.id.tv_price));
        assertEquals("¥ 168.00", text(R.id.tv_old_price));
    }

    /**
     * The banner pager holds three pages, and the four shops come in the order the app lists them
     * for the device's position.
     */
    @Test
    public void nearbyShopsShowTheBannerAndAreListedByDistanceFromTheDevice() {
        tap(top().getView(), "附近酒商");
        assertTrue(top() instanceof NearWinerierFragment);
        assertEquals(3, first(find(R.id.image_pager), ViewPager.class).getAdapter().getCount());
        assertEquals(Arrays.asList("禅城名酒行", "佛山酒水批发中心", "南海酒庄", "顺德美酒坊"), texts(find(R.id.refreshLayout), R.id.tv_name));

        tap(find(R.id.refreshLayout), "南海酒庄");
        assertTrue(top() instanceof ShopInfoFragment);
        assertEquals("南海酒庄", text(R.id.tv_shopName));
    }

    /**
     * The short screen lets the list scroll, which swaps the back button's background for a
     * ColorDrawable. Then every request is refused and the refresh is started by hand, since the
     * pull animation does not run here; the refusal's toast must appear and the spinner must stop.
     */
    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void nearbyShopsDarkenTheTitleOnScrollAndStopARefusedRefresh() {
        tap(top().getView(), "附近酒商");
        SwipeRefreshLoadMoreLayout layout = find(R.id.refreshLayout);
        layout.getListView().scrollListBy(50);
        settle();
        assertTrue(find(R.id.btn_back).getBackground() instanceof ColorDrawable);

        everyRequestRefused();
        layout.setRefreshing(true);                             // a pull released
        ((NearWinerierFragment) top()).onRefresh();
        settle();
        assertEquals("请输入手机号", toast());
        assertFalse(layout.isRefreshing());
    }

    /**
     * Each popup choice reloads the category's shops. The nearest shop is 1.1km away, so once the
     * distance is limited to 1000米 the brand-filtered list is empty. The brand popup mixes section
     * letters with brand names, which is why its texts alternate.
     */
    @Test
    public void wineCategoryShopsFollowTheSortBrandAndDistanceChoices() {
        tap(top().getView(), "附近酒商");
        tap(find(R.id.refreshLayout), "葡萄酒");
        assertTrue(top() instanceof WineClassificationFragment);
        assertEquals(Arrays.asList("禅城名酒行", "佛山酒水批发中心", "顺德美酒坊"), texts(find(R.id.refreshLayout), R.id.tv_name));
        assertEquals("1.1km", texts(find(R.id.refreshLayout), R.id.tv_distance).get(0));

        click(R.id.layout_order);
        tap(popup(), "评分最高");
        assertEquals("评分最高", text(R.id.tv_choice3));
        assertEquals(Arrays.asList("顺德美酒坊", "禅城名酒行", "佛山酒水批发中心"), texts(find(R.id.refreshLayout), R.id.tv_name));

        click(R.id.layout_brand);
        assertEquals(Arrays.asList("L", "拉菲", "Z", "张裕"), texts(popup(), R.id.textView));
        tap(popup(), "拉菲");
        assertEquals(Collections.singletonList("禅城名酒行"), texts(find(R.id.refreshLayout), R.id.tv_name));

        click(R.id.layout_searchDis);
        tap(popup(), "1000米");
        assertEquals("1000米", text(R.id.tv_choice1));
        assertEquals(Collections.emptyList(), texts(find(R.id.refreshLayout), R.id.tv_name));
    }

    @Test
    public void wineCategoryShopsShowTheNetworkErrorWhenTheBrandsFail() {
        tap(top().getView(), "附近酒商");
        // Pointed here before the category is opened, so the category's first requests, the brands
        // among them, fail and the network error dialog appears.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:9");   // no server answers
        tap(find(R.id.refreshLayout), "葡萄酒");
        assertTrue(top() instanceof WineClassificationFragment);
        assertEquals("网络错误，请稍后重试!", dialog());
    }

    /**
     * The phone row starts a dial intent, not a call, carrying the shown number as a tel: URI. The
     * good opened from the shop shows its price without the two decimals the promotion page uses.
     */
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

        tap(top().getView(), "飞天茅台 53度 500ml");
        assertTrue(top() instanceof GoodDetailFragment);
        assertEquals("飞天茅台 53度 500ml", text(R.id.tv_good_name));
        assertEquals("1499.0", text(R.id.tv_price));
    }

    /**
     * Opened without shop data, the page shows the error dialog, and a pull afterwards leaves the
     * same page on top.
     */
    @Test
    public void theRecommendedShopWithoutShopDataTakesNoPull() {
        tap("推荐店铺");
        assertTrue(top() instanceof ShopInfoFragment);
        assertEquals("请传入商铺信息!", dialog());
        pull(find(R.id.refreshLayout));
        assertTrue(top() instanceof ShopInfoFragment);
    }

    /**
     * Four separate orders each leave one comment on good 2. The detail shows the count of four
     * but only the three newest, newest first; the full list adds the oldest.
     */
    @Test
    public void goodDetailShowsItsLatestCommentsAndTheListShowsThemAll() {
        for (int i = 1; i <= 4; i++) {
            buyReceiveAndRate(2, "第" + i + "瓶很好");
        }
        openShop("禅城名酒行");
        tap(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        assertEquals("商品评价(4)", text(R.id.tv_comm_num));
        assertEquals(Arrays.asList("第4瓶很好", "第3瓶很好", "第2瓶很好"), texts(find(R.id.lv_userComm), R.id.tv_content));

        tap(find(R.id.lv_userComm), "第4瓶很好");
        assertTrue(top() instanceof GoodCommentListFragment);
        assertEquals(Arrays.asList("第4瓶很好", "第3瓶很好", "第2瓶很好", "第1瓶很好"), texts(find(R.id.swipeLayout), R.id.tv_content));
    }

    /**
     * Twenty comments from one order are loaded in pages: the first page holds ten. A load-more
     * that fails must not lose the request, because scrolling away and back to the end asks again.
     */
    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void commentsThatFailedToLoadAreAskedForAgain() {
        String[] comments = new String[20];
        for (int i = 0; i < comments.length; i++) {
            comments[i] = "第" + (i + 1) + "条";
        }
        buyReceiveAndRate(2, comments);
        openShop("禅城名酒行");
        ((SwipeRefreshLoadMoreLayout) find(R.id.refreshLayout)).getListView().setSelection(2);
        tap(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        tap(find(R.id.lv_userComm), "第20条");
        ListView list = ((SwipeRefreshLoadMoreLayout) find(R.id.swipeLayout)).getListView();
        assertEquals(10, list.getCount() - list.getFooterViewsCount());

        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:9");
        // Selecting the last data row (the count less the footers) scrolls to the end, which
        // triggers the load of the next page against the unreachable server.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle();
        assertEquals("网络错误，请稍后重试!", dialog());
        // Pointing back at the running test server and then leaving the end and returning makes
        // the list ask for the page again.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        list.setSelection(0);
        settle();
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle();
        assertEquals(20, list.getCount() - list.getFooterViewsCount());
        // Newest first, positions 0 to 9 hold 第20条 to 第11条, so position 10 is the oldest page's
        // first row, 第10条.
        assertEquals("第10条", ((UserCommentVo) list.getItemAtPosition(10)).content);
    }

    /**
     * After login the home tab is chosen again to start from the home page. The shop's collection
     * answers in a dialog and moves the like count 0→1→0, while the good's collection answers in
     * toasts and toggles its radio button.
     */
    @Test
    public void collectAndUncollectAShopAndAGood() {
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        click(R.id.tv_collect);
        assertEquals("收藏成功", dialog());
        assertEquals("取消收藏", text(R.id.tv_collect));
        assertEquals("1", text(R.id.tv_likeCount));

        tap(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.rab_collect);
        assertEquals("收藏成功", toast());
        assertTrue(((RadioButton) find(R.id.rab_collect)).isChecked());
        click(R.id.rab_collect);
        assertEquals("已取消收藏!", toast());
        assertFalse(((RadioButton) find(R.id.rab_collect)).isChecked());

        back();
        click(R.id.tv_collect);
        assertEquals("已取消收藏", dialog());
        assertEquals("加入收藏", text(R.id.tv_collect));
        assertEquals("0", text(R.id.tv_likeCount));
    }

    /**
     * Once the server has already dropped the collection, cancelling it is refused with 未收藏 and
     * the page keeps showing it collected with one like. After the session is ended, the reopened
     * shop's collect attempt reports the expired login and the page shows it not collected with no
     * likes.
     */
    @Test
    public void aShopCollectionTheServerRefusesIsNotShown() {
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        click(R.id.tv_collect);
        assertEquals("收藏成功", dialog());
        callAs(appLogin(), "cancelCollect", "type", "1", "mainId", "1");   // taken off in 我的收藏 meanwhile
        click(R.id.tv_collect);
        assertEquals("未收藏", toast());
        assertEquals("取消收藏", text(R.id.tv_collect));
        assertEquals("1", text(R.id.tv_likeCount));

        back();
        tap(find(R.id.refreshLayout), "禅城名酒行");
        serverLogin();                                   // another device logs in, which ends the app's session
        click(R.id.tv_collect);
        assertEquals("登录已失效，请重新登录!", dialog());
        assertEquals("加入收藏", text(R.id.tv_collect));
        assertEquals("0", text(R.id.tv_likeCount));
    }

    /**
     * Both collect buttons open the login page first, and coming back without logging in leaves
     * the good's button unchecked.
     */
    @Test
    public void collectingWhileLoggedOutOpensTheLogin() {
        openShop("禅城名酒行");
        click(R.id.tv_collect);
        assertTrue(top() instanceof LoginFragment);
        back();

        tap(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.rab_collect);
        assertTrue(top() instanceof LoginFragment);
        back();
        assertFalse(((RadioButton) find(R.id.rab_collect)).isChecked());
    }

    /**
     * Two of one good at 98.00 and one at 138.00 make 2×98 + 138 = 334.00. Unchecking the 98.00
     * row leaves 138.00.
     */
    @Test
    public void cartTakesGoodsOfAShopAndLetsTheUserSelectChangeAndRemoveEach() {
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        addToCart("张裕解百纳干红葡萄酒 750ml", 2);
        back();
        addToCart("拉菲传奇波尔多红葡萄酒 750ml", 1);
        click(R.id.img_right);
        assertTrue(top() instanceof ShopCartFragment);
        View cart = find(R.id.listView);
        assertEquals(Collections.singletonList("禅城名酒行"), texts(cart, R.id.tv_name));
        assertEquals(Arrays.asList("张裕解百纳干红葡萄酒 750ml", "拉菲传奇波尔多红葡萄酒 750ml"), texts(cart, R.id.tv_goodName));
        assertEquals(Arrays.asList("x2", "x1"), texts(cart, R.id.tv_count));
        assertEquals("334.00", text(R.id.tv_totalPrice));

        // Inside a good's row, rad_home is that good's own selector; the first rad_home found
        // under the cart is the shop's.
        goodRow(cart, "张裕解百纳干红葡萄酒 750ml").findViewById(R.id.rad_home).performClick();
        assertEquals("138.00", text(R.id.tv_totalPrice));
        cart.findViewById(R.id.rad_home).performClick();   // the shop's selector: none, then all
        assertEquals("0.00", text(R.id.tv_totalPrice));
        cart.findViewById(R.id.rad_home).performClick();
        assertEquals("334.00", text(R.id.tv_totalPrice));

        // In edit mode the remaining good is raised from x1 to x2 and the other row deleted, so 完成
        // leaves 2×138 = 276.00.
        clickText(cart, "编辑");
        clickText(goodRow(cart, "拉菲传奇波尔多红葡萄酒 750ml"), "+");
        clickText(goodRow(cart, "张裕解百纳干红葡萄酒 750ml"), "删除");
        clickText(cart, "完成");
        assertEquals(Collections.singletonList("拉菲传奇波尔多红葡萄酒 750ml"), texts(cart, R.id.tv_goodName));
        assertEquals(Collections.singletonList("x2"), texts(cart, R.id.tv_count));
        assertEquals("276.00", text(R.id.tv_totalPrice));
    }

    /**
     * The cart is opened from the good's page before anything was added, so both the cart and
     * checkout report that there is nothing. After one add, checkout is refused while the shop is
     * in edit mode and the cart stays on top.
     */
    @Test
    public void checkoutRefusesAnEmptyCartAndAShopBeingEdited() {
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        tap(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.img_right);
        assertEquals("暂无商品!", dialog());
        click(R.id.btn_confirm);
        assertEquals("没有商品信息!", dialog());
        back();

        click(R.id.btn_add_car);
        click(R.id.img_right);
        clickText(find(R.id.listView), "编辑");
        click(R.id.btn_confirm);
        assertEquals("请编辑完成后在提交!", dialog());
        assertTrue(top() instanceof ShopCartFragment);
    }

    /**
     * The default address is shown first and the second one is chosen by its phone number. The
     * submitted order holds the cart's 334.00 plus 10.00 freight, 344.00 in all, for 2 + 1 = 3
     * items. The pay password field appears after submission, so the default payment path asks for
     * a password.
     */
    @Test
    public void goodsOrderIsSubmittedWithTheChosenAddressAndDelivery() {
        addAddresses();
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        addToCart("张裕解百纳干红葡萄酒 750ml", 2);
        back();
        addToCart("拉菲传奇波尔多红葡萄酒 750ml", 1);
        click(R.id.img_right);
        click(R.id.btn_confirm);
        assertTrue(top() instanceof ConfirmGoodOrderFragment);
        assertEquals("老酒友", text(R.id.tv_name));
        assertEquals(Arrays.asList("张裕解百纳干红葡萄酒 750ml", "拉菲传奇波尔多红葡萄酒 750ml"), texts(find(R.id.listView), R.id.tv_goodName));
        assertEquals("334.0", text(R.id.tv_totalPrice));

        click(R.id.layout_choiceAddr);
        assertTrue(top() instanceof ChoiceAddressFragment);
        tap(find(R.id.lv_address), "13900000002");
        assertTrue(top() instanceof ConfirmGoodOrderFragment);
        assertEquals("王小二", text(R.id.tv_name));
        assertEquals("13900000002", text(R.id.tv_phone));
        assertEquals("广东省佛山市南海区桂城街道2号", text(R.id.tv_address));

        click(R.id.layout_song);
        tap(popup(), "送货上门");
        clickText(popup(), "确定");
        assertEquals("送货上门", text(R.id.tv_deliveryType));

        click(R.id.btn_confirm);
        clickText(popup(), "确认支付");
        assertEquals("提交订单成功", toast());
        assertNotNull(popup().findViewById(R.id.et_pwd));
        // Read only now because this server session ends the app's.
        JSONObject order = unpaidOrders().getJSONObject(0);
        assertEquals("344.00", order.getString("totalPrice"));
        assertEquals("10.00", order.getString("freight"));
        assertEquals("3", order.getString("productCount"));
    }

    /**
     * Goods from two shops are submitted and paid in one go, and the server then shows two orders
     * of the queried type and none unpaid.
     */
    @Test
    public void aCartOfTwoShopsIsOrderedAndPaidWhole() {
        addAddresses();
        login();
        click(R.id.rad_home);
        openShop("南海酒庄");
        addToCart("青岛啤酒经典 500ml×12", 2);
        // Two backs go from the good's detail to the shop and then to the nearby list, where the
        // second shop is tapped.
        back();
        back();
        tap(find(R.id.refreshLayout), "顺德美酒坊");
        addToCart("青岛纯生 500ml×12", 1);
        click(R.id.img_right);
        click(R.id.btn_confirm);
        click(R.id.btn_confirm);
        tap(popup(), "余额支付");
        clickText(popup(), "确认支付");
        type(popup(), R.id.et_pwd, "123456");
        clickText(popup(), "支付");
        assertEquals("支付成功!", confirm());

        String[] user = serverLogin();
        assertEquals(2, callAs(user, "myOrder", "orderType", "1", "page", "1").getJSONObject("data").getJSONArray("orderList").size());
        assertEquals(0, unpaidOrders().size());
    }

    /**
     * A wrong password keeps the payment popup open for another try. The asserted balance is what
     * the seeded balance leaves after the 98.00 good.
     */
    @Test
    public void balancePaymentRefusesAWrongPayPasswordAndTakesTheOrderTotal() {
        buyNowWith("余额支付");
        type(popup(), R.id.et_pwd, "654321");
        clickText(popup(), "支付");
        assertEquals("支付密码错误", toast());
        type(popup(), R.id.et_pwd, "123456");
        clickText(popup(), "支付");
        assertEquals("支付成功!", confirm());
        assertTrue(top() instanceof GoodDetailFragment);

        // Three backs lead from the good's detail to the shop, the nearby list and the home page,
        // where the mine tab is reachable.
        for (int i = 0; i < 3; i++) {
            back();
        }
        click(R.id.rad_mine);
        assertEquals("402.00", text(R.id.tv_banlance));
        assertEquals(0, unpaidOrders().size());
    }

    /**
     * Without a result given to PayTask the first attempt shows failure. The retry goes through
     * the order button again after the next result is set, and only then is the payment shown as
     * paid.
     */
    @Test
    public void alipayPaymentIsShownPaidOnlyWhenAlipayAnswersPaid() {
        buyNowWith("支付宝支付");
        assertEquals("支付失败", toast());

        PayTask.setNextResultForTest("9000");
        click(R.id.btn_confirm);
        clickText(popup(), "确认支付");
        assertEquals("支付成功", toast());
        assertEquals("支付成功!", confirm());
        assertTrue(top() instanceof GoodDetailFragment);
    }

    /**
     * Paying with an empty password is refused before any request; WeChat is refused as a method,
     * and exactly one unpaid order remains.
     */
    @Test
    public void paymentNeedsAPayPasswordAndRefusesWeChat() {
        buyNowWith("余额支付");
        clickText(popup(), "支付");
        assertEquals("请输入支付密码", toast());

        click(R.id.btn_confirm);
        tap(popup(), "微信支付");
        clickText(popup(), "确认支付");
        assertEquals("暂不支持该支付方式", toast());
        assertEquals(1, unpaidOrders().size());
    }

    /**
     * After submitting, the complaint page closes back to the shop.
     */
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

    /**
     * The login opened by the complaint button returns to the shop, so the button is pressed
     * again. The title is checked before the text, and each refusal keeps the complaint page open.
     */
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
        // Addresses go in first, since their server session would end a login made before them.
        addAddresses();
        login();
        click(R.id.rad_home);
        openShop("禅城名酒行");
        tap(top().getView(), "张裕解百纳干红葡萄酒 750ml");
        click(R.id.btn_pay);
        assertTrue(top() instanceof ConfirmGoodOrderFragment);
        // The default address's name shows that the order page picked up the first address.
        assertEquals("老酒友", text(R.id.tv_name));
        click(R.id.btn_confirm);
        tap(popup(), method);
        clickText(popup(), "确认支付");
    }

    /**
     * Two delivery addresses of the seeded user, the first being the default, added through the
     * server before the app logs in.
     */
    private void addAddresses() {
        String[] user = serverLogin();
        callAs(user, "addReceiptAddress", "name", "老酒友", "phone", "13800000000", "postcode", "528000",
                "province", "广东省", "city", "佛山市", "area", "禅城区", "address", "祖庙路1号");
        callAs(user, "addReceiptAddress", "name", "王小二", "phone", "13900000002", "postcode", "528200",
                "province", "广东省", "city", "佛山市", "area", "南海区", "address", "桂城街道2号");
    }

    /**
     * The user's orders awaiting payment, read with a new server session (which ends the app's).
     */
    private JSONArray unpaidOrders() {
        // A server-side read with a fresh session, so callers make it after their last app step.
        return callAs(serverLogin(), "myOrder", "orderType", "0", "page", "1").getJSONObject("data").getJSONArray("orderList");
    }

    /**
     * From the shop page: the good's detail, the quantity and 加入购物车.
     */
    private void addToCart(String good, int count) {
        tap(top().getView(), good);
        // The quantity starts at one, so count − 1 presses of "+" are needed: 2 takes one press.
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
        // Climbs from the matched text to the direct child of the ListView, which is the whole row
        // holding the good's buttons.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Home → 附近酒商 → the shop's row.
     */
    private void openShop(String name) {
        tap(top().getView(), "附近酒商");
        tap(find(R.id.refreshLayout), name);
        assertTrue(top() instanceof ShopInfoFragment);
        // Checks that the page opened belongs to the tapped shop, not to a neighbouring row.
        assertEquals(name, text(R.id.tv_shopName));
    }

    /**
     * Another session of the seeded user buys one of the good, pays with the balance, the shop
     * ships, and the user confirms receipt and rates it with the texts: the server's own calls.
     */
    private void buyReceiveAndRate(int goodId, String... comments) {
        String[] user = serverLogin();
        // Only the first orderId in the answer's data array is used; one good gives one order.
        String sn = callAs(user, "submitOrder", "name", "老酒友", "address", "祖庙路1号", "phone", "13800000000",
                "goodsList", "[{\"id\":" + goodId + ",\"num\":1}]", "payment_code", "predeposit")
                .getJSONArray("data").getJSONObject(0).getString("orderId");
        // The pay password is sent as its Md5 hash, the form the app also uses.
        callAs(user, "payOrder", "orderType", "2", "paypassword", Md5.buildAppMd5("123456"), "orderIds", "[{\"orderId\":\"" + sn + "\"}]");
        assertTrue(server.ship(sn));
        callAs(user, "confirmReceipt", "orderNum", sn);
        JSONArray goods = new JSONArray();
        // Every text becomes one rated entry for the same good in the single order, so one call
        // can leave many comments.
        for (String comment : comments) {
            goods.add(new JSONObject().fluentPut("goodsId", goodId).fluentPut("content", comment).fluentPut("scores", 5));
        }
        // The whole chain must succeed, so the evaluation's errorcode is asserted to be 202 rather
        // than ignored.
        assertEquals(202, callAs(user, "evaluateOrder", "orderNum", sn, "goods", goods.toJSONString()).getIntValue("errorcode"));
    }

    /**
     * A finger pulling the layout down from its top and letting go. A layout that takes the pull
     * starts refreshing and then calls its listener, as its spinner's animation (which does not
     * run here) would at its end.
     */
    private void pull(SwipeRefreshLayout layout) {
        long time = SystemClock.uptimeMillis();
        // The finger lands at y 10 and moves in 30-pixel steps from 40 to 1000, 33 moves, with
        // event times growing with y, so the drag is far past the layout's trigger distance.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1000; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Only a layout that accepted the pull starts refreshing, so a refused pull does not reach
        // the listener.
        if (layout.isRefreshing()) {
            refreshListener(layout).onRefresh();
        }
        settle();
    }

    /**
     * The texts of the shown views with this id under root, in screen order.
     */
    private List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // A matching view that is not shown falls through to the child search, which finds nothing
        // under a TextView; any view carrying the id is cast to TextView.
        if (root.getId() == id && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first over the children in index order, so matches come out in the order the
            // rows are laid out.
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i), id));
            }
        }
        return out;
    }
}
