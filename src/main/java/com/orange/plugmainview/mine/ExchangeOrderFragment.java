/*
 * Builds the three-tab exchange order pager and reloads the finished tab when request code 112
 * comes back.
 */
package com.orange.plugmainview.mine;

import android.content.Intent;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.pluglib.base.PagerHolderFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 兑换订单: tabs 0 待发货, 1 待收货, 2 已完成. 待收货 reloads itself after a confirmed receipt and pushes
 * 112; the order is then finished, so 已完成 reloads here.
 */
public class ExchangeOrderFragment extends PagerHolderFragment {

    @Override
    protected String getTitle() {
        return "兑换订单";
    }

    @Override
    protected List<AbstractViewPagerCotroller> createPages() {
        return Arrays.<AbstractViewPagerCotroller>asList(
                new ExchangeOrderNotShippedFragment(getActivity()),
                new ExchangeOrderNotReceiptFragment(getActivity()),
                new ExchangeOrderFinishFragment(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Index 2 is the third page in createPages. Only requestCode is checked, and nothing
        // happens while pages is null or for any other code.
        if (requestCode == 112 && pages != null) pages.get(2).refresh();
    }
}
