/*
 * Settings screen. runInThread has no work to do. runInUi, on the "init" flag, wires the back
 * button and both rows to onClick, and shows logout only while AppSetting reports a login. Logout
 * runs in a fixed order: it clears the stored login, resets the push alias, pushes 106 to the
 * sub-fragments and then closes.
 */
package com.orange.plugmainview.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.Urls;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 设置: 常见问题 (the FAQ page) and, when logged in, 退出登录, which clears the login, the push alias
 * (as LoginFragment does) and sends 106 before closing.
 */
public class SettingFragment extends PlugBaseFragment implements View.OnClickListener {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        if ("init".equals(flag)) {
            new TitleUtil(view).setTitle("设置").set_left_click(this);
            view.findViewById(R.id.layout_question).setOnClickListener(this);
            View btn_logout = view.findViewById(R.id.btn_logout);
            btn_logout.setOnClickListener(this);
            // Visibility is decided once at init; the button does not follow a change in login
            // state while the screen stays open.
            btn_logout.setVisibility(AppSetting.init(this).isLogin() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.layout_question) {
            fragmentLoder.loadFragment(DirectionFragment.newInstance(Urls.QusetionUrl, "常见问题"));
        } else if (id == R.id.btn_logout) {
            // The login is cleared before 106 goes out, so anything that reads AppSetting on
            // receiving it already finds no login.
            AppSetting.init(this).setUserLoginInfoEntity(null);
            JPushInterface.setAlias(getContext(), "", new TagAliasCallback() {
                // The callback discards the result, so logout goes on whether or not the alias
                // update succeeds.
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                }
            });
            // The Intent carries no extras, so receivers get only the code 106.
            fragmentLoder.pushMsgToSubFragments(false, 106, new Intent());
            finish();
        }
    }
}
