/*
 * Shows the pager tab titled '待收货': exchange orders of type 1 in a pull-to-refresh list with
 * paging, where an order click on a row confirms receipt. The first onShow runs the 'init' step
 * once. It builds the list, an adapter that reports order clicks back here, and the listeners,
 * then loads page 1 with a dialog. getData serves first loads, refreshes and load-more, replacing
 * the list on 'get' and appending on 'add' while keeping page in step. A confirmed receipt reloads
 * page 1 and tells other fragments through the hosting activity.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.impl.OnOrderClickListener;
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

public class ExchangeOrderNotReceiptFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, OnLVRequestDataListener, OnOrderClickListener {
    private Activity mativity;
    private View mview;
    /**
     * Stays true until the first onShow starts 'init'. refresh checks it because the views and
     * adapter are created only in that step.
     */
    private boolean isFirst=true;

    private List<ExchangeOrderEntity> list;
    private SwipeRefreshLoadMoreLayout lv_list;
    private ExchangeOrderAdapter adapter;

    /**
     * Page number of the latest request. It starts at 1 and every refresh resets it to 1.
     */
    private int page=1;
    private int TYPE=1;

    public ExchangeOrderNotReceiptFragment(Activity activity) {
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
        return "待收货";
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
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);

                list=new ArrayList<>();
                adapter=new ExchangeOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                // Order clicks from rows come back to onOrderClick with the row position.
                adapter.setOnOrderListener(this);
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

    public void getData(final String dataType, boolean isDialog){
        MineNetApi.myExchangeOrderList(this, TYPE, page,dataType, isDialog, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // Any success stops both spinners before the reply is checked.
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
                            // Load-more is switched on only when the first page holds 10 or more
                            // orders. With 4 it stays off, as set in init.
                            if (list.size() >= 10) {
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    } else if (flag.equals("add")) {
                        List<ExchangeOrderEntity> tmpList = JSONArray.parseArray(JSONObject.parseObject(object).getJSONObject("data").getString("orderList"), ExchangeOrderEntity.class);
                        if (tmpList == null || tmpList.size() == 0) {
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // An empty page means the end was reached, so page drops back. A
                            // load-more that asked for page 4 and got nothing leaves page at 3.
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
                if (flag.equals("get")) {
                    lv_list.setRefreshing(false);
                } else if (flag.equals("add")) {
                    lv_list.setLoadingMore(false);
                    // A failed load-more also rolls page back, so a retry asks for the same page.
                    // A failed 'get' leaves page at 1.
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
        // Raised before the request so getData sends the new number. Both callbacks lower it again
        // when nothing was added.
        page = page + 1;
        getData("add",false);
    }


    /**
     * index is a position in the current list, so it must come from the rows now shown. The
     * getOrderId and getPoint_ordersn values of that entry go to the server.
     */
    public void ConfirmOrder(int index){
        ExchangeOrderEntity entity = list.get(index);
        MineNetApi.confirmPointOrder( mActivity, entity.getOrderId(), entity.getPoint_ordersn(),new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String obj) {
                if(NetCheckUtil.check(mActivity,obj)){
                    DialogUtil.showToast(mActivity,"确认收货成功！");
                    // Reloads from page 1 so the list reflects the confirmed order, then sends
                    // code 112 with an empty Intent. The cast requires the host activity to be a
                    // FragmentOnlySupportActivity.
                    onRefresh();
                    ((FragmentOnlySupportActivity)mActivity).pushMsgToSubFragments(false, 112, new Intent());

                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onOrderClick(int position) {
        ConfirmOrder(position);
    }
}
