/*
 * Shows one tab of exchange orders (status TYPE 0) as a paged, pull-to-refresh list filled from
 * MineNetApi.myExchangeOrderList. The first onShow starts a one-time "init" job through UiThread.
 * runInThread finds the list view and builds the adapter, and runInUi attaches the adapter and
 * fetches page 1 with a dialog. After that, refresh, pull-to-refresh and load-more all go through
 * getData. A "get" replaces the list and an "add" appends to it, and the adapter reports cancelled
 * orders back through onAction, which removes them from that same list.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.entity.ExchangeOrderEntity;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ExchangeOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeOrderNotShippedFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, OnLVRequestDataListener, OnActionListener {

    private View mview;
    private Activity mativity;
    private SwipeRefreshLoadMoreLayout lv_list;

    /**
     * True until the first onShow schedules init. lv_list and adapter are only created by that
     * init.
     */
    private boolean isFirst = true;
    private ExchangeOrderAdapter adapter;
    private List<ExchangeOrderEntity> list;
    /**
     * 1-based page sent with every request. onLoadMore raises it before asking, and an empty or
     * failed "add" lowers it again.
     */
    private int page = 1;
    /**
     * Status code sent with every request and also handed to the adapter through setStatus, so
     * both use the same value.
     */
    private int TYPE = 0;

    public ExchangeOrderNotShippedFragment(Activity activity) {
        super(activity);
        this.mativity = activity;
        mview = LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list, null);
    }

    @Override
    public View getView() {
        return mview;
    }

    @Override
    public String getTitle() {
        return "待发货";
    }

    @Override
    public void onShow() {
        // Makes init run only once. Later calls to onShow keep the list already on screen.
        if (isFirst) {
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Skipped until onShow has started init, because before that lv_list and adapter are still
        // null.
        if (!isFirst) {
            page = 1;
            getData("get", false);
        }
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_list = (SwipeRefreshLoadMoreLayout) mview.findViewById(R.id.lv_list);
                // Load-more starts off and is only switched on once a "get" brings back enough
                // rows.
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);
                // An empty list gives the adapter data to bind before the first response arrives.
                list = new ArrayList<ExchangeOrderEntity>();
                adapter = new ExchangeOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                adapter.setActionListener(this);
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                adapter.setData(list);
                lv_list.setAdapter(adapter);
                // The first fetch shows a progress dialog. Refreshes and load-more pass false
                // instead.
                getData("get", true);
                break;

            default:
                break;
        }
    }

    /**
     * dataType is "get" or "add". The callback branches on flag using those same two strings.
     */
    public void getData(final String dataType, boolean isDialog) {
        MineNetApi.myExchangeOrderList(this, TYPE, page, dataType, isDialog, new NetCallback<String>() {

            @Override
            public void onSuccess(String flag, String object) {
                //刷新完成
                lv_list.setRefreshing(false);
                // Both indicators are stopped before the response is checked, so the spinner also
                // ends when NetCheckUtil rejects the body.
                lv_list.setLoadingMore(false);
                // If the check fails, the list and page are left as they were.
                if (NetCheckUtil.check(mActivity, object)) {
                    if (flag.equals("get")) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        // "get" swaps in a new list object, so later appends and onAction removals
                        // work on this one.
                        list = JSONArray.parseArray(js.getString("orderList"), ExchangeOrderEntity.class);
                        adapter.setData(list);
                        if (list == null || list.size() == 0) {
                            DialogUtil.showToast(mActivity, "获取数据为空");
                        } else {
                            // For example, 10 or more rows turn load-more on, while 7 rows leave
                            // it as it was. It is never switched off here.
                            if (list.size() >= 10) {
                                //如果还有更多数据，则设置可加载更多
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    } else if (flag.equals("add")) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<ExchangeOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"), ExchangeOrderEntity.class);
                        if (newList == null || newList.size() == 0) {
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // Worked example: with page 2 showing, load-more asks for page 3; if
                            // that comes back empty, page returns to 2, so the next load-more asks
                            // for page 3 again.
                            page--;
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
                    // A failed "get" leaves page alone, because refresh already set it to 1.
                    page--;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page and replaces the current rows.
        page = 1;
        getData("get", false);
    }

    @Override
    public void onLoadMore() {
        //加载更多
        page++;
        getData("add", false);
    }

    @Override
    public void onAction(String tag, Object... arg) {
        if ("cancelPointOrder".equals(tag)) {
            //取消订单以后从list中删除该订单
            try {
                // arg[0] must be the order number as a String. A missing or wrong argument throws
                // and is swallowed by the empty catch, leaving the list unchanged.
                String pointSn = (String) arg[0];
                // Only the first matching order is removed. The break is needed because removing
                // from a list while iterating it with for-each would throw on the next step.
                for(ExchangeOrderEntity entity : list)
                if (entity.getPoint_ordersn().equals(pointSn)) {
                    list.remove(entity);
                    break;
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }
}
