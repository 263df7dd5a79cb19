/*
 * Base for page controllers. Each holds its owning activity and must supply a title and a view,
 * while the show and refresh hooks do nothing unless overridden.
 */
package com.orange.applib.base;

import android.app.Activity;
import android.view.View;

/**
 * viewpager页面控制器
 *
 */
public abstract class AbstractViewPagerCotroller {
    public Activity mActivity;
    /**
     * Not assigned here; subclasses set it.
     */
    public View mView;

    public AbstractViewPagerCotroller(Activity activity) {
        mActivity = activity;
    }

    public abstract String getTitle();

    public abstract View getView();

    public void onShow() {

    }

    public void onShow(boolean isFirst) {

    }

    public void refresh() {

    }
}
