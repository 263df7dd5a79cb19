/*
 * Builds a pending-state pager page that lists placeholder buy-wine entries through the wait
 * adapter. getView inflates the shared layout and starts UiThread with the "init" flag and this
 * object as the handler. runInThread finds the list inside the refresh layout and creates eleven
 * empty entries, then runInUi binds the adapter and data. onShow has no work.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.refreshView.MaterialRefreshLayout;
import com.orange.pluglib.entity.BuyWineWaitVo;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.BuyWineMenuWaitAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyWineMenuWaitViewer extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent {
    private View view;
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private BuyWineMenuWaitAdapter adapter;
    private List<BuyWineWaitVo> list;

    public BuyWineMenuWaitViewer(Activity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        // A fresh layout is inflated on each call, and the started init overwrites the fields that
        // point into it.
        view = LayoutInflater.from(mActivity).inflate(R.layout.layout_competitioneventmine, null);
        UiThread.init(mActivity).setFlag("init").start(this);
        return view;
    }

    @Override
    public String getTitle() {
        return "待处理";
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshLayout);
                // The list view is taken from inside the refresh layout, which must hold an
                // R.id.listview child.
                listView = (ListView) refreshLayout.findViewById(R.id.listview);
                adapter = new BuyWineMenuWaitAdapter(mActivity);
                list = new ArrayList<>();
                // Inclusive bound: indexes 0 to 10 give 11 placeholder entries, each a new object.
                for (int i = 0; i <= 10; i++) {
                    list.add(new BuyWineWaitVo());
                }
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Uses the fields runInThread set under the same flag, so it relies on that step
                // having run before it.
                listView.setAdapter(adapter);
                adapter.setData(list);
                break;
        }
    }

    @Override
    public void onShow() {

    }
}
