/*
 * Base screen that shows a title bar over a paged view; subclasses give the title text and the
 * page controllers. All setup waits for runInUi with the "init" flag, which sets the title, wires
 * the back button to this fragment and hands the new pages to the pager starting at page 0.
 */
package com.orange.pluglib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.SYBViewPager;
import com.orange.pluglib.R;
import com.orange.pluglib.utils.TitleUtil;

import java.util.List;

/**
 * 标题栏加分页的容器页面：子类给出标题和各页
 */
public abstract class PagerHolderFragment extends PlugBaseFragment implements View.OnClickListener {

    /**
     * The pages in tab order; null until the first resume shows them.
     */
    protected List<AbstractViewPagerCotroller> pages;

    protected abstract String getTitle();

    protected abstract List<AbstractViewPagerCotroller> createPages();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        // No background work is done here, so the thread step yields null.
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        if ("init".equals(flag)) {
            new TitleUtil(view).setTitle(getTitle()).set_left_click(this);
            // createPages runs on every init, replacing any earlier list.
            pages = createPages();
            ((SYBViewPager) view.findViewById(R.id.pager)).setViews(pages, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Only the back button is handled; other clicks are ignored.
            fragmentLoder.backPressed();
        }
    }
}
