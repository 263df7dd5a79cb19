/*
 * Builds the four-tab purchase record pager and routes activity results to the tab that must
 * reload. onActivityResult addresses tabs by their index in the pages list, so the order in
 * createPages must match those indices.
 */
package com.orange.plugmainview.mine;

import android.content.Intent;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.pluglib.base.PagerHolderFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 进货记录 (the merchant's purchase orders): tabs 0 待付款, 1 待发货, 2 待收货, 3 已完成. A tab that changes
 * an order reloads itself and pushes a code; the tab the order moves to reloads here: 114 (paid)
 * 待发货, 112 (received) and 200 (reviewed, from OrderCommentFragment) 已完成.
 */
public class BuyRecordFragment extends PagerHolderFragment {

    @Override
    protected String getTitle() {
        return "进货记录";
    }

    @Override
    protected List<AbstractViewPagerCotroller> createPages() {
        return Arrays.<AbstractViewPagerCotroller>asList(
                new BuyRecordNotPayFragment(getActivity()),
                new BuyRecordNotShippedFragment(getActivity()),
                new BuyRecordNotReceiptFragment(getActivity()),
                new BuyRecordFinishFragment(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When pages is null, the result is dropped instead of indexing into null.
        if (pages == null) return;
        // Only requestCode is read, not resultCode. Example: 114 refreshes index 1, 112 or 200
        // refresh index 3, and any other code does nothing.
        if (requestCode == 114) pages.get(1).refresh();
        else if (requestCode == 112 || requestCode == 200) pages.get(3).refresh();
    }
}
