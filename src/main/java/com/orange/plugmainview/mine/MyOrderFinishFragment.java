/*
 * Shows the finished-orders tab (status TYPE 3) as a paged, pull-to-refresh list filled from
 * MineNetApi.myOrderList. The first onShow starts a one-time "init" job through UiThread.
 * runInThread finds the list view and creates the adapter, and runInUi binds them and fetches page
 * 1 with a progress dialog. A "get" replaces the whole list, while an "add" appends the next page.
 * This tab has no per-row actions.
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
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.MyOrderFinishAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFinishFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, OnLVRequestDataListener {

    private View mview;
    private Activity mativity;
    private SwipeRefreshLoadMoreLayout lv_list;

    /**
     * Stays true until the first onShow. While it is true, refresh does nothing, because lv_list
     * and adapter do not exist yet.
     */
    private boolean isFirst = true;
    private MyOrderFinishAdapter adapter;
    private List<MyOrderEntity> list;
    /**
     * 1-based page. onLoadMore raises it before the request, and an empty or failed "add" steps
     * it back.
     */
    private int page = 1;
    /**
     * Status code sent with each order request. Unlike the exchange tab, it is not passed to the
     * adapter.
     */
    private int TYPE = 3;

    public MyOrderFinishFragment(Activity activity) {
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
        return "已完成";
    }

    @Override
    public void onShow() {
        if (isFirst) {
            UiThread.init(mativity).setFlag("init").start(MyOrderFinishFragment.this);
            isFirst = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Skipped before init has been started, since the views and adapter are created there.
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
                // Load-more is off until a "get" brings back a full page.
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);
                list = new ArrayList<MyOrderEntity>();
                adapter = new MyOrderFinishAdapter(mativity);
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
                // Only this first load shows a dialog. Refresh and load-more pass false.
                getData("get", true);
                break;

            default:
                break;
        }
    }

    /**
     * The callback branches on flag using the same "get" and "add" strings that callers pass as
     * dataType.
     */
    public void getData(final String dataType, boolean isDialog) {
        MineNetApi.myOrderList(MyOrderFinishFragment.this, TYPE, page, dataType, isDialog, new NetCallback<String>() {

            @Override
            public void onSuccess(String flag, String object) {
                //刷新完成
                lv_list.setRefreshing(false);
                // Both indicators are cleared before NetCheckUtil runs, so a rejected response
                // still ends the spinner.
                lv_list.setLoadingMore(false);
                if (NetCheckUtil.check(mActivity, object)) {
                    if (flag.equals("get")) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        // The list reference is replaced here, and later "add" calls append to
                        // this new object.
                        list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        adapter.setData(list);
                        if (list == null || list.size() == 0) {
                            DialogUtil.showToast(mActivity, "获取数据为空");
                        } else {
                            // For example, 12 rows turn load-more on, while 4 rows leave it in its
                            // previous state. Nothing here turns it back off.
                            if (list.size() >= 10) {
                                //如果还有更多数据，则设置可加载更多
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    } else if (flag.equals("add")) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<MyOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        if (newList == null || newList.size() == 0) {
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // Example: page 3 empty → page back to 2, so the next load-more
                            // requests page 3 again.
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
                    // On failure only an "add" is stepped back. A "get" always runs with page 1.
                    page--;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull starts over from the first page.
        page = 1;
        getData("get", false);
    }

    @Override
    public void onLoadMore() {
        //加载更多
        page++;
        getData("add", false);
    }

}
