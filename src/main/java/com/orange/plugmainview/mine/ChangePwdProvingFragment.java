/*
 * Resets the login password with a phone number, an SMS code and a new password. The view is
 * inflated in onCreateView, runInThread binds the fields and buttons, and runInUi sets the title
 * and prefills the phone from the stored UserInfoEntity. All clicks are handled in onClick. The
 * code button requests an SMS, and the change button checks the fields and calls changePwd. On
 * success the stored login record is deleted, the password screens are removed, and pressing OK
 * opens the login screen.
 */
package com.orange.plugmainview.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.LoginFragment;

import java.util.Map;

/**
 * 修改密码界面
 */
public class ChangePwdProvingFragment extends BaseFragment implements UiThread.UIThreadEvent,View.OnClickListener{
    private Button btn_change_pwd, btn_get_code;
    private EditText et_phone, et_captcha,et_pwd;
    private View mview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_pwd_proving, container,false);
        // The "init" step binds the views in runInThread, then fills them in runInUi.
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                btn_change_pwd = (Button) mview.findViewById(R.id.btn_change_pwd);
                btn_change_pwd.setOnClickListener(this);
                btn_get_code = (Button) mview.findViewById(R.id.btn_get_code);
                btn_get_code.setOnClickListener(this);
                et_phone = (EditText) mview.findViewById(R.id.et_phone);
                et_captcha = (EditText) mview.findViewById(R.id.et_captcha);
                et_pwd = (EditText) mview.findViewById(R.id.et_pwd);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("修改密码").set_left_click(this);
                // The phone is prefilled only when a stored record with a non-empty userName
                // exists. Otherwise the field stays blank for the user to type.
                UserInfoEntity infoEntity = Mdb.getInstance().findOne(UserInfoEntity.class);
                if (infoEntity != null && !TextUtils.isEmpty(infoEntity.userName)) {
                    et_phone.setText(infoEntity.userName);
                }
                break;
        }
    }







    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
        if (i == R.id.btn_get_code) {
            String phone = et_phone.getText().toString();
            if (TextUtils.isEmpty(phone)){
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入手机号码");
                return;
            }
            // Passes 2 as the code type, while the pay-password screen passes 3.
            NetApi.getCode(this, phone, 2, new NetCallback<BaseJson<UserLoginInfoEntity>>() {
                @Override
                public void onSuccess(String flag, BaseJson<UserLoginInfoEntity> object) {
                    if(NetCheckUtil.check(getActivitySafety(),object)){
                        DialogUtil.showToast(getActivitySafety(),"success");
                    }
                }

                @Override
                public void onFail(String flag, int code, Exception e) {
                    DialogUtil.showNetErrorDialog(getActivitySafety());
                }
            });
        }
        if (i == R.id.btn_change_pwd) {
            String phone = et_phone.getText().toString();
            String captcha = et_captcha.getText().toString();
            String pwd = et_pwd.getText().toString();
            // An else-if chain, so only the first empty field is reported. For example, with both
            // the phone and the code empty, only the phone prompt appears.
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入手机号码");
            } else if (TextUtils.isEmpty(captcha)) {
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入验证码");
            } else if (TextUtils.isEmpty(pwd)) {
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入新密码");
            } else {
                UserNetApi.changePwd(this, phone, captcha,pwd, new NetCallback<BaseJson<Map<String, String>>>() {
                    @Override
                    public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                        if(NetCheckUtil.check(getActivitySafety(),object)){
                            // Deleting the stored login record makes the user sign in again with
                            // the new password.
                            UserLoginInfoEntity entity = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
                            if (entity != null) {
                                entity.delete();
                            }
                            // Sends message 106 to the sub fragments before the dialog is shown.
                            fragmentLoder.pushMsgToSubFragments(false, 106, null);
                            DialogUtil.showOKDialog(getActivitySafety(), false, "修改成功,请重新登录!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The login screen is loaded only when the user presses OK.
                                    fragmentLoder.loadFragment(new LoginFragment());
                                }
                            });
                            // Runs straight after the dialog is shown, without waiting for OK, so
                            // the password screens are gone by the time the dialog closes.
                            fragmentLoder.removeFragment(ChangePwdFragment.class);
                            fragmentLoder.removeFragment(MyInfoFragment.class);
                        }
                    }

                    @Override
                    public void onFail(String flag, int code, Exception e) {
                        // A network failure only shows the error dialog. Stored data and open
                        // screens stay unchanged.
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }
                });
            }
        }
    }
}
