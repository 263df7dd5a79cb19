/*
 * Shows one notice that is passed in as a Parcelable. newInstance stores it under "data" in the
 * arguments. The "init" step of runInUi reads it back, sets up the title bar with a back button,
 * and fills in the title, the formatted time and the body. runInThread has no work, and onClick
 * handles only the back button.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.NoticationVo;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通知详情: the title, time and body of one notice from the notice center. The title is the one
 * NoticeCenterAdapter wrote into the entity.
 */
public class NoticeDetailFragment extends PlugBaseFragment implements View.OnClickListener {

    /**
     * runInUi reads the notice from the "data" argument, so the fragment has to be made here
     * rather than with the bare constructor.
     */
    public static NoticeDetailFragment newInstance(NoticationVo vo) {
        Bundle args = new Bundle();
        args.putParcelable("data", vo);
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_detail, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("通知详情").set_left_click(this);
                // The time is formatted to the minute in the device's default time zone;
                // multiplying the seconds by 1000L gives Date milliseconds in long arithmetic, so
                // 60 becomes 60000.
                NoticationVo vo = getArguments().getParcelable("data");
                ((TextView) view.findViewById(R.id.tv_notice_title)).setText(vo.title);
                // message_time is in seconds.
                ((TextView) view.findViewById(R.id.tv_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(vo.message_time * 1000L)));
                ((TextView) view.findViewById(R.id.tv_content)).setText(vo.message_body);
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
