/*
 * Shows a phone-and-password sign-in form, sends the credentials through UserNetApi.login and, on
 * a checked success, stores the returned login info, sets the push alias to the user id and
 * returns to the previous screen. The init step of runInThread binds the fields and clears any
 * stored login. The init step of runInUi then wires the title bar and prefills the phone number.
 * The fragment is both the click listener and the login callback, so onClick starts the request
 * and onSuccess or onFail finish it, each closing the progress dialog that onClick opened.
 */
package com.orange.plugmainview.general;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.mine.ChangePwdFragment;
import com.orange.plugmainview.mine.ChangePwdProvingFragment;

import java.util.Set;

public class LoginFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<BaseJson<UserLoginInfoEntity>> {

    /**
     * Bound in runInThread's init step; runInUi and onClick read them, so they stay null until
     * that step has run.
     */
    private TextView edt_phone, edt_pwd;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                edt_phone = (TextView) view.findViewById(R.id.edt_phone);
                edt_pwd = (TextView) view.findViewById(R.id.edt_pwd);
                view.findViewById(R.id.tv_forget).setOnClickListener(this);
                // Opening this screen discards any saved login entity before the user signs in
                // again.
                AppSetting.init(this).setUserLoginInfoEntity(null);
                // Passes an empty alias to JPush, and the callback ignores the result.
                JPushInterface.setAlias(getContext(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).
                        set_left_click(this).
                        setTitle("登录").
                        setRightTxt("注册").
                        set_right_click(this);

                view.findViewById(R.id.btn_login).setOnClickListener(this);

                // Asks the loader to remove the fragments it holds of the login and
                // password-verification classes.
                fragmentLoder.removeFragment(LoginFragment.class);
                fragmentLoder.removeFragment(ChangePwdProvingFragment.class);

                // Prefills the phone field only when a stored user record exists and its userName
                // is non-empty; otherwise the field keeps its layout text.
                UserInfoEntity infoEntity = Mdb.getInstance().findOne(UserInfoEntity.class);
                if (infoEntity != null && !TextUtils.isEmpty(infoEntity.userName)) {
                    edt_phone.setText(infoEntity.userName);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        } else if (id == R.id.tv_right) {
            fragmentLoder.loadFragment(new RegiestFragment());
        } else if (id == R.id.btn_login) {
            DialogUtil.showProgressDialog(getActivitySafety());
            // This fragment is passed as the callback, so the dialog shown above is closed in
            // onSuccess or onFail, whichever one runs.
            UserNetApi.login(this, edt_phone.getText().toString(), edt_pwd.getText().toString(), this);
        } else if (id == R.id.tv_forget) {
            fragmentLoder.loadFragment(ChangePwdFragment.newInstance(true));
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<UserLoginInfoEntity> object) {
        DialogUtil.closeProgressDialog();
        // NetCheckUtil.check gates everything below; when it rejects the response, nothing is
        // stored and the screen stays open.
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // Sets the push alias to the returned userId; the callback only logs the result.
            JPushInterface.setAlias(getContext(), object.data.userId, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Logutil.showlog("gotResult:" + i + " " + s + " " + set);
                }
            });
            AppSetting.init(this).setUserLoginInfoEntity(object.data);
            // Sends message code 104 to sub-fragments with the login data under the key "data",
            // then pops this screen.
            fragmentLoder.pushMsgToSubFragments(false, 104, new Intent().putExtra("data", object.data));
            fragmentLoder.onBackPressed();
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // Closes the dialog opened in onClick before reporting the failure.
        DialogUtil.closeProgressDialog();
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
