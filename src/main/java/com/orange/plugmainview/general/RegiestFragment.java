/*
 * Collects registration details from a form, checks them and sends them to the server, then passes
 * the phone number on to other fragments and closes itself. For the tag "init", runInThread looks
 * up the views and makes this fragment their click listener. runInUi then sets the title and turns
 * the agreement sentence into a clickable link. onClick drives the rest: the code button calls
 * NetApi.getCode, and the region row opens LocationFragment with request code 121, whose result
 * onActivityResult turns into chooiceCityEntity. The submit button checks the fields and then
 * calls UserNetApi.regiest with this fragment as callback, so the result lands in onSuccess or
 * onFail.
 */
package com.orange.plugmainview.general;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.applib.util.LinkMovementNoSelectionMethod;
import com.orange.applib.util.LinkSpannableBuilder;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.home.LocationFragment;

import java.util.Map;

public class RegiestFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<BaseJson<Map<String, String>>> {
    private EditText edt_phone, edt_captcha, edt_pwd, edt_paypwd;
    private TextView tv_Addr, tv_agreenWhat;
    /**
     * Stays null until onActivityResult handles request code 121, and the submit check refuses to
     * register while it is null.
     */
    private AreaChoiceEntity chooiceCityEntity;
    private CheckBox rb_agreen;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regiest, container, false);
    }

    @Override
    public Object runInThread(String tag, Object params, UiThread.Publisher publisher) {
        switch (tag) {
            case "init":
                // The btn_login id is the submit button of this form, and in onClick it starts
                // registration.
                view.findViewById(R.id.btn_login).setOnClickListener(this);
                edt_phone = (EditText) view.findViewById(R.id.edt_phone);
                edt_captcha = (EditText) view.findViewById(R.id.edt_captcha);
                edt_pwd = (EditText) view.findViewById(R.id.edt_pwd);
                view.findViewById(R.id.tv_capure).setOnClickListener(this);
                view.findViewById(R.id.layout_city).setOnClickListener(this);
                tv_Addr = (TextView) view.findViewById(R.id.tv_address);
                edt_paypwd = (EditText) view.findViewById(R.id.edt_paypwd);
                tv_agreenWhat=(TextView)view.findViewById(R.id.tv_agreenWhat);
                tv_agreenWhat.setOnClickListener(this);
                rb_agreen = (CheckBox) view.findViewById(R.id.rb_agreen);
                break;
            default:
                break;
        }
        return null;
    }
    @Override
    public void runInUi(String tag, Object result, boolean isPublish, float progress) {
        switch (tag) {
            case "init":
                new TitleUtil(view).set_left_click(this).setTitle("注册");
                // The sentence carries a %s placeholder and there is one link string; the click
                // handler only logs the index and opens the agreement page from the app's assets
                // whatever index arrives.
                String clickableText = "我已阅读并同意聚划算《%s》";
                String linkString = "用户使用协议";
                tv_agreenWhat.setText(LinkSpannableBuilder.buildLinkText(clickableText, new String[] { linkString }, new LinkSpannableBuilder.OnTextClickListener(){
                    @Override
                    public void onClickableTextClicked(View v, int index) {
                        Logutil.showlog("onClickableTextClicked:"+index);
                        fragmentLoder.loadFragment(AgreementFragment.newInstance("file:///android_asset/agreement.html", 0));
                    }
                }
));
                // A TextView only routes taps to clickable spans when it has a link movement
                // method set, so without this line the agreement link would not respond.
                tv_agreenWhat.setMovementMethod(LinkMovementNoSelectionMethod.getInstance());
                break;
            default:
                break;
        }
    }
    /**
     * Dispatches on the id of the clicked view, covering the ids registered in init plus btn_back.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_login) {
            String pwdPay = edt_paypwd.getText().toString();
            String pwdLogin = edt_pwd.getText().toString();
            // The checks run in the order login password, pay password, region, agreement; the
            // first one that fails shows its own dialog and stops the submit.
            if (TextUtils.isEmpty(pwdLogin)) {
                DialogUtil.showOKDialog(getActivitySafety(),"请输入登录密码");
                return;
            } else if (TextUtils.isEmpty(pwdPay)) {
                DialogUtil.showOKDialog(getActivitySafety(),"请输入支付密码");
                return;
            } else if (chooiceCityEntity == null) {
                DialogUtil.showOKDialog(getActivitySafety(),"请选择区域");
                return;
            }else if (!rb_agreen.isChecked()) {
                DialogUtil.showOKDialog(getActivitySafety(),"请同意用户协议");
                return;
            }
                // The field texts are read again at send time, and this fragment is both the
                // request owner and the callback, so the result arrives in onSuccess or onFail
                // below.
                UserNetApi.regiest(this, edt_phone.getText().toString(), edt_captcha.getText().toString(), edt_pwd.getText().toString(), edt_paypwd.getText().toString(), chooiceCityEntity, this);
        } else if (i == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        } else if (i == R.id.tv_capure) {
            String phone = edt_phone.getText().toString();
            // An empty phone number stops here before any request is made, and this path shows an
            // info dialog through fragmentLoder.
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.showInfoDialog(fragmentLoder,"提示","请输入手机号码");
                return;
            } else {
                // The response is not stored; it only produces a success toast once
                // NetCheckUtil.check accepts it, and a network failure shows the error dialog.
                NetApi.getCode(this, phone, 1, new NetCallback<BaseJson<UserLoginInfoEntity>>() {
                    @Override
                    public void onSuccess(String wetag, BaseJson<UserLoginInfoEntity> object) {
                        if (NetCheckUtil.check(getActivitySafety(), object))
                            DialogUtil.showToast(getActivitySafety(),"获取验证码成功");
                    }

                    @Override
                    public void onFail(String wetag, int statusCode, Exception error) {
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }
                });
            }
        } else if (i == R.id.layout_city) {
            // 121 is the request code that onActivityResult matches to read the chosen province
            // and city.
            fragmentLoder.loadFragment(LocationFragment.newInstance(121, false, false));
        }
    }

    @Override
    public void onSuccess(String tag, BaseJson<Map<String, String>> data) {
        // Only a response that NetCheckUtil.check accepts counts as success; a rejected one leaves
        // the fragment open and does nothing more here.
        if (NetCheckUtil.check(getActivitySafety(), data)) {
            DialogUtil.showToast(getActivitySafety(),"注册成功！");
            Intent intent = new Intent();
            // The phone number goes under key "phone" with message code 108 to the sub fragments
            // before the back press closes this form.
            intent.putExtra("phone", edt_phone.getText().toString());
            fragmentLoder.pushMsgToSubFragments(false, 108, intent);
            fragmentLoder.onBackPressed();
        }
    }

    @Override
    public void onFail(String tag, int code, Exception error) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 is handled, and both the "province" and "city" extras must be
        // present because their fields are read without checks.
        if (requestCode == 121) {
            CityItemVo provinceItemVo = data.getParcelableExtra("province");
            CityItemVo cityItemVo = data.getParcelableExtra("city");
            chooiceCityEntity = new AreaChoiceEntity();
            chooiceCityEntity.province_id = provinceItemVo.id;
            // The region entity keeps the id and zwName of both levels, but the address label
            // shows only the city's zwName.
            chooiceCityEntity.province_name = provinceItemVo.zwName;
            chooiceCityEntity.city_id = cityItemVo.id;
            chooiceCityEntity.city_name = cityItemVo.zwName;
            tv_Addr.setText(cityItemVo.zwName);
        }
    }
}
