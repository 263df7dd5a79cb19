/*
 * Shows a paged list of buy-wine entries that supports pull-to-refresh and load-more, with a title
 * bar menu leading to the publish form or BuyWineMenuUserFragment. onRefresh asks for page 1 with
 * flag "get", and onSuccess replaces the list. onLoadMore asks for the next page with flag "load",
 * and onSuccess appends it. Request code 170 triggers a refresh so a new entry shows up.
 */
package com.orange.plugmainview.home.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.HomeNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.BuyWineUserVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.BuyWineUserAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyWineUserFragment extends PlugBaseFragment implements View.OnClickListener, OnLVRequestDataListener, NetCallback<BaseJson<List<BuyWineUserVo>>> {

    private SwipeRefreshLoadMoreLayout refreshLayout;


    private BuyWineUserAdapter adapter;
    /**
     * Shared with the adapter. A "get" response swaps in a new list and hands it to the adapter,
     * while a "load" response appends to the current one in place.
     */
    private List<BuyWineUserVo> list = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buywineuser, container, false);
    }

    @Override
    public Object runInThread(String flag, Object object, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":

                refreshLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.listView);
                refreshLayout.setOnLVRequestDataListener(this);


                adapter = new BuyWineUserAdapter(getActivity());

                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object object, boolean ispublish, float progress) {
        switch (flag) {
            case "init":

                // The adapter is attached with the empty list before the first request returns, so
                // the list view always has a data source.
                refreshLayout.getListView().setAdapter(adapter);
                adapter.setData(list);

                new TitleUtil(view).set_left_click(this).setTitle("买酒").setRightImage(R.drawable.icon_more_list).set_right_img_click(this);
                onRefresh();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        } else if (id == R.id.img_right) {
            // The fragment is passed as listener, so the popup's buttons pop_btn_public and
            // pop_btn_wine also come back to this method.
            PopupWindow popupWindow = ViewApi.createBuyWinePopupWindow(getActivity(), this);
            popupWindow.showAsDropDown(v);
        } else if (id == R.id.pop_btn_public) {
            fragmentLoder.loadFragment(new BuyWinePublicFragment());
        } else if (id == R.id.pop_btn_wine) {
            fragmentLoder.loadFragment(new BuyWineMenuUserFragment());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter check skips the reload if this arrives before "init" has created the
        // adapter.
        if (requestCode == 170 && adapter != null) onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The "get" flag tells onSuccess to replace the list rather than append.
        HomeNetApi.getBuyWineList(this, "get", page, this);

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. After a refresh, for example, the first
        // load-more asks for page 2.
        page++;
        HomeNetApi.getBuyWineList(this, "load", page, this);
    }


    /**
     * 0 until the first onRefresh sets it to 1.
     */
    private int page;

    @Override
    public void onSuccess(String flag, BaseJson<List<BuyWineUserVo>> object) {
        // Both indicators are cleared whichever kind of request finished, since one callback
        // serves both.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            if ("get".equals(flag)) {
                list = object.data;
                adapter.setData(list);
            } else {
                list.addAll(object.data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFail(String flag, int errorNo, Exception e) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
