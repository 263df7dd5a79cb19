/*
 * Wraps the culture list in a PagerHolderFragment with a single page, so the holder's title bar
 * and pager show just that one tab.
 */
package com.orange.plugmainview.home.menu;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.pluglib.base.PagerHolderFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 酒文化: hosts the culture list page (CultureListViewer) on its own.
 */
public class CultureListFragment extends PagerHolderFragment {

    @Override
    protected String getTitle() {
        return "酒文化";
    }

    @Override
    protected List<AbstractViewPagerCotroller> createPages() {
        return Arrays.<AbstractViewPagerCotroller>asList(new CultureListViewer(getActivity()));
    }
}
