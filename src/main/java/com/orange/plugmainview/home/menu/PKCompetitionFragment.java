/*
 * Lists PK matches with pull-to-refresh and paged load-more, and opens a match's join screen when
 * an item is tapped. On "init", runInThread finds the refresh layout, turns load-more off, and
 * builds the adapter and an empty list. runInUi sets the title with a right-side "赛事" action,
 * attaches the adapter and calls onRefresh. onRefresh replaces the list with page 1, and
 * onLoadMore appends later pages to that same list. The list field is the data source for both the
 * adapter and item clicks.
 */
package com.orange.plugmainview.home.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.PKCompetitionVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.PKCompetitionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PK赛
 */
public class PKCompetitionFragment extends PlugBaseFragment implements View.OnClickListener, OnItemViewClickListener, OnLVRequestDataListener {
    private PKCompetitionAdapter adapter;
    private SwipeRefreshLoadMoreLayout refreshLayout;

    /**
     * Replaced wholesale by onRefresh and extended by onLoadMore; the indexes from item clicks
     * refer to it.
     */
    private List<PKCompetitionVo> list;

    private int page = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pkcompetition, null);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                refreshLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.refresh);
                // Load-more starts off and is turned on only when a first page holds 10 or more
                // items.
                refreshLayout.setLoadMoreEnable(false);
                refreshLayout.setOnLVRequestDataListener(this);

                adapter = new PKCompetitionAdapter(getActivity());
                list = new ArrayList<>();
                adapter.setOnItemViewClickListener(this);
                adapter.setFragment(this);
                view.findViewById(R.id.btn_back).setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The left title click goes back and the right text opens
                // CompetitionEventFragment, both through onClick.
                new TitleUtil(view).set_left_click(this).setTitle("PK赛").setRightTxt("赛事").set_right_click(this);
                refreshLayout.setAdapter(adapter);
                adapter.setData(list);
                onRefresh();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.tv_right) {
            fragmentLoder.loadFragment(new CompetitionEventFragment());
        }
    }

    @Override
    public void onItemViewClicked(View itemView, int index, View view) {
        // Opens the join screen for the match at the tapped position in the current list.
        fragmentLoder.loadFragment(new JoinPKCompetitionFragment().newInstance(list.get(index)));
    }

    @Override
    public void onRefresh() {
        page = 1;
        NetApi.getPKList(this, page, new NetCallback<BaseJson<List<PKCompetitionVo>>>() {
            @Override
            public void onSuccess(String flag, BaseJson<List<PKCompetitionVo>> object) {
                refreshLayout.setRefreshing(false);
                if (NetCheckUtil.check(getActivity(), object)) {
                    // An empty first page leaves the previous list on screen and only shows a
                    // toast.
                    if (object.data == null || object.data.size() == 0) {
                        DialogUtil.showToast(getActivity(), "获取数据为空");
                    } else {
                        // The response's own list becomes the field, and later load-more calls
                        // extend it in place.
                        list = object.data;
                        // For example, a first page of 10 items turns load-more on, while 6 items
                        // leave it as it was.
                        if (list.size() >= 10) refreshLayout.setLoadMoreEnable(true);
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                refreshLayout.setRefreshing(false);
                DialogUtil.showNetErrorDialog(getActivity());
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request. An empty or failed result moves it
        // back, so the next load-more asks for the same page.
        page++;
        NetApi.getPKList(this, page, new NetCallback<BaseJson<List<PKCompetitionVo>>>() {
            @Override
            public void onSuccess(String flag, BaseJson<List<PKCompetitionVo>> object) {
                refreshLayout.setLoadingMore(false);
                if (NetCheckUtil.check(getActivity(), object)) {
                    if (object.data == null || object.data.size() == 0) {
                        DialogUtil.showToast(getActivity(), "没有更多数据");
                        page--;
                    } else {
                        // Appends to the current list and hands that list to the adapter again so
                        // it shows all pages.
                        list.addAll(object.data);
                        adapter.setData(list);
                    }
                } else {
                    page--;
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                refreshLayout.setLoadingMore(false);
                DialogUtil.showNetErrorDialog(getActivity());
                page--;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 148 matches the code JoinPKCompetitionFragment sends after a successful join, so the
        // list reloads from page 1.
        if (requestCode == 148)
            onRefresh();
    }

}
