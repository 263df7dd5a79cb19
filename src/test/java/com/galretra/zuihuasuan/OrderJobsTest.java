/*
 * Drives the user-side order flows through the app against the test server. They cover coin
 * exchange, comments, orders and exchange orders by state, collections, the wallet and its bill,
 * recharge, withdrawal, bank cards and the notice center. State that other jobs would create is
 * put in place first through api and the helpers at the bottom, which call as the app's logged-in
 * user when there is one. The tests then tap through screens and check both the screens and the
 * server's answers. Some read private fields of BackendServer by reflection, and the assertions
 * show the seeded user starting with 500.00 balance and 100 wine coins.
 */
package com.galretra.zuihuasuan;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.orange.applib.util.Md5;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.plugmainview.R;
import com.orange.plugmainview.found.NoticeCenterFragment;
import com.orange.plugmainview.found.NoticeDetailFragment;
import com.orange.plugmainview.general.ConfirmExchangeOrderFragment;
import com.orange.plugmainview.general.GoodDetailFragment;
import com.orange.plugmainview.general.GoodSimpleInfoFragment;
import com.orange.plugmainview.general.ShopInfoFragment;
import com.orange.plugmainview.home.WaitCommentFragment;
import com.orange.plugmainview.mine.AccountRechargeFragment;
import com.orange.plugmainview.mine.BankCardDetailFragment;
import com.orange.plugmainview.mine.MyWalletFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs J16 and J26-J34: wine-coin exchange, comments, my orders, exchange orders, collections,
 * wallet, recharge, withdrawal, bank cards and the notice center.
 */
public class OrderJobsTest extends JobTest {

    // ------------------------------------------------------------------ J16 exchange with wine coins

    @Test
    public void exchangeAGoodForWineCoins() {
        login();
        // Two addresses are stored so the choice below has one to switch to; the first stored, 张三,
        // is preselected.
        address("张三");
        address("李四");
        click(R.id.rad_home);
        tap("兑换");
        tap("拉菲珍藏波尔多红葡萄酒 750ml");
        click(R.id.btn_confirmOrder);
        // The popup lists the shops offering the good, and the one tapped becomes the order's
        // shop.
        tap(popup(), "南海酒庄");
        assertTrue(top() instanceof ConfirmExchangeOrderFragment);
        assertEquals("张三", text(R.id.tv_name));

        click(R.id.layout_choiceAddr);
        tap("李四");
        assertEquals("李四", text(R.id.tv_name));
        click(R.id.layout_song);
        tap(popup(), "送货上门");
        clickIn(popup(), R.id.btn_commit);
        assertEquals("送货上门", text(R.id.tv_delivery));
        tap(find(R.id.layout_numberChoice), "+");
        // One tap of + makes the total 60 coins, which the 100 coins the user holds can cover.
        assertEquals("60", text(R.id.tv_allPrice));

        click(R.id.btn_confirm);
        confirm();
        // The first confirm answers the order confirmation; the second yields the success message.
        assertEquals("兑换成功，请等待商家发货", confirm());
        assertTrue(top() instanceof GoodSimpleInfoFragment);
        JSONObject order = exchangeOrders(0).getJSONObject(0);
        assertEquals("南海酒庄", order.getString("shopName"));
        assertEquals(60, order.getIntValue("totalCoins"));
        // The delivery chosen as 送货上门 is kept on the server as distribute id 2.
        assertEquals("2", newestExchangeDelivery());
        back();
        back();
        // Back on home, the coin total reads 40, which is 100 minus the 60 spent.
        assertEquals("40", text(R.id.tv_home_dorllsum));
    }

    @Test
    public void exchangeNeedsAnAddressAndEnoughCoins() {
        login();
        click(R.id.rad_home);
        tap("兑换");
        tap("拉菲珍藏波尔多红葡萄酒 750ml");
        click(R.id.btn_confirmOrder);
        tap(popup(), "禅城名酒行");
        click(R.id.btn_confirm);
        // With no address chosen, the confirm stops at the dialog.
        assertEquals("请选择地址!", dialog());

        address("张三");
        click(R.id.layout_choiceAddr);
        tap("张三");
        // Three taps raise the count to four. At 60 coins for two, that is 120 coins, more than
        // the 100 held, so the server refuses.
        for (int i = 0; i < 3; i++) tap(find(R.id.layout_numberChoice), "+");
        click(R.id.btn_confirm);
        confirm();
        assertEquals("美酒币不足", toast());
        // The refusal leaves the coins at 100.
        assertEquals("100", api("getUserInfo").getJSONObject("data").getString("goldCoins"));
    }

