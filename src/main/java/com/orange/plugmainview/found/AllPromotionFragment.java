/*
 * Shows a grid of five placeholder promotion entries under a titled bar with a back button. For
 * the "init" flag, runInThread finds the grid and creates the adapter, and runInUi then uses both
 * fields to set the title, attach the adapter and fill it. The UI step therefore needs the thread
 * step for the same flag to have run first.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.PromotionVo;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.PrompetitionAllAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllPromotionFragment extends PlugBaseFragment implements View.OnClickListener {
    private GridView gridView;
    private PrompetitionAllAdapter adapter;
    private List<PromotionVo> list;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotionlocal, container, false);
    }

    @Override
    public Object runInThread(String flag, Object bundle, UiThread.Publisher subscriber) {
        switch (flag) {
            case "init":
                gridView = (GridView) view.findViewById(R.id.gridview);
                adapter = new PrompetitionAllAdapter(getActivity());
                break;

        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object result, boolean ispublish, float precent) {
        switch (flag) {
            case "init": {
                // The title bar's left button is routed to onClick, which is the only way back out
                // of this screen.
                new TitleUtil(view).setTitle("全民众筹").set_left_click(this);
                gridView.setAdapter(adapter);
                list = new ArrayList<PromotionVo>();
                // The bound i <= 4 makes five entries, named "0" through "4", which are the only
                // data this grid ever gets.
                for (int i = 0; i <= 4; i++) {
                    PromotionVo vo = new PromotionVo();
                    vo.name = i + "";
                    list.add(vo);
                }
                adapter.setData(list);
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back button id comes from the title bar layout, whose left click was pointed at this
        // fragment in runInUi.
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();

        }
    }
}
