/*
 * Shows the buyer's orders that have not yet shipped as one page of a view pager, in a list that
 * supports pull-to-refresh and load-more. Nothing is built until the page is first shown: onShow
 * starts the "init" step, runInThread looks up the list view and creates the adapter, and runInUi
 * attaches them and asks for page 1. After that, refresh and onRefresh reload page 1 with "get",
 * and onLoadMore asks for the next page with "add". The shared list, adapter and page counter are
 * all updated inside the network callback.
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
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购记录(未发货Fragment)
 */
public class BuyRecordNotShippedFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent,OnLVRequestDataListener {

    private Activity mativity;
    /**
     * Inflated once in the constructor with no parent, so the same view is returned on every
     * getView call.
     */
    private View mview;

    public BuyRecordNotShippedFragment(Activity activity) {
        super(activity);
        mativity = activity;
        mview = LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list,null);
    }

    @Override
    public View getView() {
        return mview;
    }

    @Override
    public String getTitle() {
        return "待发货";
    }

    /**
     * Guards the one-time setup. lv_list and adapter stay null until "init" has run, so refresh
     * checks this flag before fetching.
     */
    private boolean isFirst=true;

    @Override
    public void onShow() {
        // Setup starts on the first show only. Showing the page again does not start another
        // fetch.
        if(isFirst){
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst=false;
        }
    }
    @Override
    public void refresh() {
        super.refresh();
        // A refresh that arrives before the first show is ignored, because the list view and
        // adapter do not exist yet.
        if(!isFirst){
            page = 1;
            getData("get");
        }
    }

    //自定义变量
    private SwipeRefreshLoadMoreLayout lv_list;
    private List<MyOrderEntity> list;
    /**
     * The page number to fetch. onLoadMore raises it before asking, and an empty or failed "add"
     * lowers it back.
     */
    private int page=1;
    /**
     * The same value goes to the adapter's status and to the request, so the list and the query
     * describe the same kind of order.
     */
    private int TYPE=1;
    private MyOrderAdapter adapter;

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_list= (SwipeRefreshLoadMoreLayout) mview.findViewById(R.id.lv_list);
                // Load-more stays off until a "get" returns at least 10 orders.
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);
                list=new ArrayList<>();
                adapter=new MyOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                adapter.setData(list);
                // runInUi relies on runInThread having already created list and adapter under the
                // same "init" flag.
                lv_list.setAdapter(adapter);
                getData("get");
                break;
        }
    }

    public void getData(final String dataType){
        // dataType is sent with the request, and the callback branches on "get" (replace the list)
        // or "add" (append to it).
        MineNetApi.getProcurementRecords(this, TYPE, page, dataType, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // Both indicators are stopped on every success, whichever kind of request
                // finished.
                lv_list.setRefreshing(false);
                lv_list.setLoadingMore(false);
                if(NetCheckUtil.check(mActivity,object)){
                    //刷新
                    if(flag.equals("get")){
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        // A "get" replaces the list object instead of clearing it. The parse can
                        // yield null, which the check below handles. For example, 10 orders enable
                        // load-more, while 7 leave it as it was.
                        list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        adapter.setData(list);
                        if (list == null || list.size() == 0) {
                            DialogUtil.showToast(mActivity,"获取数据为空");
                        }else if (list.size() >= 10) {
                            lv_list.setLoadMoreEnable(true);
                        }
                    }
                    //加载更多
                    else if(flag.equals("add")){
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<MyOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        if (newList == null || newList.size() == 0) {
                            DialogUtil.showToast(mActivity,"没有更多信息");
                            // Undoes the increment from onLoadMore, so the next scroll asks for
                            // the same page again. For example, page 3 comes back empty, page
                            // drops to 2, and the next load-more requests 3 again.
                            page--;
                        }else{
                            list.addAll(newList);
                        }
                        adapter.setData(list);
                    }
                }
            }//onSuccess

            @Override
            public void onFail(String flag, int code, Exception e) {
                // A failure only stops the indicator for its own request type.
                if(flag.equals("get")){
                    lv_list.setRefreshing(false);
                }else if(flag.equals("add")){
                    lv_list.setLoadingMore(false);
                    // A failed "add" also rolls back the page, as an empty one does.
                    page--;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pulling to refresh always restarts at page 1 and replaces the list.
        page = 1;
        getData("get");
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so the callback must lower it again if the page
        // turns out empty or fails.
        page ++;
        getData("add");
    }

}
