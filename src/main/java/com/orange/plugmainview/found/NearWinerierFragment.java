/*
 * Shows nearby shops in a paged list below a header holding a banner pager and four wine-category
 * shortcuts, with a cart icon gated by login. For "init", runInThread finds the views and sets up
 * the adapter and listeners, then runInUi requests data, builds the header and starts a location
 * lookup. getData is the single entry point for loads: page 1 or below also reloads the banner and
 * sends a "get" request, while later pages send "add". The fragment receives the shop-list replies
 * itself, and onSuccess and onFail use the flag to choose between replacing and appending and to
 * pick which spinner to stop. The page counter is shared by onRefresh, onLoadMore and onFail.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.solrolia.widget.AutoLoadMoreListView;
import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.applib.widget.ImgnagViewPager;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.NearShopApi;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BannerVo;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.var.WineType;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.NearShopAdapter;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.general.ShopCartFragment;
import com.orange.plugmainview.general.ShopInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class NearWinerierFragment extends PlugBaseFragment implements UiThread.UIThreadEvent, NetCallback<BaseJson<List<NearShopVo>>>, View.OnClickListener, OnLVRequestDataListener, OnItemViewClickListener {
    private SwipeRefreshLoadMoreLayout swipeRefreshLayout;
    private AutoLoadMoreListView autoLoadMoreListView;
    private NearShopAdapter adapter;
    /**
     * Banner image URLs handed to the pager; they are cleared and refilled from each non-empty
     * banner reply.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    private View headView;
    private ImgnagViewPager image_pager;
    private Button btn_back;
    /**
     * page starts at 0, the int default, so the first getData call from runInUi takes the page-one
     * branch, which sets it to 1.
     */
    private int page;
    /**
     * Shops from the last "get" reply, extended by each "add" reply; item taps index into this
     * list.
     */
    private List<NearShopVo> nearShopList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_near_winerier, container, false);
    }

    @Override
    public Object runInThread(String flag, Object bundle, UiThread.Publisher subscriber) {
        switch (flag) {
            case "init":
                btn_back = (Button) view.findViewById(R.id.btn_back);
                view.findViewById(R.id.img_shopCart).setOnClickListener(this);
                swipeRefreshLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.refreshLayout);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnLVRequestDataListener(this);
                autoLoadMoreListView = swipeRefreshLayout.getListView();
                autoLoadMoreListView.setupTitleView(btn_back);
                adapter = new NearShopAdapter(getActivity());
                adapter.setOnItemViewClickListener(this);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragmentLoder.backPressed();
                    }
                });
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object result, boolean ispublish, float precent) {
        switch (flag) {
            case "init":
                // The first request uses page 0 and shows a dialog; its replies come back later
                // through the callbacks, after the header built below is in place.
                getData(page, true);
                headView = LayoutInflater.from(getActivitySafety()).inflate(R.layout.header_nearwinerier, null);
                headView.findViewById(R.id.tv_wine1).setOnClickListener(this);
                headView.findViewById(R.id.tv_wine2).setOnClickListener(this);
                headView.findViewById(R.id.tv_wine3).setOnClickListener(this);
                headView.findViewById(R.id.tv_wine4).setOnClickListener(this);
                // The header becomes the first row of the list, above the shops from the adapter.
                autoLoadMoreListView.addHeaderView(headView);
                autoLoadMoreListView.setOnLVRequestDataListener(this);
                image_pager = (ImgnagViewPager) headView.findViewById(R.id.image_pager);
                autoLoadMoreListView.setupByWhichView(image_pager);

                image_pager.setimsges(imgList, 0);
                autoLoadMoreListView.setAdapter(adapter);

                LocationUtil locationUtil = new LocationUtil(getActivity());
                //获取位置信息
                locationUtil.startOnly();
                break;

        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<List<NearShopVo>> object) {
        Logutil.showlog("onSuccess:" + flag);
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            if ("get".equals(flag)) {
                swipeRefreshLayout.setRefreshing(false);
                nearShopList = object.data;
                adapter.setData(object.data);
            } else {
                swipeRefreshLayout.setLoadingMore(false);
                // Appends the next page to the list from the last "get" reply, then refreshes the
                // adapter.
                nearShopList.addAll(object.data);
                adapter.notifyDataSetChanged();
            }
            // Load-more is enabled only when a reply has 10 or more shops; for example, a page of
            // 10 enables it and a page of 9 disables it, so paging stops after a short page.
            if (object != null && object.data != null && object.data.size() >= 10) {
                swipeRefreshLayout.setLoadMoreEnable(true);
            } else {
                swipeRefreshLayout.setLoadMoreEnable(false);
            }
        } else {
            // On a rejected next-page reply, the spinner stops and paging is turned off; on a
            // rejected first page, the refresh spinner stops.
            if ("add".equals(flag)) {
                swipeRefreshLayout.setLoadingMore(false);
                swipeRefreshLayout.setLoadMoreEnable(false);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // The flag selects which indicator to stop: refresh for "get", load-more otherwise. A
        // failed next page is counted back, so the next load-more asks for it again.
        if (flag.equals("get")) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            swipeRefreshLayout.setLoadingMore(false);
            page--;
        }
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wine1) {
            // The first two shortcuts open Type2 and Type1 in that order, while the third and
            // fourth open Type3 and Type4.
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type2));
        } else if (id == R.id.tv_wine2) {
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type1));
        } else if (id == R.id.tv_wine3) {
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type3));
        } else if (id == R.id.tv_wine4) {
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type4));
        } else if (id == R.id.img_shopCart) {
            // The cart requires a logged-in user; otherwise the login screen is loaded.
            if (AppSetting.init(this).isLogin()) {
                fragmentLoder.loadFragment(new ShopCartFragment());
            } else {
                fragmentLoder.loadFragment(new LoginFragment());
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Refreshes restart at page 1 without the dialog used for the first load.
        getData(page, false);
    }

    public void getData(int tagPage, boolean showdialog) {
        // Both 0 and 1 count as a first page, so the initial call with page 0 and refreshes with
        // page 1 take this branch.
        if (tagPage <= 1) {
            NetApi.getBanner(this, "banner", new NetCallback<BaseJson<List<BannerVo>>>() {
                @Override
                public void onSuccess(String flag, BaseJson<List<BannerVo>> object) {
                    // A null or empty banner reply keeps the images already shown.
                    if (object != null && object.data != null && object.data.size() != 0) {
                        imgList.clear();
                        for (BannerVo bannerVo : object.data) {
                            imgList.add(bannerVo.url);
                        }
                        image_pager.setimsges(imgList, 2);
                    }
                }

                @Override
                public void onFail(String flag, int code, Exception e) {
                }
            });
            // Forces the counter to 1 even when called with 0, so a later load-more asks for page
            // 2.
            page = 1;
            NearShopApi.getNearbyBusinessesList(this, showdialog, "get", "", "", "", "", page, NearWinerierFragment.this);
        } else {
            // Later pages use the "add" flag, which makes onSuccess append rather than replace.
            NearShopApi.getNearbyBusinessesList(this, showdialog, "add", "", "", "", "", tagPage, NearWinerierFragment.this);
        }
    }

    @Override
    public void onLoadMore() {
        Logutil.showlog("onloadMore");
        // The counter moves forward before the request; for example, from 1 to 2, which sends an
        // "add" for page 2 that onFail steps back if it fails.
        page++;
        getData(page, false);
    }

    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {
        // Any exception while picking the shop or opening its screen, such as an index outside
        // nearShopList, is printed and the tap is ignored.
        try {
            fragmentLoder.loadFragment(ShopInfoFragment.newInstance(nearShopList.get(index)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
