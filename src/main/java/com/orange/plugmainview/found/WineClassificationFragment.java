/*
 * Shows the shops in one wine category, filtered by distance, brand and sort order, each chosen
 * from a drop-down popup. The WineType arrives through init's arguments. At "init", runInUi calls
 * getGoodList with page 0, which fetches only the brand list, and that callback then starts the
 * first shop page once, whether it succeeds or fails. Each later shop request builds its query
 * from the three chosen indexes. onItemViewClicked handles both shop rows, which open the shop
 * page, and popup rows, which store a choice and reload from page 1. Refresh, load more and onFail
 * share the page counter; "get" replaces the list and "add" appends.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.plugapi.net.NearShopApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.BrandItemVo;
import com.orange.pluglib.entity.KVString;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.pluglib.var.WineType;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.NearGoodFilterAdapter;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.general.ShopCartFragment;
import com.orange.plugmainview.general.ShopInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据酒的分类搜索
 */
public class WineClassificationFragment extends PlugBaseFragment implements View.OnClickListener,
        OnItemViewClickListener,
        OnLVRequestDataListener,
        NetCallback<BaseJson<List<NearShopVo>>> {

    //分类数据
    private WineType wineType;

    private SwipeRefreshLoadMoreLayout refreshLayout;
    private NearGoodFilterAdapter adapter;

    //排序
    private static List<KVString> orderList;
    /**
     * Index into orderList whose value is sent as the sort order. It starts at 0, the first entry,
     * and is also handed to the popup as the current choice.
     */
    private int orderChoiceIndex;
    //距离
    private static List<KVString> disList;
    /**
     * Index into disList; the default 0 selects the entry whose value is "0".
     */
    private int disChoiceIndex;

    //品牌
    private List<KVString> branchList;
    /**
     * -1 means no brand has been chosen, so getGoodList sends wineType.brandId instead of an entry
     * from branchList.
     */
    private int branchChoiceIndex = -1;

    //汇总条件
    private TextView tv_choice1, tv_choice2, tv_choice3;
    /**
     * The popup opened last; onItemViewClicked dismisses it after a choice.
     */
    private PopupWindow popupWindow;
    private int currChoiceIndex;//选择的是哪一个  0：距离 1：品牌 2：排序

    //第几页
    private int page = 1;

    private List<NearShopVo> list;//取到的list 数据

    /**
     * Stores the WineType under "wineType", the key runInThread reads back. The fragment must be
     * built here so that its arguments hold the WineType.
     */
    public static WineClassificationFragment init(WineType wineType) {
        WineClassificationFragment fragment = new WineClassificationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("wineType", wineType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wineclassification, container,
                false);
    }

    @Override
    public Object runInThread(String flag, Object good, final UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // The option lists are static, so they are built once and then shared by every
                // instance. Shop requests send the values, not the labels.
                if (orderList == null) {
                    orderList = new ArrayList<KVString>();
                    orderList.add(new KVString("智能排序", "1"));
                    orderList.add(new KVString("销量最高", "2"));
                    orderList.add(new KVString("评分最高", "3"));
                    orderList.add(new KVString("人气最高", "4"));
                }

                if (disList == null) {
                    disList = new ArrayList<KVString>();
                    disList.add(new KVString("智能排序", "0"));
                    disList.add(new KVString("500米", "500"));
                    disList.add(new KVString("800米", "800"));
                    disList.add(new KVString("1000米", "1000"));
                    disList.add(new KVString("2000米", "2000"));
                }
                tv_choice1 = (TextView) view.findViewById(R.id.tv_choice1);
                tv_choice2 = (TextView) view.findViewById(R.id.tv_choice2);
                tv_choice3 = (TextView) view.findViewById(R.id.tv_choice3);
                view.findViewById(R.id.layout_order).setOnClickListener(this);
                view.findViewById(R.id.layout_searchDis).setOnClickListener(this);
                view.findViewById(R.id.layout_brand).setOnClickListener(this);

                // Read here, before runInUi's first getGoodList, which needs typeName.
                wineType = getArguments().getParcelable("wineType");

                refreshLayout = (SwipeRefreshLoadMoreLayout) view
                        .findViewById(R.id.refreshLayout);
                refreshLayout.setOnLVRequestDataListener(this);

                adapter = new NearGoodFilterAdapter(getActivitySafety());
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object good, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Page 0 only asks for the brand list; the first shop page is requested from that
                // callback.
                getGoodList(true, 0);

                new TitleUtil(view).set_left_click(this).set_right_img_click(this);

                adapter.setOnItemViewClickListener(this);
                refreshLayout.setAdapter(adapter);
                break;
        }
    }


    @Override
    public void onSuccess(String flag, BaseJson<List<NearShopVo>> object) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // A flag other than "get" or "add" changes no data.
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
        // Only an "add" moved the counter forward, so only an "add" is rolled back. Example: load
        // more from 2 to 3 fails, page returns to 2, and the next attempt asks for 3 again.
        if ("add".equals(flag)) {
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
        } else {
            if (i == R.id.layout_order) {
                currChoiceIndex = 2;
                // Each filter button records which list the next popup row belongs to, then shows
                // that list with its current choice marked.
                popupWindow = ViewApi.createWineSearchChoicePopupWindow(getActivitySafety(), orderList, orderChoiceIndex,
                        this);
            } else if (i == R.id.layout_searchDis) {
                currChoiceIndex = 0;
                popupWindow = ViewApi.createWineSearchChoicePopupWindow(getActivitySafety(), disList, disChoiceIndex,
                        this);
            } else if (i == R.id.layout_brand) {
                currChoiceIndex = 1;
                popupWindow = ViewApi.createBranchChoicePopupWindow(getActivitySafety(), branchList, branchChoiceIndex,
                        this);
            }
            if (popupWindow != null) {
                popupWindow.showAsDropDown(v);
            }
        }
    }


    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {
        // Shop rows contain a view with id id_goodfilter and popup rows do not; this is how one
        // listener tells the two apart.
        if (itemView.findViewById(R.id.id_goodfilter) != null) {
            fragmentLoder.loadFragment(ShopInfoFragment.newInstance(list.get(index)));
        } else {
            //取消展示选择框
            if (currChoiceIndex == 0) {
                if (disChoiceIndex != index) {
                    disChoiceIndex = index;
                }
                tv_choice1.setText(disList.get(index).key);
            } else if (currChoiceIndex == 1) {
                if (branchChoiceIndex != index) {
                    branchChoiceIndex = index;
                }
                // Any exception while reading the label is caught. The old label then stays, while
                // the new index is still kept.
                try {
                    tv_choice2.setText(branchList.get(index).key);
                } catch (Exception e) {
                }
            } else if (currChoiceIndex == 2) {
                if (orderChoiceIndex != index) {
                    orderChoiceIndex = index;
                }
                try {
                    tv_choice3.setText(orderList.get(index).key);
                } catch (Exception e) {
                }
            }
            // After a choice, the popup closes and paging starts again at page 1, fetched with the
            // dialog shown.
            popupWindow.dismiss();
            page = 1;
            getGoodList(true, page);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getGoodList(false, page);
    }


    private void getGoodList(boolean dialog, int getPage) {
        //page小于等于0时,只是拿到品牌数据
        if (getPage <= 0) {
            FoundNetApi.getBrandList(this, wineType.typeName,
                    new NetCallback<BaseJson<List<BrandItemVo>>>() {
                        @Override
                        public void onSuccess(String flag, BaseJson<List<BrandItemVo>> object) {
                            // branchList is null only before the first brand list arrives, so the
                            // first shop page starts once. This runs before branchList is assigned
                            // below. branchChoiceIndex is still -1 at that point, so that request
                            // sends wineType.brandId.
                            if (branchList == null) { //是第一次取数据,品牌列表为空
                                page = 1;
                                getGoodList(true, page);
                            }
                            // Rebuilt on each reply. An empty or missing reply leaves the list
                            // empty but no longer null, so the first shop page is not started a
                            // second time.
                            branchList = new ArrayList<KVString>();
                            if (object != null && object.data != null && object.data.size() != 0) {
                                for (BrandItemVo vo : object.data) {
                                    branchList.add(new KVString(vo.brand_name, vo.brand_id));
                                }
                            }
                        }

                        @Override
                        public void onFail(String flag, int code, Exception e) {
                            // The first shop page is still requested; its own failure shows the
                            // network error.
                            if (branchList == null) {
                                page = 1;
                                getGoodList(true, page);
                            }
                        }
                    });
        } else {
            // Example: getPage 1 gives "get", which replaces the list; getPage 3 gives "add",
            // which appends.
            String flag;
            if (getPage <= 1) {
                flag = "get";
            } else {
                flag = "add";
            }
            String brandId;
            if (branchChoiceIndex < 0) {//全部
                brandId = wineType.brandId;
            } else {
                // A chosen index reads the brand id from branchList; if that list has not arrived
                // yet, an empty id is sent.
                brandId = branchList == null ? "" : branchList.get(branchChoiceIndex).value;
            }
            // Sort and distance send the value of the chosen entry; for example, disChoiceIndex 2
            // sends "800". The category is sent as gcId turned into a String.
            NearShopApi.getNearbyBusinessesList(this, dialog, flag, orderList.get(orderChoiceIndex).value,
                    disList.get(disChoiceIndex).value,
                    brandId,
                    wineType.gcId + "",
                    getPage, WineClassificationFragment.this);
        }

    }

    @Override
    public void onLoadMore() {
        // Counted up before the request; onFail rolls it back after a failed "add".
        page++;
        getGoodList(false, page);
    }


}
