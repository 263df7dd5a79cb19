/*
 * Lists the shops for one brand id that arrives through init. At "init", runInThread reads the id
 * from the arguments and builds the adapter, and runInUi requests the first page with a dialog and
 * binds the adapter. Requests send empty strings for sort, distance and category, and only the
 * brand id and page carry values. Page 1 or lower is tagged "get" and replaces the list; higher
 * pages are tagged "add" and appended. onRefresh resets the counter to 1, onLoadMore advances it
 * and onFail rolls back a failed "add".
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.NearShopApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.NearGoodFilterAdapter;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.general.ShopCartFragment;
import com.orange.plugmainview.general.ShopInfoFragment;

import java.util.List;

/**
 * 品牌下的店铺列表
 */
public class WineTypeShopListFragment extends PlugBaseFragment implements View.OnClickListener,
        OnItemViewClickListener,
        OnLVRequestDataListener,
        NetCallback<BaseJson<List<NearShopVo>>> {

    /**
     * Brand id from the arguments, sent unchanged with every request.
     */
    private String branchId;

    private SwipeRefreshLoadMoreLayout refreshLayout;
    private NearGoodFilterAdapter adapter;

    /**
     * Page of the latest request.
     */
    private int page = 1;

    private List<NearShopVo> list;//取到的list 数据

    /**
     * Stores the id under "branchId", the key runInThread reads back.
     */
    public static WineTypeShopListFragment init(String brandId) {
        WineTypeShopListFragment fragment = new WineTypeShopListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("branchId", brandId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_winetypeshoplist, container,
                false);
    }

    @Override
    public Object runInThread(String flag, Object good, final UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // The default "0" applies only when the arguments lack the key.
                branchId = getArguments().getString("branchId", "0");

                refreshLayout = (SwipeRefreshLoadMoreLayout) view
                        .findViewById(R.id.refreshLayout);
                refreshLayout.setOnLVRequestDataListener(this);

                adapter = new NearGoodFilterAdapter(getActivitySafety());
                adapter.setOnItemViewClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object good, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Page 0 is below 1, so this first request is tagged "get" just as page 1 would
                // be, while 0 is sent as the page number.
                getGoodList(true, 0);

                new TitleUtil(view).set_left_click(this).set_right_img_click(this);

                refreshLayout.setAdapter(adapter);
                break;
        }
    }


    @Override
    public void onSuccess(String flag, BaseJson<List<NearShopVo>> object) {
        // Both spinners stop before the reply is checked, so a rejected reply also stops them.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            switch (flag) {
                case "get":
                    list = object.data;
                    adapter.setData(list);
                    break;
                case "add":
                    list.addAll(object.data);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        DialogUtil.showNetErrorDialog(getActivitySafety());
        if ("add".equals(flag)) {
            // Example: a failed load from page 2 to 3 returns page to 2, so the next load more
            // asks for 3 again.
            page--;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        } else if (i == R.id.img_right) { //购物车
            // Without a login, the cart button opens the login screen instead.
            if (AppSetting.init(this).isLogin()) {
                fragmentLoder.loadFragment(new ShopCartFragment());
            } else {
                fragmentLoder.loadFragment(new LoginFragment());
            }
        }
    }


    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {
        // The index is looked up in list, which holds the last "get" reply plus any appended
        // pages.
        fragmentLoder.loadFragment(ShopInfoFragment.newInstance(list.get(index)));
    }

    @Override
    public void onRefresh() {
        page = 1;
        getGoodList(false, page);
    }


    private void getGoodList(boolean dialog, int getPage) {
        // Example: getPage 0 or 1 gives "get" and getPage 2 gives "add". Sort, distance and
        // category are sent as empty strings.
        NearShopApi.getNearbyBusinessesList(this, dialog, getPage <= 1 ? "get" : "add",
                "", "", branchId, "", getPage,
                WineTypeShopListFragment.this);
    }

    @Override
    public void onLoadMore() {
        page++;
        getGoodList(false, page);
    }


}
