/*
 * Shows the rows returned by MineNetApi.myCollectList for type code 1 as CollectShopVo objects.
 * The list has pull-to-refresh, paged loading and a delete mode the parent pager switches on and
 * off; a tapped row opens ShopInfoFragment. Nothing is set up until the first onShow, which reads
 * the login record from Mdb and starts "init" through UiThread. runInThread builds the widget, the
 * empty list and the adapter with its row click handler; runInUi attaches them and loads page 1.
 * onSuccess and onFail handle both the "get" reload and the "add" next-page request, sharing page
 * and list.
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
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CollectShopVo;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.CollectShopAdapter;
import com.orange.plugmainview.general.ShopInfoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectShopFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, NetCallback<String>, OnLVRequestDataListener, OnItemViewClickListener {

    private View mview;
    private SwipeRefreshLoadMoreLayout lv_good;
    private CollectShopAdapter adapter;
    /**
     * Cleared by the first onShow, so the login lookup and "init" run only once.
     */
    private boolean isFirst=true;
    /**
     * The 1-based number of the last page requested; getData resets it to 1.
     */
    private int page=1;
    /**
     * Null until the first onShow; passed unchanged to every list request.
     */
    private UserLoginInfoEntity info;
    /**
     * The rows the adapter shows, indexed by adapter position in DeleteItem and onItemViewClicked.
     */
    private List<CollectShopVo>list;


    @Override
    public View getView() {
        return mview;
    }

    public CollectShopFragment(Activity activity) {
        super(activity);
        // Only inflation happens here; everything inside the view is looked up on the first
        // onShow.
        mview=LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list,null);
    }

    @Override
    public String getTitle() {
        return "店铺";

    }

    @Override
    public void onShow() {
        if(isFirst){
            info= Mdb.getInstance().findOne(UserLoginInfoEntity.class);
            UiThread.init(mActivity).setFlag("init").start(this);
            isFirst=false;
        }
    }


    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                lv_good=(SwipeRefreshLoadMoreLayout) mview.findViewById(R.id.lv_list);
                lv_good.setLoadMoreEnable(false);
                lv_good.setOnLVRequestDataListener(this);
                list=new ArrayList<>();
                adapter=new CollectShopAdapter(mActivity);
                adapter.setOnItemViewClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag){
            case "init":
                lv_good.setAdapter(adapter);
                adapter.setData(list);
                getData();
                break;
        }
    }
    /**
     * adapter is null until "init" has run after the first onShow, so this must not be called
     * before then.
     */
    public void EditItem(){
        adapter.setDeleteItem(true);
    }

    /**
     * Leaves delete mode. If a row is selected (-1 means none), its collect id is sent with type
     * code 1. Only a reply that passes NetCheckUtil.check reloads page 1; a failed call just shows
     * the network error dialog.
     */
    public void DeleteItem(){
        adapter.setDeleteItem(false);
        if(adapter.getSelect()!=-1){
            FoundNetApi.DeleteCollect(mActivity, 1, list.get(adapter.getSelect()).getCollectId() + "", new NetCallback<BaseJson<Map<String, String>>>() {
                @Override
                public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                    if(NetCheckUtil.check(mActivity,object)){
                        DialogUtil.showToast(mActivity,"删除成功");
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

    /**
     * The "get" tag makes the reply replace list rather than extend it.
     */
    public void getData(){
        page=1;
        MineNetApi.myCollectList(this,info,1,page,"get",this);
    }

    public void addData(){
        // Advanced before the request and stepped back on an empty reply or a failure. For
        // example, if page 3 is empty, page returns to 2 and the next load-more requests 3 again.
        page++;
        MineNetApi.myCollectList(this,info,1,page,"add",this);
    }

    @Override
    public void onSuccess(String flag, String object) {
        lv_good.setRefreshing(false);
        lv_good.setLoadingMore(false);
        if(NetCheckUtil.check(mActivity,object)){
            if(flag.equals("get")) {
                JSONObject jb = JSONObject.parseObject(object);
                JSONObject data = jb.getJSONObject("data");
                // Replaces list, so later row indexes refer to this page only.
                list = JSONArray.parseArray(data.getString("collectList"), CollectShopVo.class);
                adapter.setData(list);
                if(list==null||list.size()==0){
                    DialogUtil.showToast(mActivity,"获取数据为空");
                }else{
                    // Load-more is only switched on here. A first page of 10 rows enables it; 9
                    // rows leave it unchanged.
                    if(list.size()>=10){
                        lv_good.setLoadMoreEnable(true);
                    }
                }
            }else if(flag.equals("add")){
                JSONObject jb = JSONObject.parseObject(object);
                JSONObject data = jb.getJSONObject("data");
                List<CollectShopVo> addist = JSONArray.parseArray(data.getString("collectList"), CollectShopVo.class);
                if (addist == null || addist.size() == 0) {
                    DialogUtil.showToast(mActivity, "没有更多数据");
                    page--;
                } else {
                    // Appends to the list the adapter already holds; the call below refreshes the
                    // adapter in both branches.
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
        getData();
    }

    @Override
    public void onLoadMore() {
       addData();
    }

    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {
        CollectShopVo shop = list.get(index);
        NearShopVo vo = new NearShopVo();
        vo.score = 0.0F;
        vo.businessesId = shop.storeId;
        vo.businessesName = shop.getName();

        FragmentOnlySupportActivity mainBaseActivity = (FragmentOnlySupportActivity) mActivity;
        mainBaseActivity.loadFragment(ShopInfoFragment.newInstance(vo));
    }
}
