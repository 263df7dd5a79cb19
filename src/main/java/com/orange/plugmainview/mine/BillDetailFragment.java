/*
 * Shows the user's income and expense records in a pull-to-refresh list that loads further pages
 * on demand. onCreateView starts UiThread with "init". runInThread finds the list layout, turns
 * load-more off and registers this fragment for refresh and load-more events. runInUi then binds
 * the adapter and requests page 1. The first load, onRefresh and onLoadMore all go through
 * getData, and the page field is moved back when a load-more fails.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.entity.BillEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.BillDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class BillDetailFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener, OnLVRequestDataListener {
    private View view;
    private SwipeRefreshLoadMoreLayout lv_bill;
    private BillDetailAdapter adapter;
    /**
     * The adapter shows this list. A "get" reply replaces it and hands it over with setData, while
     * an "add" reply appends to the same object, so notifyDataSetChanged is enough there.
     */
    private List<BillEntity> list;
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bill_detail, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return view;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_bill=(SwipeRefreshLoadMoreLayout)view.findViewById(R.id.lv_bill);
                // Load-more stays off until a "get" reply comes back with at least 10 entries.
                lv_bill.setLoadMoreEnable(false);
                lv_bill.setOnLVRequestDataListener(this);

                adapter=new BillDetailAdapter(getActivity());
                list=new ArrayList<>();
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("收支明细").set_left_click(this);
                adapter.setData(list);
                lv_bill.setAdapter(adapter);

                // Pages are numbered from 1. onRefresh resets to 1, and onLoadMore advances the
                // field before requesting; a failed load-more steps it back.
                page=1;
                getData(true,page);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }

    @Override
    public void onRefresh() {
        page=1;
        // No dialog is shown here; the layout's refresh indicator is cleared in the callback
        // instead.
        getData(false,page);
    }

    @Override
    public void onLoadMore() {
        // For example, with pages 1 and 2 loaded, the next load-more asks for page 3, and if that
        // fails the field drops back to 2.
        page++;
        getData(false,page);
    }

    /**
     * The callback branches on its flag. "get" replaces the adapter data, and "add" appends a
     * page to it.
     */
    public void getData(boolean showDialog,int page){
        MineNetApi.billDetai(this, showDialog, page, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // Each branch stops its own indicator before the body is checked, so a rejected
                // reply does not leave it spinning.
                if(flag.equals("get")) {
                    lv_bill.setRefreshing(false);
                    if (NetCheckUtil.check(getActivitySafety(), object)) {
                        JSONObject js = JSONObject.parseObject(object);
                        js = js.getJSONObject("data");
                        list = JSONArray.parseArray(js.getString("payments"), BillEntity.class);
                        if (list == null || list.size() == 0) {
                            DialogUtil.showToast(getActivitySafety(), "没有数据");
                        } else {
                            // Ten entries count as a full page. A "get" reply with 10 or more
                            // turns load-more on, while a shorter one leaves the setting as it
                            // was.
                            if (list.size() >= 10) {
                                lv_bill.setLoadMoreEnable(true);
                            }
                        }
                        adapter.setData(list);
                    }
                }

                if(flag.equals("add")){
                    lv_bill.setLoadingMore(false);
                    if(NetCheckUtil.check(getActivitySafety(),object)){
                        JSONObject js= JSONObject.parseObject(object);
                        js=js.getJSONObject("data");
                        // The page is appended to the field list the adapter shows.
                        List<BillEntity> newList=JSONArray.parseArray(js.getString("payments"),BillEntity.class);
                        // A page with fewer than 10 entries, say 7, is taken as the last one and
                        // turns load-more off. The 7 entries are still appended below.
                        if(newList==null||newList.size()<10){
                            lv_bill.setLoadMoreEnable(false);
                        }
                        // A null parse result adds nothing, but the adapter is still notified.
                        if(newList!=null){
                            list.addAll(newList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // Both indicators are cleared whatever the flag, since either kind of request may
                // have failed.
                lv_bill.setRefreshing(false);
                lv_bill.setLoadingMore(false);
                DialogUtil.showNetErrorDialog(getActivitySafety());
                // A failed load-more steps the page back, so the next one asks for it again.
                if ("add".equals(flag)) {
                    BillDetailFragment.this.page--;
                }
            }
        });
    }
}
