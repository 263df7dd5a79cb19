package com.orange.plugmainview.mine;

import android.content.Intent;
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
 * 我的订单: tabs 0 待付款, 1 待发货, 2 待收货, 3 已完成. A tab that changes an order reloads itself and
 * pushes a code; the tab the order moves to reloads here: 114 (paid) 待发货, 112 (received) and 200
 * (reviewed, from OrderCommentFragment) 已完成. 113 (cancelled in 待发货) leaves the order in that tab.
 */
public class MyOrderFragment extends PlugBaseFragment implements View.OnClickListener {
    private List<AbstractViewPagerCotroller> list;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        if ("init".equals(flag)) {
            new TitleUtil(view).setTitle("我的订单").set_left_click(this);
            list = new ArrayList<>();
            list.add(new MyOrderNotPayFragment(getActivity()));
            list.add(new MyOrderNotShippedFragment(getActivity()));
            list.add(new MyOrderNotReceiptFragment(getActivity()));
            list.add(new MyOrderFinishFragment(getActivity()));
            ((SYBViewPager) view.findViewById(R.id.pager)).setViews(list, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (list == null) return;
        if (requestCode == 114) list.get(1).refresh();
        else if (requestCode == 112 || requestCode == 200) list.get(3).refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) fragmentLoder.backPressed();
    }
}
