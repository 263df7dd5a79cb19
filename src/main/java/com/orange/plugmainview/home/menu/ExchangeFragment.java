/*
 * Shows a two-column grid of exchangeable goods that loads page by page, with pull-to-refresh and
 * load-more. On the "init" flag, runInThread finds the swipe layout and builds the adapter.
 * runInUi then sets the title, grid, adapter and listener, and requests the first page with a
 * progress dialog. Every request, whether from refresh or load-more, goes through getData using
 * the shared page counter, and the answer comes back to this fragment's onSuccess or onFail.
 * Tapping a grid cell opens that good's simple info screen.
 */
package com.orange.plugmainview.home.menu;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.lanmerex.recyclerview.listener.OnRecyclerItemActionListener;
import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreRecycleLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.ExchangeItemVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ExchangeListAdapter;
import com.orange.plugmainview.general.GoodSimpleInfoFragment;

import java.util.List;

/**
 * 兑换
 */
public class ExchangeFragment extends PlugBaseFragment implements NetCallback<BaseJson<List<ExchangeItemVo>>>, OnLVRequestDataListener, OnRecyclerItemActionListener, View.OnClickListener {
    private ExchangeListAdapter adapter;
    private SwipeRefreshLoadMoreRecycleLayout swipeLayout;

    /**
     * One-based page number sent with each request; onRefresh resets it to 1, onLoadMore advances
     * it and onFail steps it back.
     */
    private int page = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_exchange, null);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                swipeLayout = (SwipeRefreshLoadMoreRecycleLayout) view.findViewById(R.id.swipeLayout);
                adapter = new ExchangeListAdapter();
                adapter.setOnItemViewClickListener(this);

                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).set_left_click(this).setTitle("兑换");
                // A span of 2 lays the goods out two per row.
                swipeLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(getActivitySafety(), 2));
                swipeLayout.setAdapter(adapter);
                swipeLayout.setOnLVRequestDataListener(this);
                getData(true);
                break;
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<List<ExchangeItemVo>> object) {
        DialogUtil.closeProgressDialog();
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        // The dialog and both spinners are cleared before the check, so they stop even when the
        // response is rejected.
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // A page shorter than 10 items is taken as the last one. For example, a page of 7
            // items turns load-more off until the next onRefresh turns it back on.
            if (object.data == null || object.data.size() < 10) {
                swipeLayout.setLoadMoreEnable(false);
            }
            // A flag equal to "get" replaces the adapter's list; any other flag appends the page
            // to it.
            if (flag.equals("get"))
                adapter.setList(object.data);
            else
                adapter.addList(object.data);
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        DialogUtil.closeProgressDialog();
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        // Undoes the increment from onLoadMore so that the same page is asked for again next time.
        page--;
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onRefresh() {
        page = 1;
        swipeLayout.setLoadMoreEnable(true);
        getData(false);
    }

    private void getData(boolean showDialog) {
        if (showDialog) {
            DialogUtil.showProgressDialog(getActivitySafety());
        }
        // The fragment is passed both as the request owner and as the callback that receives the
        // result.
        NetApi.getExchangeGoodsList(this, page, this);
    }

    @Override
    public void onLoadMore() {
        page++;
        getData(false);
    }

    @Override
    public void onItemClicked(View itemView, int index) {
        List<ExchangeItemVo> list = adapter.getList();
        // The index is a position in the adapter's current list, so it points at the cell the user
        // sees.
        ExchangeItemVo itemVo = list.get(index);
        fragmentLoder.loadFragment(GoodSimpleInfoFragment.newInstance(itemVo));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }


}
