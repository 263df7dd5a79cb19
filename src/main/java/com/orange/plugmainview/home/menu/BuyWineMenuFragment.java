/*
 * Gives PagerHolderFragment the 求购单 title and two tab pages. The list order is the tab order:
 * waiting orders first, completed ones second.
 */
package com.orange.plugmainview.home.menu;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.pluglib.base.PagerHolderFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 求购单 of the buy-wine admin: the 待处理 and 已完成 pages.
 */
public class BuyWineMenuFragment extends PagerHolderFragment {

    @Override
    protected String getTitle() {
        return "求购单";
    }

    @Override
    protected List<AbstractViewPagerCotroller> createPages() {
        return Arrays.<AbstractViewPagerCotroller>asList(
                new BuyWineMenuWaitViewer(getActivity()),
                new BuyWineMenuDoneViewer(getActivity()));
    }
}
