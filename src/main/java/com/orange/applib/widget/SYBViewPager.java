/*
 * Shows a list of page controllers in a ViewPager whose tab strip reads its titles from them.
 * setViews installs an adapter over the list and picks the first page. Every selection, whether
 * from a swipe, a tab or setViews, goes through show, which calls the page's onShow and then the
 * optional OnPageChange listener. setViews must run before any page change, since show reads the
 * list it stores.
 */
package com.orange.applib.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.base.AbstractViewPagerCotroller;

import java.util.List;

/**
 * ViewPager over AbstractViewPagerCotroller pages, with their titles in a tab strip on top. A page
 * gets onShow() each time it is selected, the first page included.
 */
public class SYBViewPager extends ViewPager {
    /**
     * Receives the index of each page shown, after that page's onShow has run.
     */
    public interface OnPageChange {
        void onPageSelected(int index);
    }

    /**
     * The list given to setViews, kept by reference. The adapter and show both index into it, so
     * it must not change size without a new setViews call.
     */
    private List<AbstractViewPagerCotroller> pages;
    private OnPageChange mListener;

    public SYBViewPager(Context context) {
        this(context, null);
    }

    public SYBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip is added as a child with WRAP_CONTENT height and TOP gravity, so ViewPager
        // lays it out above the pages as a decor view. It takes its titles from getPageTitle.
        LayoutParams lp = new LayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        addView(new PagerTabStrip(context), lp);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
    }

    public void setViews(List<AbstractViewPagerCotroller> views, int defaultIndex) {
        pages = views;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's own View is the key object returned by instantiateItem, so identity
                // is the whole match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages.get(position).getView();
                // The page's view is attached when ViewPager needs it and detached again in
                // destroyItem once it leaves the kept range.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).getTitle();
            }
        });
        // setAdapter starts at page 0, and setCurrentItem reports only a change of page.
        setCurrentItem(defaultIndex);
        // Example: defaultIndex 2 moves from 0 to 2, so the listener calls show(2). defaultIndex 0
        // fires nothing, so it is shown here by hand.
        if (defaultIndex == 0)
            show(0);
    }

    private void show(int index) {
        pages.get(index).onShow();
        if (mListener != null)
            mListener.onPageSelected(index);
    }

    /**
     * Takes this class's OnPageChange, an overload beside ViewPager's own listener methods. Null
     * clears it, and show checks for null.
     */
    public void setOnPageChangeListener(OnPageChange listener) {
        mListener = listener;
    }
}
