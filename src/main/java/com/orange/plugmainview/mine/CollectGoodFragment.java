/*
 * Shows the rows returned by MineNetApi.myCollectList for type code 2 in a paged pull-to-refresh
 * list. It supports a delete mode driven by the parent pager and opens GoodDetailFragment for a
 * tapped row. The first onShow reads the login record from Mdb and starts "init" through UiThread.
 * runInThread builds the widget, an empty list and the adapter; runInUi attaches them, registers
 * the row click handler and calls getData. Replies tagged "get" replace list from page 1, and
 * replies tagged "add" append the next page. page, list and adapter are shared across these calls.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CollectGood;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.CollectGoodAdapter;
import com.orange.plugmainview.general.GoodDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectGoodFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, NetCallback<String>, OnLVRequestDataListener, OnItemViewClickListener {

    private View mview;
    private SwipeRefreshLoadMoreLayout lv_good;
    private CollectGoodAdapter adapter;
    /**
     * Cleared by the first onShow, so the setup runs once per instance.
     */
    private boolean isFirst = true;
    /**
     * The 1-based number of the last page requested.
     */
    private int page = 1;
    /**
     * Null until the first onShow reads it from Mdb; every list request passes it on.
     */
    private UserLoginInfoEntity info;
    /**
     * The rows the adapter shows. DeleteItem and onItemViewClicked index into it by adapter
     * position.
     */
    private List<CollectGood> list;

    @Override
    public View getView() {
        return mview;
    }

    public CollectGoodFragment(Activity activity) {
        super(activity);
        // Only inflation happens here; the list widget inside the view is looked up on the first
        // onShow.
        mview = LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list, null);
    }

    @Override
    public String getTitle() {
        return "商品";

    }

    @Override
    public void onShow() {
        if (isFirst) {
            info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
            UiThread.init(mActivity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    /**
     * Needs adapter, which stays null until "init" has run after the first onShow.
     */
    public void EditItem() {
        adapter.setDeleteItem(true);
    }

    /**
     * Turns delete mode off. When the adapter has a selected row (-1 means none), that row's
     * collect id is sent to DeleteCollect with type code 2. A reply that passes NetCheckUtil.check
     * shows a toast and reloads page 1. A failed call shows the network error dialog and leaves
     * the list as it is.
     */
    public void DeleteItem() {
        adapter.setDeleteItem(false);
        if (adapter.getSelect() != -1) {
            FoundNetApi.DeleteCollect(mActivity, 2, list.get(adapter.getSelect()).getCollectId() + "", new NetCallback<BaseJson<Map<String, String>>>() {
                @Override
                public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                    if (NetCheckUtil.check(mActivity, object)) {
                        DialogUtil.showToast(mActivity, "删除成功");
                        getData();
                    }
                }

                @Override
                public void onFail(String flag, int code, Exception e) {
                    DialogUtil.showNetErrorDialog(mActivity);
                }
            });
        }
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_good = (SwipeRefreshLoadMoreLayout) mview.findViewById(R.id.lv_list);
                lv_good.setLoadMoreEnable(false);
                lv_good.setOnLVRequestDataListener(this);
                list = new ArrayList<>();
                adapter = new CollectGoodAdapter(mActivity);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                lv_good.setAdapter(adapter);
                adapter.setData(list);
                adapter.setOnItemViewClickListener(this);
                getData();
                break;
        }
    }

    /**
     * Tags the request "get", so its reply replaces list. Also called after a successful delete.
     */
    public void getData() {
        page = 1;
        MineNetApi.myCollectList(this, info, 2, page, "get", this);
    }

    public void addData() {
        // Incremented before the request. On an empty reply or a failure it is decremented, so page
        // 2 returning nothing drops back to 1 and the next scroll asks for 2 again.
        page++;
        MineNetApi.myCollectList(this, info, 2, page, "add", this);
    }

    @Override
    public void onSuccess(String flag, String object) {
        lv_good.setRefreshing(false);
        lv_good.setLoadingMore(false);
        if (NetCheckUtil.check(mActivity, object)) {
            if (flag.equals("get")) {
                JSONObject jb = JSONObject.parseObject(object);
                JSONObject data = jb.getJSONObject("data");
                // Replaces the held list, so row indexes used in DeleteItem and onItemViewClicked
                // refer to the new rows.
                list = JSONArray.parseArray(data.getString("collectList"), CollectGood.class);
                adapter.setData(list);
                if (list == null || list.size() == 0) {
                    DialogUtil.showToast(mActivity, "获取数据为空");
                    // With no list there is nothing to load more onto.
                    lv_good.setLoadMoreEnable(false);
                } else {
                    // A first page of 10 or more rows turns load-more on. For example, 10 rows
                    // enable it, while 9 keep whatever state it had.
                    if (list.size() >= 10) {
                        lv_good.setLoadMoreEnable(true);
                    }
                }

            } else if (flag.equals("add")) {
                JSONObject jb = JSONObject.parseObject(object);
                JSONObject data = jb.getJSONObject("data");
                List<CollectGood> addist = JSONArray.parseArray(data.getString("collectList"), CollectGood.class);
                if (addist == null || addist.size() == 0) {
                    DialogUtil.showToast(mActivity, "没有更多数据");
                    page--;
                } else {
                    // Appends to the same list the adapter holds; the call below hands it over
                    // again so the new rows appear.
                    list.addAll(addist);
                }
                adapter.setData(list);
            }
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        if (flag.equals("get")) {
            lv_good.setRefreshing(false);
        } else if (flag.equals("add")) {
            lv_good.setLoadingMore(false);
            page--;
        }
        DialogUtil.showNetErrorDialog(mActivity);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }

    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {
        CollectGood good = list.get(index);
        GoodItemVo vo = new GoodItemVo();
        vo.isSelect = true;
        vo.goodsPrice = good.getPrice();
        vo.id = good.goodsId;
        vo.goodsName = good.getName();
        vo.num = 1;
        Fragment pushFragment = GoodDetailFragment.newInstance(vo, 0);
        FragmentOnlySupportActivity mainBaseActivity = (FragmentOnlySupportActivity) mActivity;
        mainBaseActivity.loadFragment(pushFragment);
    }
}
