/*
 * Lists local promotional goods in a two-column grid with pull-to-refresh and paging, and opens a
 * goods detail screen when an item is tapped. For "init", runInThread finds the refresh layout and
 * creates the adapter, then runInUi wires the grid, listeners and title bar and loads the first
 * page. getData, reached on start and on refresh, resets to page 1 and hands the result to
 * adapter.setList; addData, reached on load-more, asks for the next page and hands it to
 * adapter.addList. The shared page counter ties the two paths together, and the cart icon opens
 * either the cart or the login screen depending on login state.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.lanmerex.recyclerview.listener.OnRecyclerItemActionListener;
import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreRecycleLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ImageItemVo;
import com.orange.pluglib.entity.LocalPromotionVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.PromotionAdapter;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.general.PromotionGoodDetailFragment;
import com.orange.plugmainview.general.ShopCartFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalPromotionFragment extends PlugBaseFragment implements UiThread.UIThreadEvent, View.OnClickListener
        , OnLVRequestDataListener, OnRecyclerItemActionListener {
    /**
     * Root view returned by createView; both init steps look up their views in it, so createView
     * must have run before them.
     */
    private View mview;
    private SwipeRefreshLoadMoreRecycleLayout refreshLayout;
    private PromotionAdapter adapter;
    /**
     * Number of the page most recently requested; getData sets it back to 1 and addData moves it
     * forward or back.
     */
    private int page = 1;
    private List<LocalPromotionVo> banner = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_local_promotion, container, false);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object bundle, UiThread.Publisher subscriber) {
        switch (flag) {
            case "init": {
                refreshLayout = (SwipeRefreshLoadMoreRecycleLayout) mview.findViewById(R.id.swipeLayout);
                adapter = new PromotionAdapter();
                break;
            }
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object result, boolean ispublish, float precent) {
        switch (flag) {
            case "init": {
                RecyclerView rv = refreshLayout.getRecyclerView();
                // A span count of 2 lays the goods out two per row.
                rv.setLayoutManager(new GridLayoutManager(getActivitySafety(), 2));
                refreshLayout.setOnLVRequestDataListener(this);
                adapter.setOnItemViewClickListener(this);
                new TitleUtil(mview).setTitle("本地促销").set_left_click(this).setRightImage(R.drawable.icon_shoppingcart)
                        .set_right_img_click(this);
                refreshLayout.setAdapter(adapter);
                getData();
                getBanner();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (i == R.id.img_right) {
            // Opening the cart requires a logged-in user; otherwise the login screen is loaded
            // instead.
            if (AppSetting.init(this).isLogin()) {
                fragmentLoder.loadFragment(new ShopCartFragment());
            } else {
                fragmentLoder.loadFragment(new LoginFragment());
            }
        }
    }

    public void getBanner() {
    }

    public void getData() {
        // A refresh always starts over at page 1, so the next load-more asks for page 2.
        page = 1;
        FoundNetApi.getBdGoodsList(this, page, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // The spinner is stopped before the reply is checked, so a rejected reply does not
                // leave it running.
                refreshLayout.setRefreshing(false);
                // A reply rejected by NetCheckUtil.check is dropped, and the adapter keeps
                // whatever it showed before.
                if (!NetCheckUtil.check(getActivitySafety(), object)) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(object);
                String json = jsonObject.getJSONObject("data").getString("goodsList");
                List<LocalPromotionVo> list = JSONArray.parseArray(json, LocalPromotionVo.class);
                // An empty page turns load-more off, a page of 10 or more turns it on, and 1 to 9
                // items leave the setting as it was; for example, a first page of 7 goods keeps
                // the previous load-more state.
                if (list == null || list.size() == 0) {
                    refreshLayout.setLoadMoreEnable(false);
                    DialogUtil.showToast(getActivity(), "获取数据为空");
                } else if (list.size() >= 10) {
                    refreshLayout.setLoadMoreEnable(true);
                }
                // setList is called whatever the size check decided, including for an empty or
                // null list.
                adapter.setList(list);
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                refreshLayout.setRefreshing(false);
                DialogUtil.showNetErrorDialog(getActivity());
            }
        });
    }

    public void addData() {
        // The page is advanced before the request. An empty, rejected or failed reply steps it
        // back, so the next load asks for the same page again.
        page++;
        FoundNetApi.getBdGoodsList(this, page, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // As in getData, the load-more spinner stops before the reply is checked.
                refreshLayout.setLoadingMore(false);
                if (NetCheckUtil.check(getActivitySafety(), object)) {
                    JSONObject jsonObject = JSONObject.parseObject(object);
                    String json = jsonObject.getJSONObject("data").getString("goodsList");
                    List<LocalPromotionVo> list = JSONArray.parseArray(json, LocalPromotionVo.class);
                    // Besides stepping the page back, an empty page disables load-more. It stays
                    // disabled until a refresh brings back a page of 10 or more, so for example an
                    // empty page 3 returns the counter to 2 and stops further loads.
                    if (list == null || list.size() == 0) {
                        DialogUtil.showToast(getActivity(), "没有更多数据");
                        page--;
                        refreshLayout.setLoadMoreEnable(false);
                    }
                    // addList is called with this page whether it is empty or not.
                    adapter.addList(list);
                } else {
                    page--;
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                refreshLayout.setLoadingMore(false);
                page--;
                DialogUtil.showNetErrorDialog(getActivity());
            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }

    @Override
    public void onItemClicked(View itemView, int index) {
        // Copies the tapped entry's name, count, prices and id into a GoodItemVo, because the
        // detail screen is built from that type; index must fall inside the adapter's current
        // list.
        List<LocalPromotionVo> voList = adapter.getList();
        LocalPromotionVo vo =voList.get(index);
        GoodItemVo goodItemVo = new GoodItemVo();
        goodItemVo.goodsName = voList.get(index).goodsName;
        goodItemVo.num = voList.get(index).num;
        goodItemVo.goodsPrice = voList.get(index).goodsPrice;
        goodItemVo.id = voList.get(index).id;
        // The promotion entry carries a single image object, while GoodItemVo expects a list, so
        // the image is wrapped in a one-element list.
        List<ImageItemVo> imgesList = new ArrayList<>();
        imgesList.add(voList.get(index).imageList);
        goodItemVo.imageList = imgesList;
        goodItemVo.marketPrice = vo.marketPrice;
        goodItemVo.promotionPrice = vo.promotionPrice;
        fragmentLoder.loadFragment(PromotionGoodDetailFragment.newInstance(goodItemVo));
    }

}
