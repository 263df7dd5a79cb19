/*
 * Builds one pager tab of the answer page as a list of empty rows. getView inflates the layout and
 * starts a UiThread "init" run with this class as its event handler. runInThread prepares the
 * adapter, the list view and the rows, and runInUi then attaches them. The fields are shared
 * between those two callbacks, so runInUi depends on runInThread having run for the same flag.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.entity.AnswerEnjoyVo;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.AnswerEnjoyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 答赏 page 广场. Like CultureListViewer it shows blank placeholder rows; there is no question and
 * answer API. The other three answer pages differ only in their titles.
 */
public class AnswerSquareViwer extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent {
    private View view;
    private ListView listview;
    private AnswerEnjoyAdapter adapter;
    private List<AnswerEnjoyVo> list;

    public AnswerSquareViwer(Activity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        // Each call inflates a new view and restarts the init run, so all four fields are replaced
        // rather than reused.
        view = LayoutInflater.from(mActivity).inflate(R.layout.viewer_culture, null);
        UiThread.init(mActivity).setFlag("init").start(this);
        return view;
    }

    @Override
    public String getTitle() {
        return "广场";
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                adapter = new AnswerEnjoyAdapter(mActivity);
                listview = (ListView) view.findViewById(R.id.listview);
                list = new ArrayList<>();
                // i runs from 0 to 10 inclusive, so the list always holds 11 empty AnswerEnjoyVo
                // rows.
                for (int i = 0; i <= 10; i++) {
                    list.add(new AnswerEnjoyVo());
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
