/*
 * Shows a paged list of buy-wine users with refresh and load-more on a swipe layout. runInThread
 * "init" finds the layout and creates the adapter, and runInUi "init" attaches them, wires the
 * title bar and starts a refresh. The fragment is its own network callback: onRefresh and
 * onLoadMore call getqdList with "get" or "load" and the page, and onSuccess replaces or extends
 * the list by that flag. The right image opens a popup whose buttons lead to further buy-wine
 * screens.
 */
package com.orange.plugmainview.home.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.HomeNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BuyWineUserVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.BuyWineAdminAdapter;

import java.util.List;

public class BuyWineAdminFragment extends PlugBaseFragment implements View.OnClickListener, OnLVRequestDataListener, NetCallback<String> {
    private SwipeRefreshLoadMoreLayout refreshLayout;
    private BuyWineAdminAdapter adapter;
    /**
     * Null until the first "get" result; later "load" results append to it.
     */
    private List<BuyWineUserVo> list;
    /**
     * Starts at 0 as an int field; onRefresh sets it to 1 before the first request.
     */
    private int page;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_buywineuser, viewGroup, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {

        switch (flag) {
            case "init":
                refreshLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.listView);
                adapter = new BuyWineAdminAdapter(getActivity());
                break;

        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                refreshLayout.setAdapter(adapter);
                refreshLayout.setOnLVRequestDataListener(this);
                new TitleUtil(view).set_left_click(this).setTitle("买酒").setRightImage(R.drawable.icon_more_list).set_right_img_click(this);
                // The first load goes through onRefresh, so it uses page 1 and the "get" flag.
                onRefresh();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        } else if (i == R.id.img_right) {
            // The popup is built with this fragment as its listener, and the pop_btn ids below are
            // handled in this same method.
            PopupWindow popupWindow = ViewApi.createBuyWinePopupWindow(getActivity(), this);
            popupWindow.showAsDropDown(v);
        } else if (i == R.id.pop_btn_public) {
            fragmentLoder.loadFragment(new BuyWinePublicFragment());
        } else if (i == R.id.pop_btn_wine) {
            fragmentLoder.loadFragment(new BuyWineMenuFragment());
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        HomeNetApi.getqdList(this, "get", page, this);
    }

    @Override
    public void onLoadMore() {
        // For example, after a refresh page is 1, so the first load-more asks for page 2.
        page += 1;
        HomeNetApi.getqdList(this, "load", page, this);
    }

    @Override
    public void onSuccess(String flag, String object) {
        // Both spinners are stopped on any response, so this method need not know which request it
        // answers.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // The user entries are parsed from the top-level data field.
            List<BuyWineUserVo> data = JSONArray.parseArray(JSONObject.parseObject(object).getString("data"), BuyWineUserVo.class);
            // Only "get" replaces the list; any other flag appends, so a load answer needs an
            // earlier "get" result.
            if ("get".equals(flag)) {
                list = data;
            } else {
                list.addAll(data);
            }
            adapter.setData(list);
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // Stops both spinners just as onSuccess does, then shows the network error dialog.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

}
