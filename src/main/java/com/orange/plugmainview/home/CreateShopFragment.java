/*
 * Chooses the next page from the login state and the cached user type, then replaces itself with
 * that page. createView returns an empty View because nothing is ever drawn here; all the logic
 * sits in the "init" UI pass.
 */
package com.orange.plugmainview.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.mine.BusinessPassFragment;
import com.orange.plugmainview.mine.PostShopInfoFragment;

/**
 * 开店 from the home "+" popup. It only routes and closes itself: logged out to the login page, an
 * ordinary user (userType 0, or no cached info, as in MineFragment's merchant entry) to the
 * merchant certification form, a merchant to the merchant channel.
 */
public class CreateShopFragment extends PlugBaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                Fragment next;
                if (!AppSetting.init(this).isLogin()) {
                    next = new LoginFragment();
                } else {
                    UserInfoEntity info = AppSetting.init(this).getUserInfo();
                    // A null cached info counts as an ordinary user. Example: userType "0" opens
                    // PostShopInfoFragment, and "1" opens BusinessPassFragment.
                    next = info == null || StringUtil.string2int(info.userType) == 0 ? new PostShopInfoFragment() : new BusinessPassFragment();
                }
                // finish() is called before the next page is loaded, so this blank page is closed
                // rather than left beneath it.
                finish();
                fragmentLoder.loadFragment(next);
                break;
        }
    }
}
