/*
 * Fills a list with 11 empty CollectGood rows. On the "init" flag, runInThread finds the list view
 * and builds the adapter and rows; runInUi then attaches the adapter and hands it the list. The
 * second step reads the fields set by the first.
 */
package com.orange.plugmainview.home.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.CollectGood;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ScanGoodListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanned goods under the scan view of ScanMultiPurposeFragment, added there as a child fragment.
 * Scans are not looked up anywhere, so it shows blank placeholder rows.
 */
public class ScanGoodListSubFragment extends PlugBaseFragment {
    private ListView listview;
    private ScanGoodListAdapter adapter;
    private List<CollectGood> list;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The culture list layout is reused here; it must contain a ListView with the id listview,
        // which runInThread looks up.
        return inflater.inflate(R.layout.viewer_culture, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                listview = (ListView) view.findViewById(R.id.listview);
                adapter = new ScanGoodListAdapter(getActivity());
                list = new ArrayList<>();
                // Counting 0 through 10 inclusive gives 11 placeholder rows.
                for (int i = 0; i <= 10; i++) {
                    list.add(new CollectGood());
                }
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                listview.setAdapter(adapter);
                adapter.setData(list);
                break;
        }
    }
}
