/*
 * A ViewPager page showing the culture list through CultureAdapter. Each getView call inflates the
 * layout and starts a UiThread "init" run. That run builds the adapter, finds the list view and
 * fills the list with 11 default-constructed CultureItemVo objects. runInUi then binds them to the
 * list view. onShow does nothing, so no data is fetched or refreshed after that.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.refreshView.MaterialRefreshLayout;
import com.orange.pluglib.entity.CultureItemVo;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.CultureAdapter;

import java.util.ArrayList;
import java.util.List;

public class CultureListViewer extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent {
    private View view;
    private MaterialRefreshLayout refreshLayout;
    private ListView listview;

    private CultureAdapter adapter;
    private List<CultureItemVo> list;

    public CultureListViewer(Activity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        // Every call inflates a new view and starts a new init run, and the fields then point at
        // the newest view.
        view = LayoutInflater.from(mActivity).inflate(R.layout.viewer_culture, null);
        UiThread.init(mActivity).setFlag("init").start(this);
        return view;
    }

    @Override
    public String getTitle() {
        return "酒文化";
    }

    @Override
    public void onShow() {

    }

    @Override
    public Object runInThread(String flag, Object object, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":

                adapter = new CultureAdapter(mActivity);

                refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshLayout);
                listview = (ListView) view.findViewById(R.id.listview);

                list = new ArrayList<>();
                // The bound runs from 0 to 10 inclusive, so 11 items are added.
                for(int i=0;i<=10;i++) {
                    list.add(new CultureItemVo());
                }
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object object, boolean ispublish, float progress) {
        switch (flag) {
            case "init":

                // The adapter is attached before its data is set, and both happen on the UI thread
                // in runInUi.
                listview.setAdapter(adapter);

                adapter.setData(list);
                break;
        }
    }

}
