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
 * 兑换订单: tabs 0 待发货, 1 待收货, 2 已完成. 待收货 reloads itself after a confirmed receipt and pushes
 * 112; the order is then finished, so 已完成 reloads here.
 */
public class ExchangeOrderFragment extends PlugBaseFragment implements View.OnClickListener {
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
            new TitleUtil(view).setTitle("兑换订单").set_left_click(this);
            list = new ArrayList<>();
            list.add(new ExchangeOrderNotShippedFragment(getActivity()));
            list.add(new ExchangeOrderNotReceiptFragment(getActivity()));
            list.add(new ExchangeOrderFinishFragment(getActivity()));
            ((SYBViewPager) view.findViewById(R.id.pager)).setViews(list, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112 && list != null) list.get(2).refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) fragmentLoder.backPressed();
    }
}