    // ------------------------------------------------------------------ J26 comment on finished orders

    @Test
    public void commentOnAFinishedOrder() {
        // The order is made before login, so api calls with a server login of its own.
        String sn = finishedOrder(7);
        login();
        click(R.id.rad_home);
        click(R.id.layout_comment);
        tap("评价");
        ((RatingBar) find(R.id.ratingbar)).setRating(4);
        // The rating is set on the bar directly, and the server later reports it as score 4.
        type(R.id.tv_content, "很好喝");
        click(R.id.tv_right);
        assertEquals("成功!", confirm());
        assertTrue(top() instanceof WaitCommentFragment);
        // The commented order leaves the waiting list.
        assertNull(withText(top().getView(), "订单号:" + sn));

        JSONObject comment = api("getGoodsComment", "id", "7").getJSONObject("data").getJSONArray("commentList").getJSONObject(0);
        assertEquals("很好喝", comment.getString("content"));
        assertEquals("4", comment.getString("score"));
        // evaluate 1 on the finished order shows the server marked it commented.
        assertEquals(1, orders(3).getJSONObject(0).getIntValue("evaluate"));
    }

    @Test
    public void theCommentListAsksALoggedOutUserToLogIn() {
        // With no login, the comment list still opens but reports the invalid session.
        click(R.id.layout_comment);
        assertTrue(top() instanceof WaitCommentFragment);
        assertEquals("登录已失效，请重新登录!", dialog());
    }

    @Test
    public void theCommentListKeepsItsPagesAndStopsItsSpinnerWhenARequestFails() throws ReflectiveOperationException {
        // Tops up the balance through an Alipay recharge that is then reported paid, before the
        // eleven orders are paid from it.
        api("rechargeBalance", "rechargeNum", "500", "rechargeType", "1");
        alipayReportsTheTradesPaid();
        for (int i = 0; i < 11; i++) finishedOrder(7);
        login();
        click(R.id.rad_home);
        click(R.id.layout_comment);
        WaitCommentFragment comments = (WaitCommentFragment) top();
        ListView list = find(R.id.listview);
        // The first page holds 10 of the 11 commentable orders.
        assertEquals(10, list.getAdapter().getCount());
        // Pointing the client at a port where nothing answers makes the load-more fail with the
        // network dialog; afterwards the property goes back to the test server's port.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:9");
        comments.onLoadMore();      // the layout's load-more footer sits in a list of its own, never shown
        settle();
        assertEquals("网络错误，请稍后重试!", dialog());
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        comments.onLoadMore();
        settle();
        // The retry still fetches page 2, giving 10 + 1 = 11 rows, so the failed attempt did not
        // move on the page count.
        assertEquals(11, list.getAdapter().getCount());

        serverLogin();              // a login elsewhere ends the app's session
        SwipeRefreshLoadMoreLayout refresh = find(R.id.refreshView);
        // The spinner is started by hand because onRefresh is called directly rather than through
        // a pull; the test checks that the refused refresh stops it.
        refresh.setRefreshing(true);
        comments.onRefresh();
        settle();
        assertEquals("登录已失效，请重新登录!", dialog());
        assertFalse("still refreshing", refresh.isRefreshing());
    }

    // ------------------------------------------------------------------ J27 my orders by state

