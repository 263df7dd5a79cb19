/*
 * Shows a list of nearby users with pull-to-refresh and paging, and tapping any row opens the
 * add-friend screen. The fragment is itself the network callback for both requests and tells them
 * apart by the flag it passes in. "get" comes from onRefresh and replaces the list, while "add"
 * comes from onLoadMore and appends to it. The UI step of "init" starts the first load by calling
 * onRefresh.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.NearWineFriendVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.NearWineFriendAdapter;

import java.util.List;

public class NearWineFriendFragment extends PlugBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnLVRequestDataListener, NetCallback<BaseJson<List<NearWineFriendVo>>> {
    private SwipeRefreshLoadMoreLayout refreshLayout;
    private ListView listView;
    private NearWineFriendAdapter adapter;
    /**
     * Page most recently requested; it is reset to 1 by onRefresh and advanced by onLoadMore.
     */
    private int page;
    /**
     * Holds the list from the last "get" reply; "add" replies append to this same object and then
     * notify the adapter, so a "get" must have succeeded before any "add" reply arrives.
     */
    private List<NearWineFriendVo> list;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearwinefriend,container,false);
    }

    @Override
    public Object runInThread(String flag, Object bundle, UiThread.Publisher subscriber) {
        switch (flag){
            case "init":
                refreshLayout= (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.refreshLayout);
                refreshLayout.setOnLVRequestDataListener(this);
                listView = refreshLayout.getListView();
                adapter = new NearWineFriendAdapter(getActivity());
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object result, boolean ispublish, float precent) {
        switch(flag){
            case "init":
                listView.setAdapter(adapter);
                new TitleUtil(view).set_left_click(this).setTitle("附近酒友");
                listView.setOnItemClickListener(this);
                // The first load goes through onRefresh, so it sets page to 1 and uses the "get"
                // flag.
                onRefresh();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position is not used, so every row opens the same add-friend screen.
        fragmentLoder.loadFragment(new HelloFriendFragment());
    }

    @Override
    public void onRefresh() {
        page = 1;
        FoundNetApi.getNearByUserList(this,"get",page,this);
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before the request; for example, after a refresh (page 1), the
        // first load-more asks for page 2.
        page++;
        FoundNetApi.getNearByUserList(this,"add",page,this);
    }

    @Override
    public void onSuccess(String flag, BaseJson<List<NearWineFriendVo>> object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // The flag is the one passed to getNearByUserList in onRefresh or onLoadMore, which
            // decides between replacing and appending.
            if(flag.equals("get")) {
                list = object.data;
                adapter.setData(list);
                refreshLayout.setRefreshing(false);
            }else{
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
        // A failure stops both spinners whatever request failed, since the flag is not consulted
        // here.
        DialogUtil.showNetErrorDialog(getActivitySafety());
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
    }
}
