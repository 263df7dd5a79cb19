/*
 * Collects the account phone, an SMS code, the old pay password and a new pay password entered
 * twice, then sends a pay-password change. Setup starts in onCreateView. runInThread binds the
 * fields and buttons and loads the stored user info, then runInUi sets the title and prefills the
 * phone. Button clicks go to getCode, which requests an SMS code, or to toSetp2, which checks the
 * fields in order and submits. On success, pressing OK closes the screen; otherwise the server
 * message is shown.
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
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.NetApi;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.Map;

/**
 * 修改支付密码
 */
public class ChangePayPwdStep1Fragment extends BaseFragment implements UiThread.UIThreadEvent,View.OnClickListener {
    private Button btn_get_code, btn_commit;
    private EditText et_re_pwd, et_phone, et_new_pwd, et_code,et_old_pwd;
    private View mview;
    /**
     * Read from AppSetting during "init". When it is null, the phone is neither prefilled nor
     * checked against the account.
     */
    private UserInfoEntity userInfoEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, as Fragment views must be.
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_paypwd_step1, container,false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                btn_commit = (Button) mview.findViewById(R.id.btn_commit);
                btn_commit.setOnClickListener(this);
                et_phone = (EditText) mview.findViewById(R.id.et_phone);
                et_code = (EditText) mview.findViewById(R.id.et_code);
                et_old_pwd = (EditText) mview.findViewById(R.id.et_old_pwd);
                btn_get_code = (Button) mview.findViewById(R.id.btn_get_code);
                btn_get_code.setOnClickListener(this);
                et_new_pwd = (EditText) mview.findViewById(R.id.et_new_pwd);
                et_re_pwd = (EditText) mview.findViewById(R.id.et_re_pwd);
                // The user info is read here, so it is set before runInUi uses it to prefill the
                // phone.
                userInfoEntity = AppSetting.init(this).getUserInfo();
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("修改支付密码").set_left_click(this);
                if (userInfoEntity!=null){
                    et_phone.setText(userInfoEntity.userName);
                }
                break;
        }
    }






    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {fragmentLoder.backPressed();
        }
        if (i == R.id.btn_commit) {
            toSetp2();
        }
        if (i == R.id.btn_get_code) {
            getCode();
        }
    }

    /**
     * Needs only a non-empty phone. The request passes 3, while the login-password screen passes
     * 2.
     */
    public void getCode(){
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)){
            DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入手机号码");
            return;
        }
        NetApi.getCode(this, phone, 3, new NetCallback<BaseJson<UserLoginInfoEntity>>() {
            @Override
            public void onSuccess(String flag, BaseJson<UserLoginInfoEntity> object) {
                // The success toast appears only when NetCheckUtil.check accepts the response.
                if(NetCheckUtil.check(getActivitySafety(),object)){
                    DialogUtil.showToast(getActivitySafety(),"获取验证码成功");
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }

    /**
     * Checks stop at the first problem and show one dialog: phone present, phone equal to the
     * account, code present, new password present, repeat present, then both equal. old_pwd is
     * sent as typed without its own check.
     */
    public void toSetp2(){
        final String phone=et_phone.getText().toString();
        String code=et_code.getText().toString();
        String old_pwd=et_old_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)){DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入手机号码");return;}
        if (userInfoEntity!=null){
            // Needs an exact string match. For example, if the stored userName is "13800000000"
            // and the typed phone differs by one digit, the change is refused before any request
            // is made.
            if (!phone.equals(userInfoEntity.userName)){
                DialogUtil.showOKDialog(getActivitySafety(),"请输入当前账号的手机号码!");
                return;
            }
        }
        if (TextUtils.isEmpty(code)){DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入验证码");return;}
        final String new_pwd= et_new_pwd.getText().toString();
        String re_pwd= et_re_pwd.getText().toString();
        if (TextUtils.isEmpty(new_pwd)){DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入新密码");return;}
        if (TextUtils.isEmpty(re_pwd)){DialogUtil.showInfoDialog(fragmentLoder, "提示", "请再次输入新密码");return;}
        if (!new_pwd.equals(re_pwd)){DialogUtil.showInfoDialog(fragmentLoder, "提示", "两次输入密码不一致");return;}
        UserNetApi.changePayPwd(this,phone,code,old_pwd,new_pwd, new NetCallback<BaseJson<Map<String, String>>>() {
            @Override
            public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                // Uses checkSuccessOnly here. If that rejects a non-null response, the server's
                // own message is shown in a dialog.
                if(NetCheckUtil.checkSuccessOnly(getActivitySafety(),object)){
                    DialogUtil.showOKDialog(getActivity(), "修改成功",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The screen closes only after the user presses OK.
                            finish();
                        }
                    });
                }else if (object!=null){
                    DialogUtil.showOKDialog(getActivity(),object.message);
                }
            }
            @Override
            public void onFail(String flag, int code, Exception e) {
                // A network failure leaves every field as typed, so the user can submit again.
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }

}