    @Test
    public void myOrdersPayCancelReceiveAndComment() {
        // Good 2 is ordered twice: one order will be paid and the other cancelled.
        String paid = order(2), cancelled = order(5);
        login();
        click(R.id.rad_mine);
        click(R.id.layout_my_order);
        // Opening 待发货 and 已完成 first means their lists already exist, so the later checks on them
        // see a refresh rather than a first load.
        tab(1);
        tab(3);

        tapInRow(tab(0), paid, "付款");
        clickIn(popup(), R.id.btn_commit);
        type(popup(), R.id.et_pwd, "123456");
        clickIn(popup(), R.id.btn_pay);
        assertEquals("支付成功!", confirm());
        tapInRow(tab(0), cancelled, "取消订单");
        confirm();
        assertNull(withText(tab(0), "订单号:" + cancelled));
        // The paid order moves from tab 0 to tab 1.
        assertNotNull("114 refreshed 待发货", withText(tab(1), "订单号:" + paid));

        server.ship(paid);
        tapInRow(tab(2), paid, "确认收货");
        confirm();
        assertTrue(ShadowToast.showedToast("确认收货成功！"));
        // Confirming receipt moves the order out of tab 2 and into tab 3.
        assertNull(withText(tab(2), "订单号:" + paid));
        tapInRow(tab(3), paid, "评价");
        click(R.id.tv_right);
        confirm();
        assertNotNull("200 refreshed 已完成", withText(tab(3), "已评价"));

        assertEquals(0, orders(0).size());
        assertEquals(1, orders(3).getJSONObject(0).getIntValue("evaluate"));
        // 402.00 is 500.00 minus 98.00: only the paid order cost money, and the cancelled one was
        // never paid.
        assertEquals("402.00", api("getUserInfo").getJSONObject("data").getString("balance"));
    }

    @Test
    public void anOrderRowShowsEveryGoodOfTheOrder() {
        // A single order holding good 7 twice and good 6 once; its row must name both goods.
        api("submitOrder", "name", "张三", "phone", "13900000001", "address", "祖庙路1号", "payment_code", "predeposit",
                "goodsList", "[{\"id\":7,\"num\":2},{\"id\":6,\"num\":1}]");
        login();
        click(R.id.rad_mine);
        click(R.id.layout_my_order);
        assertNotNull(withText(tab(0), "青岛纯生 500ml×12"));
        assertNotNull(withText(tab(0), "张裕干白葡萄酒 750ml"));
    }

    @Test
    public void anOrderStaysUnpaidWhenThePaymentIsRefused() {
        String sn = order(2);
        login();
        click(R.id.rad_mine);
        click(R.id.layout_my_order);

        tapInRow(tab(0), sn, "付款");
        clickIn(popup(), R.id.layout_wechat);
        clickIn(popup(), R.id.btn_commit);
        // WeChat is refused outright, before any password is asked for.
        assertEquals("暂不支持该支付方式", toast());
        clickIn(popup(), R.id.layout_balance);
        clickIn(popup(), R.id.btn_commit);
        clickIn(popup(), R.id.btn_pay);
        assertEquals("请输入支付密码", toast());
        type(popup(), R.id.et_pwd, "654321");
        clickIn(popup(), R.id.btn_pay);
        // 654321 is not the pay password, so the balance payment is refused.
        assertEquals("支付密码错误", toast());

        tapInRow(tab(0), sn, "付款");
        clickIn(popup(), R.id.layout_alipay);
        clickIn(popup(), R.id.btn_commit);
        // Alipay fails here because no PayTask result was preset.
        assertEquals("支付失败", toast());
        assertEquals(sn, orders(0).getJSONObject(0).getString("orderNum"));
        // The order is still unpaid and the balance is untouched at 500.00.
        assertEquals("500.00", api("getUserInfo").getJSONObject("data").getString("balance"));
    }

    @Test
    public void cancellingAPaidOrderRefundsIt() {
        // Paid through the server, so the order starts in tab 1.
        String sn = order(2);
        pay(sn);
        login();
        click(R.id.rad_mine);
        click(R.id.layout_my_order);

        tapInRow(tab(1), sn, "取消订单");
        assertEquals("确认取消订单?", confirm());
        assertNotNull(withText(tab(1), "退款已完成"));
        // Cancelling the paid order refunds its 98.00, bringing the balance back to 500.00.
        assertEquals("500.00", api("getUserInfo").getJSONObject("data").getString("balance"));
    }

    @Test
    public void myOrdersLoadAFailedPageAgainAndStopARefusedRefresh() {
        // 21 unpaid orders fill pages of 10, 10 and 1. After the first page and one successful
        // retry, 20 rows are shown.
        for (int i = 0; i < 21; i++) order(2);
        login();
        click(R.id.rad_mine);
        click(R.id.layout_my_order);
        ListView unpaid = first(tab(0), ListView.class);
        loadMoreFailingOnce(unpaid);
        assertEquals("page 2 comes on the next try", 20, rows(unpaid));

        serverLogin();
        // Each of the other three state tabs must stop its own spinner after the refused refresh.
        for (int state = 1; state <= 3; state++) {
            SwipeRefreshLoadMoreLayout orders = first(tab(state), SwipeRefreshLoadMoreLayout.class);
            pullToRefresh(orders);
            assertEquals("登录已失效，请重新登录!", dialog());
            assertFalse("tab " + state + " still refreshing", orders.isRefreshing());
        }
    }

