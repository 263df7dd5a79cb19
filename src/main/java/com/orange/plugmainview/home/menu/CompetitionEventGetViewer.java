/*
 * A ViewPager page listing the user's competition entries fetched by NetApi.getMyPKList with 2 as
 * its third argument. The view is inflated at construction, but views, adapter and list are set up
 * lazily on the first onShow through UiThread, and that setup ends with a refresh. A refresh
 * reloads page 1 and turns load-more on once a page holds at least 10 items. A load-more appends
 * the next page and steps the page number back if that page comes back empty.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CompetitionPKVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.CompetitionEventGetAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompetitionEventGetViewer extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, OnLVRequestDataListener {

    private SwipeRefreshLoadMoreLayout refreshLayout;
    private CompetitionEventGetAdapter adapter;
    private List<CompetitionPKVo> list;

    public CompetitionEventGetViewer(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return "我获奖的";
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onShow() {
        // Setup and the first load run only on the first show. Later shows keep the data already
        // loaded.
        if (isFirst) {
            UiThread.init(mActivity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    private boolean isFirst = true;

    /**
     * Field initializers run after the superclass constructor returns, so this inflation sees the
     * activity passed to super(activity).
     */
    private View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_competitioneventmine, null);

    @Override
    public Object runInThread(String flag, Object object, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":

                refreshLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.refresh);
                refreshLayout.setOnLVRequestDataListener(this);
                // Load-more stays off until a refresh returns a full page.
                refreshLayout.setLoadMoreEnable(false);

                adapter = new CompetitionEventGetAdapter(mActivity);
                // Starts empty so the adapter has a list before any response arrives.
                list = new ArrayList<>();
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object object, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                adapter.setData(list);
                refreshLayout.setAdapter(adapter);

                onRefresh();
                break;
        }
    }


    @Override
    public void onRefresh() {
        page = 1;
        NetApi.getMyPKList(this, page, 2, new NetCallback<BaseJson<List<CompetitionPKVo>>>() {
            @Override
            public void onSuccess(String flag, BaseJson<List<CompetitionPKVo>> object) {
                refreshLayout.setRefreshing(false);
                if (NetCheckUtil.check(mActivity, object)) {
                    // A null data field becomes an empty list, so a later addAll in onLoadMore has
                    // a list to append to.
                    list = object.data != null ? object.data : new ArrayList<CompetitionPKVo>();
                    if (list == null || list.size() == 0) {
                        DialogUtil.showToast(mActivity, "获取数据为空！");
                    } else {
                        // For example, 10 items turns load-more on and 9 leaves it off. Nothing
                        // here turns it back off after that.
                        if (list.size() >= 10)
                            refreshLayout.setLoadMoreEnable(true);
                    }

                    adapter.setData(list);
                }
            }

            @Override
            public void onFail(String flag, int errorNo, Exception e) {
                refreshLayout.setRefreshing(false);
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    private int page = 1;

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the first load-more after a refresh asks for page 2.
        page++;
        NetApi.getMyPKList(this, page, 2, new NetCallback<BaseJson<List<CompetitionPKVo>>>() {
            @Override
            public void onSuccess(String flag, BaseJson<List<CompetitionPKVo>> object) {
                refreshLayout.setLoadingMore(false);
                if (NetCheckUtil.check(mActivity, object)) {

                    if (object.data == null || object.data.size() == 0) {
                        DialogUtil.showToast(mActivity, "没有更多数据");
                        // Rolling back means the next load-more asks for the same page again. For
                        // example, an empty page 3 sets page to 2, and the next attempt asks for 3
                        // once more.
                        page--;
                    }

                    // A non-empty result is appended to the list that the last refresh installed.
                    if (object.data != null) {
                        list.addAll(object.data);
                    }

                    adapter.setData(list);
                }
            }

            @Override
            public void onFail(String flag, int errorNo, Exception e) {
                refreshLayout.setLoadingMore(false);
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }
}
