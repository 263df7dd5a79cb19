/*
 * Shows the rows returned by MineNetApi.myCollectList for type code 3 in a pull-to-refresh list,
 * and lets the parent pager switch it into a delete mode. The first onShow reads the login record
 * and starts the "init" flag through UiThread. runInThread finds the list widget and builds an
 * empty list and the adapter; runInUi then attaches them and calls getData. Replies reach
 * onSuccess or onFail tagged "get", which replaces list, or "add", which appends to it. page, list
 * and adapter are shared by all of these calls.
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
import com.orange.plugapi.net.FoundNetApi;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CollectGood;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.CollectContentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectContentFragment extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, NetCallback<String>, OnLVRequestDataListener {

    private View mview;
    private Activity mactivity;
    private SwipeRefreshLoadMoreLayout lv_good;
    private CollectContentAdapter adapter;
    /**
     * Cleared by the first onShow, so the login lookup and the "init" setup run once per instance,
     * not on later onShow calls.
     */
    private boolean isFirst=true;
    /**
     * The 1-based number of the last page requested; getData resets it to 1 and addData advances
     * it.
     */
    private int page=1;
    /**
     * Read from Mdb in the first onShow and passed unchanged to every list request; it is null
     * until then.
     */
    private UserLoginInfoEntity info;
    /**
     * The list the adapter is given. DeleteItem uses adapter positions as indexes into it, so both
     * must refer to the same rows.
     */
    private List<CollectGood>list;


    @Override
    public View getView() {
        return mview;
    }

    public CollectContentFragment(Activity activity) {
        super(activity);
        mview=LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list,null);
        mactivity=activity;
    }

    @Override
    public String getTitle() {
        return "内容";

    }

    @Override
    public void onShow() {
        if(isFirst){
            info= Mdb.getInstance().findOne(UserLoginInfoEntity.class);
            UiThread.init(mactivity).setFlag("init").start(this);
            isFirst=false;
        }
    }

    /**
     * Only switches the adapter into delete mode. adapter stays null until "init" has run after
     * the first onShow, so this must not be called before then.
     */
    public void EditItem(){
        adapter.setDeleteItem(true);
    }

    /**
     * Leaves delete mode first. If the adapter reports a selected row (-1 means none), that row's
     * collect id is sent with type code 3. A reply that passes NetCheckUtil.check shows a toast
     * and reloads page 1; a failed call only shows the network error dialog.
     */
    public void DeleteItem(){
        adapter.setDeleteItem(false);
        if(adapter.getSelect()!=-1){
            FoundNetApi.DeleteCollect(mactivity, 3, list.get(adapter.getSelect()).getCollectId() + "", new NetCallback<BaseJson<Map<String, String>>>() {
                @Override
                public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                    if(NetCheckUtil.check(mactivity,object)){
                        DialogUtil.showToast(mactivity,"删除成功");
                        getData();
                    }
                }

                @Override
                public void onFail(String flag, int code, Exception e) {
                    DialogUtil.showNetErrorDialog(mactivity);
                }
            });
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
                adapter=new CollectContentAdapter(mactivity);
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
     * Tags the request "get", so its reply replaces list instead of appending. Used by the first
     * load, by pull-to-refresh and after a delete.
     */
    public void getData(){
        page=1;
        MineNetApi.myCollectList(this,info,3,page,"get",this);
    }

    public void addData(){
        // Advanced before the request. An empty or failed "add" steps it back, so the next load-more
        // asks for the same page again.
        page++;
        MineNetApi.myCollectList(this,info,3,page,"add",this);
    }

    @Override
    public void onSuccess(String flag, String object) {
        lv_good.setRefreshing(false);
        lv_good.setLoadingMore(false);
        if(NetCheckUtil.check(mActivity,object)){
            if (flag.equals("get")) {
                JSONObject jb= JSONObject.parseObject(object);
                JSONObject data=jb.getJSONObject("data");
                list= JSONArray.parseArray(data.getString("collectList"),CollectGood.class);
                adapter.setData(list);
                if(list==null||list.size()==0){
                    DialogUtil.showToast(mActivity,"获取数据为空");
                }else{
                    // Load-more is only switched on in this method, never off. For example, a
                    // first page of 10 rows enables it, while 9 rows leave it as it was.
                    if(list.size()>=10){
                        lv_good.setLoadMoreEnable(true);
                    }
                }

            }else if(flag.equals("add")){
                JSONObject jb= JSONObject.parseObject(object);
                JSONObject data=jb.getJSONObject("data");
                List<CollectGood>addist= JSONArray.parseArray(data.getString("collectList"),CollectGood.class);
                if(addist==null||addist.size()==0){
                    DialogUtil.showToast(mActivity,"没有更多数据");
                    page--;
                }else{
                    list.addAll(addist);
                }
                // Runs for both outcomes, so the adapter is handed the list again even when
                // nothing was appended.
                adapter.setData(list);
            }
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        if (flag.equals("get")) {
            lv_good.setRefreshing(false);
        }else if(flag.equals("add")){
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
}