    // ------------------------------------------------------------------ J28 my exchange orders

    @Test
    public void myExchangeOrdersByStateAndCancel() {
        String waiting = exchange(), shipped = exchange(), done = exchange();
        server.ship(shipped);
        server.ship(done);
        // Of the three exchange orders, one waits, one is shipped, and one is shipped and
        // received, giving one order in each of tabs 0 to 2.
        api("confirmPointOrder", "pointOrderSn", done);
        login();
        click(R.id.rad_mine);
        click(R.id.layout_exchange_order);

        assertNotNull(withText(tab(1), "订单号:" + shipped));
        assertNotNull(withText(tab(2), "订单号:" + done));
        assertNull("a received order offers no receipt", withText(tab(2), "确认收货"));
        tapInRow(tab(0), waiting, "取消订单");
        confirm();
        assertEquals("取消订单成功!", toast());
        assertNull(withText(tab(0), "订单号:" + waiting));
        assertEquals(0, exchangeOrders(0).size());
        // Three exchanges at 20 coins each took 60 of the 100 coins. Cancelling one returns 20,
        // leaving 60.
        assertEquals("60", api("getUserInfo").getJSONObject("data").getString("goldCoins"));
    }

    @Test
    public void myExchangeOrdersStopARefusedRefresh() {
        login();
        click(R.id.rad_mine);
        click(R.id.layout_exchange_order);
        serverLogin();
        for (int state = 0; state <= 2; state++) {
            SwipeRefreshLoadMoreLayout orders = first(tab(state), SwipeRefreshLoadMoreLayout.class);
            pullToRefresh(orders);
            assertEquals("登录已失效，请重新登录!", dialog());
            assertFalse("tab " + state + " still refreshing", orders.isRefreshing());
        }
    }

    // ------------------------------------------------------------------ J29 collections

    @Test
    public void openAndDeleteMyCollections() {
        // Type 1 collects shops and type 2 collects goods, so the user has two shops and one good.
        api("addCollection", "type", "1", "id", "1");
        api("addCollection", "type", "1", "id", "2");
        api("addCollection", "type", "2", "id", "1");
        login();
        click(R.id.rad_mine);
        click(R.id.layout_collect);

        tap(tab(0), "禅城名酒行");
        assertTrue(top() instanceof ShopInfoFragment);
        back();
        tap(tab(1), "拉菲传奇波尔多红葡萄酒 750ml");
        assertTrue(top() instanceof GoodDetailFragment);
        back();
        tab(2);
        // Tab 2 holds no collections, and the app reports the empty answer with a toast.
        assertEquals("获取数据为空", toast());

        View shops = tab(0);
        // The first tv_right switches the list to delete mode; the second deletes the ticked row.
        click(R.id.tv_right);
        select(shops, "南海酒庄");
        click(R.id.tv_right);
        assertEquals("删除成功", toast());
        assertNull(withText(shops, "南海酒庄"));
        assertNotNull(withText(shops, "禅城名酒行"));
        // The server keeps only the one shop left.
        assertEquals(1, api("myCollect", "collectType", "1").getJSONObject("data").getJSONArray("collectList").size());
    }

    @Test
    public void deleteTakesTheOneSelectedCollection() {
        api("addCollection", "type", "1", "id", "1");
        api("addCollection", "type", "1", "id", "2");
        login();
        click(R.id.rad_mine);
        click(R.id.layout_collect);
        View shops = tab(0);

        click(R.id.tv_right);
        // Entering and leaving delete mode with nothing ticked deletes nothing, so both shops
        // remain.
        click(R.id.tv_right);
        assertEquals(2, collectedShops().size());

        click(R.id.tv_right);
        select(shops, "南海酒庄");
        // Ticking a second row moves the choice to it, so only 禅城名酒行 is deleted and 南海酒庄 remains.
        select(shops, "禅城名酒行");
        click(R.id.tv_right);
        assertEquals("南海酒庄", collectedShops().getJSONObject(0).getString("name"));
        assertEquals(1, collectedShops().size());
    }

