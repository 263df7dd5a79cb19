/*
 * Shows one tab of the user's order list: a paged, pull-to-refresh list of orders requested with
 * status TYPE, where tapping an order asks whether to cancel it. Setup waits for the first onShow,
 * which starts the "init" UiThread task. Its runInThread step finds the list view and builds the
 * adapter, and its runInUi step binds them and loads page 1. After that, getData does every load:
 * the flag "get" replaces the list, "add" appends the next page, and page tracks the last page
 * requested. A confirmed cancel notifies the host's sub-fragments and reloads from page 1.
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
import com.orange.plugapi.net.NetApi;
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
 * Description:  待发货订单fragment
 */
public class MyOrderNotShippedFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, OnLVRequestDataListener, OnOrderClickListener,NetCallback<BaseJson<Map<String, String>>> {
    /**
     * Inflated once in the constructor, so getView can return it before init has run.
     */
    private View mview;

    /**
     * True until the first onShow; refresh checks it so that no request runs before lv_list and
     * adapter exist.
     */
    private boolean isFirst = true;
    /**
     * Page number of the last request; incremented before an "add" request and decremented again
     * when that page fails or comes back empty, so the next load-more asks for the same page.
     */
    private int page = 1;

    /**
     * Order status sent with each list request and given to the adapter.
     */
    private int TYPE = 1;
    private Activity mativity;

    private SwipeRefreshLoadMoreLayout lv_list;
    private MyOrderAdapter adapter;
    private List<MyOrderEntity> list;

    public MyOrderNotShippedFragment(Activity activity) {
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
        return "待发货";
    }

    @Override
    public void onShow() {
        // Only the first call starts init; later shows keep the list already loaded.
        if (isFirst) {
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Before init, lv_list and adapter are still null, so a refresh at that point does nothing
        // beyond the superclass call.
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
                // Load-more stays off until a "get" response holds at least 10 orders.
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);
                list = new ArrayList<>();
                adapter = new MyOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                adapter.setOrderClick(this);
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
                // Only this first load passes true for the dialog; later refreshes and load-mores
                // pass false.
                getData("get", true);
                break;
        }
    }

    public void getData(String dataType, boolean isDialog) {
        MineNetApi.myOrderList(this, TYPE, page, dataType, isDialog, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // Both indicators are cleared on every success, whichever flag was sent.
                lv_list.setRefreshing(false);
                lv_list.setLoadingMore(false);
                // The list is changed only when NetCheckUtil.check accepts the raw response.
                if (NetCheckUtil.check(mActivity, object)) {
                	if(flag.equals("get")) {
                		JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                		list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                		adapter.setData(list);
                		// For example, 10 or more orders turn load-more on, 7 leave it as it was,
                		// and none shows the empty-data toast.
                		if (list == null || list.size() == 0) {
                    		DialogUtil.showToast(mActivity, "获取数据为空");
                    	} else if (list.size() >= 10) {
                    		lv_list.setLoadMoreEnable(true);
                    	} 
                	}else if(flag.equals("add")) {
                		JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                		List<MyOrderEntity> t_list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                		// A null or empty page ends paging for now: if page 3 returns nothing,
                		// page goes back to 2, and the next load-more asks for 3 again.
                		if (t_list != null && t_list.size() != 0) {
							list.addAll(t_list);
						} else {
							DialogUtil.showToast(mActivity, "没有更多信息");
							page--;
						}
                		adapter.setData(list);
                	}
                	
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // Only the indicator for the failed kind of request is cleared; a failed "add"
                // also undoes the page increment.
                if (flag.equals("get")) {
                    lv_list.setRefreshing(false);
                } else if (flag.equals("add")) {
                    lv_list.setLoadingMore(false);
                    page--;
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
        // Incremented before the request; the success and failure paths in getData step it back
        // when nothing is added.
        page++;
        getData("add", false);
    }

    @Override
    public void onOrderClick(final int index) {
        DialogUtil.showYNDialog(mativity, "确认取消订单?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// The adapter position is read from list only when the user confirms the dialog,
            	// not when the order is tapped.
            	MyOrderEntity order = list.get(index);
                NetApi.cancelOrder(mativity,order.getOrderId(),order.getOrderNum(),MyOrderNotShippedFragment.this);
            }
        });
    }

	/**
	 * Receives the result of cancelOrder, which is sent with this fragment as its callback.
	 */
	@Override
	public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
		if(NetCheckUtil.check(mActivity,object)){
            DialogUtil.showToast(mActivity,object.message);
            ((FragmentOnlySupportActivity)mActivity).pushMsgToSubFragments(false, 113, new Intent());
            onRefresh();
        }
	}

	@Override
	public void onFail(String reqCode, int reqFlag, Exception e) {
		DialogUtil.showNetErrorDialog(mativity);
	}
}
