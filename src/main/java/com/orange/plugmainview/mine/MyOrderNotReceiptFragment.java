/*
 * Shows the awaiting-receipt orders (status 2) in one pager page, using the same init, paging and
 * refresh flow as the unpaid page. The first onShow starts a one-off "init" step, and getData then
 * fetches with "get" to replace or "add" to append. Tapping an order asks for confirmation, then
 * ConfirmOrder calls MineNetApi.confirmReceipt. On success it shows a toast, pushes message 112 to
 * the activity's sub-fragments and reloads page 1.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.impl.OnOrderClickListener;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单 待收货
 */
public class MyOrderNotReceiptFragment extends AbstractViewPagerCotroller
        implements UiThread.UIThreadEvent, OnLVRequestDataListener,
        OnOrderClickListener {

    private Activity mativity;

    private SwipeRefreshLoadMoreLayout lv_list;
    /**
     * Guards the one-off init in onShow, and keeps refresh from using lv_list and adapter before
     * they exist.
     */
    private boolean isFirst = true;
    /**
     * Orders shown: replaced by a "get" response, appended to by "add", and indexed by
     * ConfirmOrder.
     */
    private List<MyOrderEntity> list;
    private MyOrderAdapter adapter;
    /**
     * One-based page index. It is reset on refresh, raised before a load more, and lowered when
     * that page is empty or fails.
     */
    private int page = 1;
    private int TYPE = 2;// 待收货

    private View mview;

    /**
     * Inflates the layout at construction, so getView works before init looks up the list inside
     * it.
     */
    public MyOrderNotReceiptFragment(Activity c) {
        super(c);
        mativity = c;
        mview = LayoutInflater.from(c).inflate(R.layout.fragment_collect_list,
                null);
    }

    @Override
    public View getView() {
        return mview;
    }

    @Override
    public String getTitle() {
        return "待收货";
    }

    @Override
    public void onShow() {
        // Init runs only on the first show.
        if (isFirst) {
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads page 1 without a dialog, only after init has started.
        if (!isFirst) {
            page = 1;
            getData("get", false);
        }
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        // Builds the list and adapter with load more off; the "init" step in runInUi then attaches
        // them and starts the first fetch.
        switch (flag) {
            case "init":
                lv_list = (SwipeRefreshLoadMoreLayout) mview
                        .findViewById(R.id.lv_list);
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);
                list = new ArrayList<MyOrderEntity>();
                adapter = new MyOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                adapter.setOrderClick(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish,
                        float progress) {
        switch (flag) {
            case "init":
                adapter.setData(list);
                lv_list.setAdapter(adapter);
                // The first fetch uses a progress dialog; later refreshes do not.
                getData("get", true);
                break;

        }
    }

    /**
     * dataType "get" replaces the list and "add" appends. Example: a first page of 10 or more
     * orders enables load more, while 9 or fewer leaves it disabled.
     */
    public void getData(final String dataType, boolean isDialog) {
        MineNetApi.myOrderList(this, TYPE, page, dataType, isDialog, new NetCallback<String>() {

            @Override
            public void onSuccess(String flag, String object) {
                // The spinners are reset before the response check, so a rejected response stops
                // them too.
                lv_list.setRefreshing(false);
                lv_list.setLoadingMore(false);
                if (NetCheckUtil.check(mActivity, object)) {
                    if (flag.equals("get")) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        adapter.setData(list);
                        if (list == null || list.size() == 0) {
                            DialogUtil.showToast(mActivity, "获取数据为空");
                        } else {
                            // Load more is switched on here but never switched off again.
                            if (list.size() >= 10) {
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    } else if (flag.equals("add")) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<MyOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        if (newList == null || newList.size() == 0) {
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // Undoes onLoadMore's increment. For example, page 3 coming back empty
                            // resets it to 2, so the next try asks for page 3 again.
                            --page;
                        } else {
                            list.addAll(newList);
                        }
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                if (flag.equals("get")) {
                    lv_list.setRefreshing(false);
                } else if (flag.equals("add")) {
                    lv_list.setLoadingMore(false);
                    // A failed load more gives its page back as well, so the retry asks for the
                    // same page.
                    --page;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData("get", false);
    }

    @Override
    public void onLoadMore() {
        ++page;
        getData("add", false);
    }

    public void ConfirmOrder(int index) {
        // Reads the order id and number at the given index from the list as it is when the
        // confirmation is accepted.
        MineNetApi.confirmReceipt(mActivity, list.get(index).getOrderId(), list.get(index).getOrderNum(), new NetCallback<BaseJson<Map<String, String>>>() {
            @Override
            public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                if (NetCheckUtil.check(mActivity, object)) {
                    DialogUtil.showToast(mActivity, "确认收货成功！");
                    ((FragmentOnlySupportActivity) mActivity).pushMsgToSubFragments(false, 112, new Intent());
                    onRefresh();
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onOrderClick(final int index) {
        DialogUtil.showYNDialog(mativity, "确认已经收到货?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfirmOrder(index);
            }
        });
    }
}
