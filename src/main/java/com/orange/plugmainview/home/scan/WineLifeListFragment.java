/*
 * Shows the 酒生活 list of 11 empty WineLifeVo rows under a title bar. On the "init" flag,
 * runInThread finds the list and fills the row list. runInUi then sets the title, the back
 * handler, the adapter and its data. runInUi relies on those fields, so it must follow
 * runInThread; onClick handles only back.
 */
package com.orange.plugmainview.home.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.WineLifeVo;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.WineLifeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒生活, opened by any scan on ScanWineLifeFragment (the decoded text is not passed). There is no
 * wine-life API, so it shows blank placeholder rows.
 */
public class WineLifeListFragment extends PlugBaseFragment implements View.OnClickListener {
    private ListView listview;
    private WineLifeAdapter adapter;
    private List<WineLifeVo> list;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wine_life_list, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                listview = (ListView) view.findViewById(R.id.listview);
                adapter = new WineLifeAdapter(getActivity());
                list = new ArrayList<>();
                // With an inclusive bound, i goes from 0 to 10, giving 11 rows.
                for (int i = 0; i <= 10; i++) {
                    list.add(new WineLifeVo());
                }
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The title bar is set in the same UI pass that fills the list, so both appear
                // together; back is the only click handled.
                new TitleUtil(view).setTitle("酒生活").set_left_click(this);
                listview.setAdapter(adapter);
                adapter.setData(list);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }
}
