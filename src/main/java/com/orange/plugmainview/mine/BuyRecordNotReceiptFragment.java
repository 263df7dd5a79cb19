/*
 * Shows a pager tab listing orders waiting for receipt and lets the user confirm receipt of one
 * order. A one-time "init" through UiThread sets up the list view and an adapter whose order
 * action calls back into onOrderClick, then loads page 1. Refresh and load-more follow the same
 * "get" and "add" paging as the other order tabs. Confirming sends the row's order id through
 * MineNetApi.confirmOrder. On an accepted reply it shows a toast, messages sibling fragments and
 * reloads page 1.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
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
 * 未收货
 */
public class BuyRecordNotReceiptFragment  extends AbstractViewPagerCotroller
        implements UiThread.UIThreadEvent, OnLVRequestDataListener ,OnOrderClickListener{
    private View mview;			//view
    private Activity mativity;	//Activity
    /**
     * Guards init so it runs only once, and keeps refresh() from loading before the first show.
     */
    private boolean isFirst = true;
    private SwipeRefreshLoadMoreLayout lv_list;	//订单列表
    private int page = 1;			//页数
    private MyOrderAdapter adapter;
    /**
     * Status code sent both to the server query and to adapter.setStatus.
     */
    private int TYPE = 2;			//状态 待收货
    private List<MyOrderEntity> list;
    public BuyRecordNotReceiptFragment(Activity activity) {
        super(activity);
        mativity = activity;
        mview = LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list, null);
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
        if (isFirst) {
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!isFirst) {
            // A refresh from outside always restarts at page 1, replacing the loaded rows.
            page = 1;
            getData("get");
        }
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                lv_list = (SwipeRefreshLoadMoreLayout) mview.findViewById(R.id.lv_list);
                // Load-more starts disabled and is enabled only when a "get" brings 10 or more
                // rows.
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(BuyRecordNotReceiptFragment.this);
                list = new ArrayList<>();

                adapter = new MyOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                // Registering the fragment routes the adapter's order action to onOrderClick, and
                // from there to ConfirmOrder.
                adapter.setOrderClick(BuyRecordNotReceiptFragment.this);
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
                
                getData("get");
                break;
        }
    }



    public void getData(final String dataType){
        MineNetApi.getProcurementRecords(this, TYPE, page, dataType, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                lv_list.setRefreshing(false);
                lv_list.setLoadingMore(false);
                if (NetCheckUtil.check(mActivity, object)) {
                    if(flag.equals("get")){
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        // A "get" swaps in a new list object; later "add" pages append to it and
                        // ConfirmOrder indexes into it.
                        list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        adapter.setData(list);
                        if(list == null || list.size() == 0){
                            DialogUtil.showToast(mActivity, "获取数据为空");
                        }else {
                            if(list.size() >= 10){
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    }else if(flag.equals("add")){
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<MyOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        if(newList == null || newList.size() == 0){
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // No more rows: undoes onLoadMore's increment so page stays at the
                            // last page loaded.
                            page--;
                        }else {
                            list.addAll(newList);
                        }
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                if(flag.equals("get")){
                    lv_list.setRefreshing(false);
                }else if(flag.equals("add")){
                    lv_list.setLoadingMore(false);
                    // Failed load-more: page steps back so a retry asks for the same page.
                    page--;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData("get");
    }

    @Override
    public void onLoadMore() {
        page++;
        getData("add");
    }

    @Override
    public void onOrderClick(int index) {
        // Confirms at once on tap; no dialog asks first.
        ConfirmOrder(index);
    }

    public void ConfirmOrder(int index){
        // Sends getOrderId, not the order number. index must be a valid position in the current
        // list, or list.get throws before any request is made.
        MineNetApi.confirmOrder(mActivity, list.get(index).getOrderId(), new NetCallback<BaseJson<Map<String, String>>>() {
            @Override
            public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                // Only a body accepted by NetCheckUtil leads to the steps below; otherwise this
                // method does nothing further.
                if(NetCheckUtil.check(mActivity, object)){
                    // After the toast, sibling fragments are messaged through the host activity,
                    // which must be a FragmentOnlySupportActivity, and then page 1 is reloaded.
                    DialogUtil.showToast(mActivity, "确认成功！");
                    ((FragmentOnlySupportActivity)mActivity).pushMsgToSubFragments(false, 112, new Intent());
                    onRefresh();
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // A failure shows the network error dialog and leaves the list as it is.
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }
}
