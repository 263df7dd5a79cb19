package com.orange.plugmainview.home.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.SYBViewPager;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购单 of the buy-wine admin: the 待处理 and 已完成 pages.
 */
public class BuyWineMenuFragment extends PlugBaseFragment implements View.OnClickListener {
    private SYBViewPager viewpager;
    private List<AbstractViewPagerCotroller> list;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                viewpager = (SYBViewPager) view.findViewById(R.id.pager);
                list = new ArrayList<>();
                list.add(new BuyWineMenuWaitViewer(getActivity()));
                list.add(new BuyWineMenuDoneViewer(getActivity()));
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("求购单").set_left_click(this);
                viewpager.setViews(list, 0);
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
