/*
 * Lists orders waiting for a comment, with pull-to-refresh and load-more pages from a swipe
 * layout. runInThread "init" finds the views and creates the adapter and an empty list, then
 * runInUi "init" attaches them, sets the title and asks for page 1. onRefresh and onLoadMore both
 * go through getDate, whose callback replaces the list for "get" results and appends for "add"
 * results, stops the matching spinner and keeps page in step. onActivityResult drops the order
 * named by a result with request code 200.
 */
package com.orange.plugmainview.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.WaitCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/*待评价*/
public class WaitCommentFragment extends PlugBaseFragment implements View.OnClickListener, OnItemViewClickListener, OnLVRequestDataListener {
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_waitcomment, null, false);
    }
    private int TYPE = 3;
    private WaitCommentAdapter adapter;
    /**
     * Shared by the adapter and onActivityResult; every "get" result replaces it with a newly
     * parsed list.
     */
    private List<MyOrderEntity> list;
    private ListView listView;
    private SwipeRefreshLoadMoreLayout materialRefreshLayout;
    /**
     * Page of the most recent request; refresh resets it to 1 and load-more raises it.
     */
    private int page = 1;

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The title bar back button routes to onClick, which handles btn_back.
                new TitleUtil(view).setTitle("待评价").set_left_click(this);
                // The adapter starts with the empty list from runInThread, so the screen shows no
                // rows until the first result arrives.
                listView.setAdapter(adapter);
                adapter.setData(list);
                // Only this first load shows a progress dialog; refresh and load-more pass false.
                getDate(true, 1);
                break;
        }

    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                listView = (ListView) view.findViewById(R.id.listview);
                materialRefreshLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.refreshView);

                materialRefreshLayout.setOnLVRequestDataListener(this);
                adapter = new WaitCommentAdapter(getActivitySafety());
                list = new ArrayList<>();
                adapter.setOnItemViewClickListener(this);
                break;

        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }

    @Override
    public void onItemViewClicked(View itemView, int position, View clickView) {
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 without a dialog.
        page = 1;
        getDate(false, page);
    }

    @Override
    public void onLoadMore() {
        // page moves forward before the request. An empty or failed result steps it back, so the
        // next load-more asks for the same page again.
        page += 1;
        getDate(false, page);
    }

    private void getDate(boolean showDialog, int pa) {
        // The callback branches on its flag: "get" resets the list, "add" extends it, and a
        // rejected or failed answer still stops the spinner for that flag.
        NetApi.listMyOreder(this, showDialog, pa, "100",false, new NetCallback<String>() {

            @Override
            public void onSuccess(String flag, String object) {
                if (NetCheckUtil.check(getActivitySafety(), object)) {
                    if (flag.equals("get")) {
                        materialRefreshLayout.setRefreshing(false);
                        // Orders sit under data.orderList in the response; both a null and an
                        // empty parse result are handled below.
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        adapter.setData(list);
                        if (list != null && list.size() != 0) {
                            // Load-more is turned on only when a page brings at least 10 orders;
                            // for example 10 orders enables it, while 9 leaves the setting as it
                            // was.
                            if (list.size() >= 10) {
                                materialRefreshLayout.setLoadMoreEnable(true);
                            }
                        } else {
                            DialogUtil.showToast(getActivitySafety(), "获取数据为空");
                        }

                    } else if (flag.equals("add")) {
                        materialRefreshLayout.setLoadingMore(false);
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<MyOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        // New orders are added to the current list in place, and setData is called
                        // with it afterwards so the adapter shows the merged rows.
                        if (newList != null && newList.size() != 0) {
                            list.addAll(newList);
                        } else {
                            DialogUtil.showToast(getActivitySafety(), "没有更多信息");
                            page--;
                        }
                        adapter.setData(list);
                    }
                } else if (flag.equals("get")) {
                    materialRefreshLayout.setRefreshing(false);
                } else if (flag.equals("add")) {
                    materialRefreshLayout.setLoadingMore(false);
                    page--;
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // Same spinner and page handling as a rejected response, plus a network error
                // dialog for either flag.
                if (flag.equals("get")) {
                    materialRefreshLayout.setRefreshing(false);
                } else if (flag.equals("add")) {
                    materialRefreshLayout.setLoadingMore(false);
                    page--;
                }
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 200 carries an orderNum extra, and the order with that number is
            // removed from the list.
            case 200:
                // A null result intent throws inside this block and is caught, leaving the list
                // unchanged.
                try {
                    String orderNum = data.getStringExtra("orderNum");
                    for (MyOrderEntity entity:list ) {
                        if (entity.getOrderNum().equals(orderNum)){
                            // Breaking right after the removal is needed, because going on with
                            // the for-each over the changed ArrayList would throw
                            // ConcurrentModificationException.
                            list.remove(entity);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception e){

                }
                break;
            default:
                break;
        }
    }
}
