/*
 * Lets a user file a complaint against one shop. newInstance packs the shop into the arguments. On
 * the "init" flag, runInThread reads the shop back and finds the two text fields, then runInUi
 * builds the title bar and shows the shop name. Submitting runs a fixed chain of checks in onClick
 * and posts through NearShopApi with this fragment as the callback, so the reply arrives in
 * onSuccess or onFail.
 */
package com.orange.plugmainview.general;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.NearShopApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.Map;

/**
 * Complaint about a shop: a title and a text posted with the shop's businessesId. The shop may be
 * null (ShopInfo opened without one); then nothing can be sent.
 */
public class ComplaintShopFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<BaseJson<Map<String, String>>> {
    /**
     * Null when the arguments lack the "data" parcelable; onClick checks this before reading
     * businessesId.
     */
    private NearShopVo shopInfo;
    private EditText edt_title, edt_content;

    /**
     * The key "data" must match the one read back in runInThread; passing a null shop is allowed
     * and is caught only at submit time.
     */
    public static ComplaintShopFragment newInstance(NearShopVo shopInfo) {
        Bundle args = new Bundle();
        args.putParcelable("data", shopInfo);
        ComplaintShopFragment fragment = new ComplaintShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complaint_shop, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // getArguments() is null for an instance built with the plain constructor, so both
                // cases leave shopInfo null instead of throwing.
                shopInfo = getArguments() == null ? null : (NearShopVo) getArguments().getParcelable("data");
                edt_title = (EditText) view.findViewById(R.id.edt_title);
                edt_content = (EditText) view.findViewById(R.id.edt_content);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Back and submit both route to onClick; the shop name label is filled only when a
                // shop was passed, otherwise it keeps its layout text.
                new TitleUtil(view).setTitle("投诉").set_left_click(this).setRightTxt("提交").set_right_click(this);
                if (shopInfo != null)
                    ((TextView) view.findViewById(R.id.tv_shopName)).setText(shopInfo.businessesName);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.tv_right) {
            String title = edt_title.getText().toString();
            String content = edt_content.getText().toString();
            UserLoginInfoEntity user = AppSetting.init(this).getLoginInfo();
            // Checks run in this order and stop at the first failure, each with its own dialog:
            // missing shop, empty title, empty content, then no login. TextUtils.isEmpty rejects
            // only null or zero length, so a title made of spaces passes. Example: a logged-out
            // user with an empty title sees the title dialog, not the login dialog.
            if (shopInfo == null) {
                DialogUtil.showOKDialog(getActivitySafety(), "请传入商铺信息!");
            } else if (TextUtils.isEmpty(title)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入投诉标题");
            } else if (TextUtils.isEmpty(content)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入投诉内容");
            } else if (user == null) {
                DialogUtil.showLoginDialog(getActivitySafety());
            } else {
                // Passing this as the callback routes the server reply to onSuccess or onFail
                // below; the fields are not cleared, so a failed send keeps the text.
                NearShopApi.complaintShop(this, user, title, content, shopInfo.businessesId, this);
            }
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
        // The toast is shown and the page closed only when the response passes NetCheckUtil;
        // otherwise the page stays open with its input.
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            DialogUtil.showToast(getActivitySafety(), "提交成功");
            finish();
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // Any network failure only shows the error dialog, so the user can submit again with the
        // same text.
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
