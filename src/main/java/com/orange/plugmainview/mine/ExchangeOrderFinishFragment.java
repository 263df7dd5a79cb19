/*
 * Shows one tab of a pager: the exchange orders of type 2, titled '已完成', in a pull-to-refresh list
 * that can load more pages. The first onShow runs the 'init' step once, which builds the list,
 * adapter and listeners and then fetches page 1 with a dialog. Later reloads come from refresh or
 * a pull, and both reset page to 1, while load-more asks for the next page. Every request goes
 * through getData. Its callback either replaces the list ('get') or appends to it ('add') and
 * keeps page in step with what was actually loaded.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.entity.ExchangeOrderEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ExchangeOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeOrderFinishFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, OnLVRequestDataListener {
    private Activity mativity;
    private View mview;
    /**
     * Guards the one-time 'init' step. While it is still true, refresh does nothing, since lv_list
     * and the adapter do not exist yet.
     */
    private boolean isFirst=true;

    private List<ExchangeOrderEntity> list;
    private SwipeRefreshLoadMoreLayout lv_list;
    private ExchangeOrderAdapter adapter;

    /**
     * 1-based number of the last page requested. It counts pages, not rows.
     */
    private int page=1;
    /**
     * Sent with every request and also given to the adapter through setStatus.
     */
    private int TYPE=2;

    public ExchangeOrderFinishFragment(Activity activity) {
        super(activity);
        mativity=activity;
        mview= LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list,null);
    }

    @Override
    public View getView() {
        return mview;
    }

    @Override
    public String getTitle() {
        return "已完成";
    }

    @Override
    public void onShow() {
        if(isFirst){
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst=false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if(isFirst==false){
            page = 1;
            getData("get",false);
        }

    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":

                lv_list= (SwipeRefreshLoadMoreLayout) mview.findViewById(R.id.lv_list);
                // Load-more stays off until a first page returns at least 10 orders.
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);

                list=new ArrayList<>();
                adapter=new ExchangeOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag){
            case "init":
                adapter.setData(list);
                lv_list.setAdapter(adapter);
                getData("get",true);

                break;
        }
    }

    public void getData(final String dataType,boolean isDialog){
        MineNetApi.myExchangeOrderList(this, TYPE, page,dataType, isDialog, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // Both spinners stop on any success, whichever request this answers and whether or
                // not the reply passes the check.
                lv_list.setRefreshing(false);
                lv_list.setLoadingMore(false);
                if(NetCheckUtil.check(mActivity,object)){
                    if (flag.equals("get")) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        list = JSONArray.parseArray(js.getString("orderList"), ExchangeOrderEntity.class);
                        adapter.setData(list);
                        if (list == null || list.size() == 0) {
                            DialogUtil.showToast(mActivity, "获取数据为空");
                        } else {
                            // A full first page suggests more orders exist. With 10 or more orders
                            // load-more is turned on, while 7 leaves it off, so a short list never
                            // asks for page 2.
                            if (list.size() >= 10) {
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    } else if (flag.equals("add")) {
                        List<ExchangeOrderEntity> tmpList = JSONArray.parseArray(JSONObject.parseObject(object).getJSONObject("data").getString("orderList"), ExchangeOrderEntity.class);
                        if (tmpList == null || tmpList.size() == 0) {
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // Undoes the increment from onLoadMore. For example, if page 3 was
                            // requested and came back empty, page goes back to 2, so the next
                            // load-more asks for 3 again.
                            page--;
                        } else {
                            list.addAll(tmpList);
                        }
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // Only the spinner for the failed kind of request is stopped, and only a failed
                // 'add' rolls page back.
                if (flag.equals("get")) {
                    lv_list.setRefreshing(false);
                } else if (flag.equals("add")) {
                    lv_list.setLoadingMore(false);
                    page--;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }


    @Override
    public void onRefresh() {
        page = 1;
        getData("get",false);

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request is sent; an empty reply or a failure puts it back.
        page = page + 1;
        getData("add",false);
    }
}
