/*
 * Shows the first step of changing or recovering the login password. newInstance stores a forget
 * flag, and runInUi reads it only to choose the title. 下一步 loads ChangePwdProvingFragment, and
 * back pops this page.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * Entry of the login-password flow: 下一步 opens ChangePwdProvingFragment (phone, SMS code, new
 * password), which removes this screen after a successful change. newInstance(true) is the
 * logged-out "forgot password" entry of LoginFragment.
 */
public class ChangePwdFragment extends PlugBaseFragment implements View.OnClickListener {

    /**
     * The key "forget" must match the read in runInUi. An instance made with the plain constructor
     * has no arguments, so the flag reads as false and the page gets the 修改登录密码 title.
     */
    public static ChangePwdFragment newInstance(boolean forget) {
        ChangePwdFragment fragment = new ChangePwdFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("forget", forget);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pwd, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        if ("init".equals(flag)) {
            boolean forget = getArguments() != null && getArguments().getBoolean("forget");
            new TitleUtil(view).setTitle(forget ? "找回密码" : "修改登录密码").set_left_click(this);
            view.findViewById(R.id.btn_next).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.btn_next) {
            // The flag is not forwarded; the next page is created the same way under both titles.
            fragmentLoder.loadFragment(new ChangePwdProvingFragment());
        }
    }
}
