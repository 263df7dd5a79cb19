/*
 * Lists recommended brands in a pull-to-refresh list and opens a brand's shop list when a row is
 * tapped. At "init", runInThread finds the refresh layout, turns load more off and builds the
 * adapter with this fragment as item listener. runInUi then sets the title with back and cart
 * buttons, binds the adapter and loads page 1 with a dialog. getData tags a request "get" for page
 * 1 or lower and "add" for higher pages, and onSuccess replaces or appends the list to match.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.RecommendItemVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.RecommendAdapter;
import com.orange.plugmainview.general.ShopCartFragment;

import java.util.List;

/**
 * 品牌推荐列表Fragment
 */
public class RecommendFragment extends PlugBaseFragment implements View.OnClickListener,
        NetCallback<BaseJson<List<RecommendItemVo>>>, OnLVRequestDataListener,
        OnItemViewClickListener {

    private SwipeRefreshLoadMoreLayout refreshLayout;
    private ListView listView;
    private RecommendAdapter adapter;
    /**
     * Holds the data of the last "get" reply. "add" replies are appended to it, and item taps look
     * up their index in it.
     */
    private List<RecommendItemVo> list;
    /**
     * Page of the latest request; onRefresh sets it to 1 and onLoadMore adds 1.
     */
    private int page = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container,
                false);
        return view;
    }

    @Override
    public Object runInThread(String flag, Object good, final UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                refreshLayout = (SwipeRefreshLoadMoreLayout) view
                        .findViewById(R.id.refreshLayout);
                refreshLayout.setOnLVRequestDataListener(this);
                // Load more starts off, and no code in this class turns it on again.
                refreshLayout.setLoadMoreEnable(false);
                adapter = new RecommendAdapter(getActivity());
                adapter.setOnItemViewClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object good, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("品牌推荐").set_left_click(this)
                        .setRightImage(R.drawable.icon_shoppingcart).set_right_img_click(this);
                listView = refreshLayout.getListView();
                listView.setAdapter(adapter);
                getData(true, 1);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (i == R.id.img_right) {
            fragmentLoder.loadFragment(new ShopCartFragment());
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<List<RecommendItemVo>> object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            if ("get".equals(flag)) {
                // On success only the spinner for this kind of request stops: a "get" stops
                // refreshing and an "add" stops loading more.
                refreshLayout.setRefreshing(false);
                list = object.data;
                adapter.setData(list);
            } else {
                refreshLayout.setLoadingMore(false);
                list.addAll(object.data);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A rejected reply stops both spinners, as onFail does.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
        }
    }


    @Override
    public void onFail(String flag, int code, Exception e) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false, page);
    }

    private void getData(boolean show, int page) {
        // Example: onRefresh sends page 1 tagged "get"; the next onLoadMore sends page 2 tagged
        // "add", and onSuccess appends that reply.
        FoundNetApi.getBrandRecommendationList(this, show, page <= 1 ? "get" : "add", page, this);
    }

    @Override
    public void onLoadMore() {
        page++;
        getData(false, page);
    }

    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {
        // The tapped index is read from list. The brand id becomes a String by concatenation
        // before it is passed to WineTypeShopListFragment.init.
        RecommendItemVo vo = list.get(index);
        fragmentLoder.loadFragment(WineTypeShopListFragment.init(vo.brand_id + ""));
    }


}
