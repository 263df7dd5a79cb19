/*
 * Supplies PagerHolderFragment with the 赛事 title and two pages: the joined events first and the
 * won events second. Their order in the list is their tab order.
 */
package com.orange.plugmainview.home.menu;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.pluglib.base.PagerHolderFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 赛事 of the PK games: the events I joined and those I won. The pager calls each page's onShow,
 * which makes its first load.
 */
public class CompetitionEventFragment extends PagerHolderFragment {

    @Override
    protected String getTitle() {
        return "赛事";
    }

    @Override
    protected List<AbstractViewPagerCotroller> createPages() {
        return Arrays.<AbstractViewPagerCotroller>asList(
                new CompetitionEventMineViewer(getActivity()),
                new CompetitionEventGetViewer(getActivity()));
    }
}
