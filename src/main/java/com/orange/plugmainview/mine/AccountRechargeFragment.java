/*
 * Lets the user enter a top-up amount, pick a payment method in a bottom popup and pay through the
 * Alipay SDK. The "init" cases of runInThread and runInUi bind the button and amount field and set
 * the title. A tap on next opens the payment-choice popup, the popup rows set pay_type, and commit
 * calls RechargeBalance. When the server response passes NetCheckUtil.check, its "data" order
 * string goes to AliPay. AliPay runs PayTask on a worker thread and posts the raw result to
 * mHandler, which shows a toast by status and on success notifies sub-fragments and goes back.
 */
package com.orange.plugmainview.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.KeyboradUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

public class AccountRechargeFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View view;
    private Button btn_next;
    private EditText et_money;
    /**
     * Shared payment-choice popup, assigned by the btn_next branch or by ChoicePayWindow. The
     * commit and row branches of onClick read it, so they depend on one of those having run first.
     */
    private PopupWindow window;
    /**
     * Nothing resets this between popup openings, so it keeps the last row the user tapped, and
     * only value 1 goes on to RechargeBalance.
     */
    private int pay_type = 1; //支付方式（1=支付宝;2=微信支付）

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_account_recharge, container, false);
        // The "init" flag selects the matching cases in runInThread and runInUi, which bind
        // btn_next and et_money and set up the title bar.
        UiThread.init(getActivity()).setFlag("init").start(this);
        return view;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                btn_next = (Button) view.findViewById(R.id.btn_next);
                btn_next.setOnClickListener(this);
                et_money = (EditText) view.findViewById(R.id.et_money);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // set_left_click registers this fragment as the listener, and the btn_back branch
                // of onClick pops the fragment.
                new TitleUtil(view)
                        .setTitle("账户充值")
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
            // Only emptiness is checked here; RechargeBalance later sends the text exactly as
            // typed, without parsing it as a number.
            if (TextUtils.isEmpty(et_money.getText().toString())) {
                DialogUtil.showToast(getActivity(), "请输入充值金额");
            } else {
                KeyboradUtil.hideSoftKeyboard(getActivity());
                if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {

                }
                // Each tap builds a new popup with this fragment as its listener and shows it
                // anchored to the bottom of the root view.
                window = ViewApi.createRechargePayChoicePopupWindow(getActivitySafety(), this);
                window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

            }
        } else if (id == R.id.btn_commit) {
            // The popup is dismissed before the type check, so it closes on both outcomes;
            // pay_type 2 only produces a not-supported toast.
            window.dismiss();
            if (pay_type != 1) {
                DialogUtil.showToast(getActivity(), "暂不支持该支付方式");
            } else {
                RechargeBalance();
            }
        } else if (id == R.id.layout_alipay) {
            // Choosing a row records the type and sets both radio buttons by hand, so exactly one
            // of them ends up checked.
            pay_type = 1;
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(true);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
        } else if (id == R.id.layout_wechat) {
            pay_type = 2;
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(true);
        }
    }

    /**
     * Reuses window if it exists, otherwise inflates pop_choice_pay at full width and wrapped
     * height. The dismiss listener sets window to null, so the next call inflates the popup again.
     * It wires commit and both rows to onClick and makes the popup focusable with a background
     * drawable before showing it at the bottom.
     */
    public void ChoicePayWindow() {
        if (window == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choice_pay, null);
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.dismiss();
                window = null;
            }
        });
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.getContentView().findViewById(R.id.btn_commit).setOnClickListener(this);
        window.getContentView().findViewById(R.id.layout_alipay).setOnClickListener(this);
        window.getContentView().findViewById(R.id.layout_wechat).setOnClickListener(this);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Sends the raw amount text and pay_type to the server. Only a response accepted by
     * NetCheckUtil.check has its "data" string passed to AliPay as the order info.
     */
    public void RechargeBalance() {
        MineNetApi.rechargeBalance(this, et_money.getText().toString(), pay_type, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                if (NetCheckUtil.check(getActivity(), object)) {
                    String data = JSONObject.parseObject(object).getString("data");
                    AliPay(data.toString());
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivity());
            }
        });
    }

    /**
     * PayTask.pay blocks until the payment flow returns, so it runs on a new thread. The result
     * string is wrapped in a SDK_PAY_FLAG message and sent to mHandler.
     */
    public void AliPay(final String data) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(data.toString(), true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string, and only resultStatus decides which
                    // branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DialogUtil.showToast(getActivity(), "支付成功");
                        // Broadcasts code 151 with an empty Intent to sub-fragments and then pops
                        // this fragment. The other statuses only show a toast and leave the user
                        // on this screen.
                        fragmentLoder.pushMsgToSubFragments(false,151,new Intent());
                        fragmentLoder.backPressed();
                    } else {
                        // “8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            DialogUtil.showToast(getActivity(), "支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            DialogUtil.showToast(getActivity(), "支付失败");

                        }
                    }
                    break;
                }
            }
        }
    };

}