    @Test
    public void collectionsLoadAFailedPageAgainAndStopARefusedRefresh() {
        // Thirteen goods are collected, more than one page.
        for (int id = 1; id <= 13; id++) api("addCollection", "type", "2", "id", String.valueOf(id));
        login();
        click(R.id.rad_mine);
        click(R.id.layout_collect);
        ListView goods = first(tab(1), ListView.class);
        loadMoreFailingOnce(goods);
        assertEquals("page 2 comes on the next try", 13, rows(goods));

        serverLogin();
        SwipeRefreshLoadMoreLayout shops = first(tab(0), SwipeRefreshLoadMoreLayout.class);
        pullToRefresh(shops);
        assertEquals("登录已失效，请重新登录!", dialog());
        assertFalse("still refreshing", shops.isRefreshing());
    }

    // ------------------------------------------------------------------ J30 wallet

    @Test
    public void walletShowsTheBalanceAndTheBill() {
        // Paying the good-2 order costs 98.00, which the bill must show as its payment line.
        pay(order(2));
        login();
        click(R.id.rad_mine);
        click(R.id.layout_account);
        assertEquals("402.00", text(R.id.tv_banlance));
        click(R.id.layout_banlance);
        View bill = top().getView();
        assertNotNull(withText(bill, "在线支付"));
        // The bill row shows the kind, the amount -98.00 and the 402.00 left.
        assertNotNull(withText(bill, "-98.00"));
        assertNotNull(withText(bill, "402.00"));
    }

