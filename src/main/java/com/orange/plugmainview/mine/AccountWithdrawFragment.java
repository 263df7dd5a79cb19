/*
 * Takes an amount and submits it as a withdrawal, reusing the recharge layout under a different
 * title. The fragment is its own click listener and network callback. The "init" cases bind the
 * next button and amount field and set the title, onClick validates the amount and calls
 * NetApi.withdrawal, and onSuccess or onFail report the outcome. The screen closes only after the
 * user taps the button on the success dialog.
 */
package com.orange.plugmainview.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

public class AccountWithdrawFragment extends PlugBaseFragment implements UiThread.UIThreadEvent, View.OnClickListener,NetCallback<String> {
    /**
     * Bound to the layout's et_money field and typed as TextView because only getText is needed.
     */
    private TextView et_money;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as AccountRechargeFragment, so the btn_next and et_money ids match
        // that screen.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_account_recharge, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                view.findViewById(R.id.btn_next).setOnClickListener(this);
                et_money = (TextView) view.findViewById(R.id.et_money);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view)
                        .setTitle("账户提现")
                        .set_left_click(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.btn_next) {
            String price = et_money.getText().toString();
            if (TextUtils.isEmpty(price)){
                DialogUtil.showOKDialog(getActivitySafety(),"请输入金额");
            }else{
             // The amount goes out as entered, and the fragment itself receives the response in
             // onSuccess or onFail.
             NetApi.withdrawal(this,price,1,"",this);
            }
        }
    }

    @Override
    public void onSuccess(String flag, String object) {
        // finish runs only from the dialog's button handler, so the screen stays open until the
        // success message is acknowledged.
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            DialogUtil.showOKDialog(getActivitySafety(), "提现成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
