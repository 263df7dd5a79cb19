/*
 * Builds the local-party page of a view pager titled "同城聚会". The layout is inflated in the
 * constructor, and each getView call runs the "init" flag through UiThread. runInThread creates
 * the adapter, looks up the views and fills a list with blank MyFriendVo entries. runInUi then
 * attaches the adapter and gives it that list. Rows have no click handling.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.refreshView.MaterialRefreshLayout;
import com.orange.pluglib.entity.MyFriendVo;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.WineFriendPartyAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 同城聚会
 */
public class WineFriendPartyViewer extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent {
    private View view;
    private ListView listview;
    private WineFriendPartyAdapter adapter;//聚会列表适配器
    private MaterialRefreshLayout refreshLayout;
    private List<MyFriendVo> list;//聚会列表（示例数据）

    public WineFriendPartyViewer(Activity activity) {
        super(activity);
        // Inflated with no parent, so getView returns this same view every time.
        view = LayoutInflater.from(activity).inflate(R.layout.viewer_winefriendparty, null);
    }

    @Override
    public View getView() {
        // Runs again each time the pager asks for the view, rebuilding the adapter and the list.
        UiThread.init(mActivity).setFlag("init").start(this);
        return view;
    }

    @Override
    public String getTitle() {
        return "同城聚会";
    }

    @Override
    public void onShow() {
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init"://子线程初始化
                adapter = new WineFriendPartyAdapter(mActivity);
                refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshLayout);
                listview = (ListView) view.findViewById(R.id.listview);
                list = new ArrayList<>();
                // i runs from 0 to 10 inclusive, so the list gets 11 entries.
                for (int i = 0; i <= 10; i++) {
                    list.add(new MyFriendVo());
                }
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init"://子线程初始化完成后刷新UI
                listview.setAdapter(adapter);
                adapter.setData(list);
                break;
        }
    }
}