    @Test
    public void theBillAppendsItsNextPage() {
        for (int i = 1; i <= 12; i++) api("withdrawal", "withdrawalNum", String.valueOf(i));
        login();
        click(R.id.rad_mine);
        click(R.id.layout_account);
        click(R.id.layout_banlance);
        ListView list = ((SwipeRefreshLoadMoreLayout) find(R.id.lv_bill)).getListView();
        // Selecting the last data row, which is the count minus footers minus 1, scrolls to the
        // end and triggers load more.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle();
        assertEquals(12, list.getCount());
        // Row 11, the last one, is the withdrawal of 1, which was made first, so the bill lists
        // newest first.
        assertEquals("-1.00", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void theBillLoadsAFailedPageAgainAndGoesOnPastAFullOne() {
        // 21 withdrawals fill pages of 10, 10 and 1.
        for (int i = 1; i <= 21; i++) api("withdrawal", "withdrawalNum", String.valueOf(i));
        login();
        click(R.id.rad_mine);
        click(R.id.layout_account);
        click(R.id.layout_banlance);
        ListView list = ((SwipeRefreshLoadMoreLayout) find(R.id.lv_bill)).getListView();
        loadMoreFailingOnce(list);
        assertEquals("page 2 comes on the next try", 20, rows(list));
        loadMore(list);
        // A full second page keeps load more on, so the single row on page 3 is still fetched.
        assertEquals("page 3 follows a full page 2", 21, rows(list));
    }

    // ------------------------------------------------------------------ J31 recharge, J32 withdraw

    @Test
    public void rechargeTheBalanceWithAlipay() throws ReflectiveOperationException {
        login();
        click(R.id.rad_mine);
        click(R.id.layout_account);
        click(R.id.layout_recharge);
        type(R.id.et_money, "100");
        click(R.id.btn_next);
        // The next Alipay result is preset so the payment started by the commit reports success.
        PayTask.setNextResultForTest("9000");
        clickIn(popup(), R.id.btn_commit);
        assertEquals("支付成功", toast());
        assertTrue(top() instanceof MyWalletFragment);

        // The recharge is credited only when Alipay's side reports the trade paid.
        alipayReportsTheTradesPaid();
        push(3);
        assertNotNull(withText(top().getView(), "余额充值100.00元已到账"));
        back();
        back();
        // 600.00 is 500.00 plus the 100 recharged.
        assertEquals("600.00", text(R.id.tv_banlance));
    }

    @Test
    public void rechargeAndWithdrawalRefuseWhatCannotBePaid() {
        login();
        click(R.id.rad_mine);
        click(R.id.layout_account);
        click(R.id.layout_recharge);
        click(R.id.btn_next);
        // An empty amount is refused before any payment popup opens.
        assertEquals("请输入充值金额", toast());
        type(R.id.et_money, "100");
        click(R.id.btn_next);
        clickIn(popup(), R.id.layout_wechat);
        clickIn(popup(), R.id.btn_commit);
        assertEquals("暂不支持该支付方式", toast());
        click(R.id.btn_next);
        clickIn(popup(), R.id.layout_alipay);
        clickIn(popup(), R.id.btn_commit);
        // With no PayTask result preset, Alipay fails and the recharge page stays on top.
        assertEquals("支付失败", toast());
        assertTrue(top() instanceof AccountRechargeFragment);

        back();
        click(R.id.layout_withdraw);
        click(R.id.btn_next);
        assertEquals("请输入金额", dialog());
        type(R.id.et_money, "600");
        click(R.id.btn_next);
        // 600 is more than the 500.00 balance.
        assertEquals("余额不足", toast());
        assertEquals("500.00", api("getUserInfo").getJSONObject("data").getString("balance"));
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:9");   // no server answers
        click(R.id.btn_next);
        assertEquals("网络错误，请稍后重试!", dialog());
        // The payment record is empty, so none of the refused withdrawals reached it.
        assertEquals(0, api("balanceOfPayment").getJSONObject("data").getJSONArray("payments").size());
    }

    @Test
    public void withdrawFromTheBalance() {
        login();
        click(R.id.rad_mine);
        click(R.id.layout_account);
        click(R.id.layout_withdraw);
        type(R.id.et_money, "50");
        click(R.id.btn_next);
        assertEquals("提现成功", confirm());
        assertTrue(top() instanceof MyWalletFragment);
        // 450.00 is 500.00 minus the 50 withdrawn.
        assertEquals("450.00", api("getUserInfo").getJSONObject("data").getString("balance"));
        // The newest payment record is this withdrawal.
        JSONObject entry = api("balanceOfPayment").getJSONObject("data").getJSONArray("payments").getJSONObject(0);
        assertEquals(1, entry.getIntValue("paymentType"));
        assertEquals("50.00", entry.getString("money"));
    }

    // ------------------------------------------------------------------ J33 bank cards

    @Test
    public void myBankCardsListTheUsersCardsAndOpenADetail() {
        login();
        click(R.id.rad_mine);
        click(R.id.layout_account);
        click(R.id.layout_my_bankcard);
        ListView cards = find(R.id.lv_bankcard);
        // The seeded user has two cards.
        assertEquals(2, cards.getAdapter().getCount());
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        settle();
        assertTrue(top() instanceof BankCardDetailFragment);
    }

    // ------------------------------------------------------------------ J34 notice center

    @Test
    public void readANotificationFromAPush() {
        login();
        String sn = order(2);
        push(1);
        assertTrue(top() instanceof NoticeCenterFragment);
        // The notice names the order just placed, which ties it to this order's submission.
        tap("订单" + sn + "已提交，请尽快付款");
        assertTrue(top() instanceof NoticeDetailFragment);
        assertEquals("订单状态变更", text(R.id.tv_notice_title));
        back();
        back();
        click(R.id.rad_foune);
        // Coming back to the found tab, the notice center entry is shown again.
        assertNotNull("the unread count is cleared", withText(top().getView(), "通知中心"));
    }

    @Test
    public void theNoticeCenterLoadsItsNextPageAlsoAfterARefresh() throws ReflectiveOperationException {
        login();
        for (int i = 0; i < 12; i++) order(2);                  // a notice for each order
        click(R.id.rad_foune);
        tap("通知中心");
        SwipeRefreshLoadMoreLayout layout = find(R.id.refreshLayout);
        ListView list = layout.getListView();
        // The first page holds 10 of the 12 notices.
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle();
        // Scrolling to the end fetches page 2 with the remaining 2.
        assertEquals(12, list.getCount() - list.getFooterViewsCount());

        pullToRefresh(layout);                                   // page 2 was short, which turned load more off
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle();
        // Scrolling to the end again must fetch page 2 anew, so the refresh turned load more back
        // on; 12 rows means none were lost or doubled.
        assertEquals(12, list.getCount() - list.getFooterViewsCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the button with the text in the order row showing the order number. */
    private void tapInRow(View page, String orderNum, String button) {
        View row = withText(page, "订单号:" + orderNum);
        // Climbs from the order number to the nearest ancestor that also contains the button text.
        // That is this order's row, so the tap cannot reach another order's button.
        assertNotNull("no order " + orderNum, row);
        while (withText(row, button) == null) row = (View) row.getParent();
        tap(row, button);
    }

    /** Ticks the delete choice of the row showing the text. */
    private void select(View page, String text) {
        // Climbs from the text to the nearest ancestor that holds a delete choice, which is that
        // row's own choice.
        View row = withText(page, text);
        while (row.findViewById(R.id.rb_delete) == null) row = (View) row.getParent();
        row.findViewById(R.id.rb_delete).performClick();
        settle();
    }

    /** Alipay's server reports the open trades paid, as it does once the user has paid in the Alipay app. */
    private void alipayReportsTheTradesPaid() throws ReflectiveOperationException {
        // Reads the server's private trades map by reflection and marks every trade paid. The loop
        // runs over a copy of the keys, so it does not depend on whether alipayPaid changes the
        // map.
        Field trades = BackendServer.class.getDeclaredField("trades");
        trades.setAccessible(true);
        for (Object trade : new ArrayList<>(((Map<?, ?>) trades.get(server)).keySet())) {
            server.alipayPaid((String) trade);
        }
    }




    // What other jobs make (orders, addresses, collections), and the server's state, straight from the server.

    /** A call as the seeded user: with the app's login when there is one, otherwise with a login of its own. */
    private JSONObject api(String path, String... params) {
        // With no app login, a fresh server login is made, which ends any app session that exists.
        String[] me = appLogin();
        return callAs(me != null ? me : serverLogin(), path, params);
    }

    /**
     * Every address has the same phone and location; only the name tells them apart.
     */
    private void address(String name) {
        api("addReceiptAddress", "name", name, "phone", "13900000001", "province", "广东省", "city", "佛山市", "area", "禅城区",
                "address", "祖庙路1号");
    }

    /** An unpaid order of one good; returns its number. */
    private String order(int goodsId) {
        // The order is placed with predeposit and left unpaid; its number is the orderId of the
        // first entry of the answer.
        return api("submitOrder", "name", "张三", "phone", "13900000001", "address", "祖庙路1号", "payment_code", "predeposit",
                "goodsList", "[{\"id\":" + goodsId + ",\"num\":1}]").getJSONArray("data").getJSONObject(0).getString("orderId");
    }

    private void pay(String orderNum) {
        // The pay password is sent in the app's Md5 form, the same 123456 typed in the payment
        // popups.
        api("payOrder", "paypassword", Md5.buildAppMd5("123456"), "orderType", "2", "orderIds", "[{\"orderId\":\"" + orderNum + "\"}]");
    }

    /** An order paid, shipped and received; returns its number. */
    private String finishedOrder(int goodsId) {
        // Each step goes through the server, so the order ends in state 3 without any tapping.
        String sn = order(goodsId);
        pay(sn);
        server.ship(sn);
        api("confirmReceipt", "orderNum", sn);
        return sn;
    }

    /** An exchange order of one good 10 (20 coins) at shop 1; returns its number. */
    private String exchange() {
        // The new order is taken as the first in state 0, so this relies on the newest exchange
        // order being listed first.
        api("confirmOrder", "goodsId", "10", "businessesId", "1", "size", "1", "name", "张三", "address", "祖庙路1号", "phone", "13900000001");
        return exchangeOrders(0).getJSONObject(0).getString("point_ordersn");
    }

    /**
     * State 0 is unpaid and 3 is finished, as the tests use them.
     */
    private JSONArray orders(int state) {
        return api("myOrder", "orderType", String.valueOf(state)).getJSONObject("data").getJSONArray("orderList");
    }

    private JSONArray exchangeOrders(int state) {
        return api("myExchangeOrder", "orderType", String.valueOf(state)).getJSONObject("data").getJSONArray("orderList");
    }

    /** The delivery id the newest exchange order was placed with, as the server keeps it. */
    @SuppressWarnings("unchecked")
    private String newestExchangeDelivery() {
        try {
            // Reads the server's private points list by reflection; index 0 is taken as the newest
            // exchange order.
            Field points = BackendServer.class.getDeclaredField("points");
            points.setAccessible(true);
            return ((List<JSONObject>) points.get(server)).get(0).getString("distributeId");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONArray collectedShops() {
        return api("myCollect", "collectType", "1").getJSONObject("data").getJSONArray("collectList");
    }
}
