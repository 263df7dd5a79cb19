/*
 * Shows the notification list in a pull-to-refresh list that can load more pages. onCreateView
 * starts UiThread with the "init" flag. runInThread finds the refresh layout and builds the
 * adapter, then runInUi sets the title, binds the adapter to the list field and asks NetApi for
 * page 1 with a dialog. Replies come back to this fragment as its NetCallback. onSuccess clears
 * the unread push count, then replaces the list for a "get" reply or appends for any other flag,
 * and turns load more on or off from the page size. onRefresh and onLoadMore move the page
 * counter, and onFail rolls it back after a failed "add".
 */
package com.orange.plugmainview.found;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.NoticationVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.NoticeCenterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心
 */
public class NoticeCenterFragment extends BaseFragment implements
        UiThread.UIThreadEvent, View.OnClickListener,
        NetCallback<BaseJson<List<NoticationVo>>>,
        OnLVRequestDataListener {
    /**
     * Layout inflated in onCreateView; both "init" branches look up the title bar and list inside
     * it.
     */
    private View mview;
    private SwipeRefreshLoadMoreLayout lv_list;
    private NoticeCenterAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first reply arrives. A "get" reply
     * replaces this reference, and later pages are appended to whatever it then holds.
     */
    private List<NoticationVo> list = new ArrayList<NoticationVo>();

    public NoticeCenterFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_noticationcenter, container, false);
        // Runs the "init" work. runInUi uses lv_list and adapter, which the "init" branch of
        // runInThread creates.
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object good, final UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_list = (SwipeRefreshLoadMoreLayout) mview
                        .findViewById(R.id.refreshLayout);
                adapter = new NoticeCenterAdapter(getActivity());
                lv_list.setOnLVRequestDataListener(this);
                break;
        }
        return null;
    }


    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("通知中心").set_left_click(this);
                adapter.setData(list);
                lv_list.setAdapter(adapter);
                // The first load shows the dialog; refresh and load more request pages without it.
                getData(true, 1);
                break;

        }

    }

    private void getData(boolean showDialog, int page) {
        // This fragment is passed twice, the second time as the NetCallback whose onSuccess or
        // onFail gets the reply.
        NetApi.messageList(NoticeCenterFragment.this, showDialog, page,
                NoticeCenterFragment.this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<List<NoticationVo>> object) {
        // Both spinners stop before the reply is checked, so they also stop when NetCheckUtil
        // rejects it.
        lv_list.setLoadingMore(false);
        lv_list.setRefreshing(false);
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            //设置新消息未读数
            AppSetting.init(NoticeCenterFragment.this).setPushMsgCount(0);
            // Reached only after NetCheckUtil accepts the reply, so a rejected reply leaves the
            // unread count and the sub fragments as they were.
            fragmentLoder.pushMsgToSubFragments(false, 165,
                    new Intent());
            if (flag.equals("get")) {
                list = object.data;
                adapter.setData(list);
                // A full first page turns load more on again, also after a short page turned it off.
                lv_list.setLoadMoreEnable(list != null && list.size() >= 10);
            } else {
                if (object.data != null) {
                    list.addAll(object.data);
                }
                // A page with fewer than 10 items, or no data, counts as the last page and turns
                // load more off until the next full first page.
                if (object.data == null || object.data.size() < 10) {
                    lv_list.setLoadMoreEnable(false);
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // Undoes the increment from onLoadMore so the next attempt asks for the same page number.
        // A first page ("get") was not counted up, so it is not counted down.
        if ("add".equals(flag)) {
            page--;
        }
        lv_list.setLoadingMore(false);
        lv_list.setRefreshing(false);
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    /**
     * Page number of the last paged request. The first load and onRefresh ask for 1 and
     * onLoadMore adds 1.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        // Resetting to 1 makes the following load-more requests continue from page 2.
        getData(false, page);
    }

    @Override
    public void onLoadMore() {
        // Example: after the first page, page goes from 1 to 2 and page 2 is requested.
        page++;
        getData(false, page);
    }
}
