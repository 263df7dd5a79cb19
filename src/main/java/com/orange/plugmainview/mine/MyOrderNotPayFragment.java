/*
 * Shows the unpaid orders in one pager page (order status 0, sent to both the server and the
 * adapter) and lets the user pay one of them. The first onShow starts a one-off "init" step that
 * builds the list state; its UI half attaches the adapter and fetches page 1. Pull-to-refresh and
 * load-more both go through getData, with "get" replacing the list and "add" appending to it.
 * Tapping an order stores it in orderIdList and opens a payment-method popup. Balance payment
 * leads to a password popup and then PayOrder, while Alipay runs the SDK on a worker thread and
 * reports back through mHandler.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.impl.OnOrderClickListener;
import com.orange.applib.util.KeyboradUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.MineNetApi;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.entity.OrderIdVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 待付款
 */
public class MyOrderNotPayFragment extends AbstractViewPagerCotroller implements
        UiThread.UIThreadEvent, OnLVRequestDataListener, OnOrderClickListener,
        View.OnClickListener {

    /**
     * Host activity from the constructor, used for inflating views, toasts, dialogs and the
     * payment popups.
     */
    private Activity mativity;

    private SwipeRefreshLoadMoreLayout lv_list;

    /**
     * Stays true until the first onShow starts init; until then refresh does nothing, because
     * lv_list and adapter do not exist yet.
     */
    private boolean isFirst = true;

    /**
     * Orders currently shown. A "get" response replaces the whole list object and an "add"
     * response appends to it; onOrderClick indexes into it.
     */
    private List<MyOrderEntity> list;

    private MyOrderAdapter adapter;

    /**
     * One-based page index. It is reset to 1 on refresh, raised before a load more, and lowered
     * again when that page comes back empty or fails.
     */
    private int page = 1;

    /**
     * Holds whichever popup was built last, either the payment choice or the password entry. Each
     * dismiss listener sets it back to null, so the next show inflates a fresh layout.
     */
    private PopupWindow window;

    private int TYPE = 0;

    /**
     * Chosen payment method as used in onClick: 1 for the balance row, 2 for Alipay and 3 for
     * WeChat. It is reset to 1 during init.
     */
    private int pay_type = 1;

    /**
     * Recomputed from pay_type through AppApi each time pay_type is set.
     */
    private String paymentCode;

    /**
     * Order to pay. onOrderClick replaces it with a one-entry list; PayOrder sends the whole list
     * as JSON, and Alipay uses the data of entry 0.
     */
    private List<OrderIdVo> orderIdList = new ArrayList<OrderIdVo>();

    private View mview;

    /**
     * Inflates the page layout once, up front, so getView can return it before init has looked up
     * lv_list inside it.
     */
    public MyOrderNotPayFragment(Activity c) {
        super(c);
        mativity = c;
        mview = LayoutInflater.from(c).inflate(R.layout.fragment_collect_list,
                null);
    }

    @Override
    public View getView() {
        return mview;
    }

    @Override
    public String getTitle() {
        return "待付款";
    }

    @Override
    public void onShow() {
        // Runs init only on the first show; later shows keep the loaded data until a refresh.
        if (isFirst) {
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads page 1 without a progress dialog, but only once init has started.
        if (!isFirst) {
            page = 1;
            getData("get", false);
        }
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        // Sets up the list, adapter and default payment code; the matching "init" step in runInUi
        // then attaches them. Load more stays off until a first page of at least 10 orders
        // arrives.
        switch (flag) {
            case "init":
                lv_list = (SwipeRefreshLoadMoreLayout) mview
                        .findViewById(R.id.lv_list);
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(this);
                list = new ArrayList<MyOrderEntity>();
                adapter = new MyOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                adapter.setOrderClick(this);
                pay_type = 1;
                paymentCode = AppApi.getPaymentCode(pay_type);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish,
                        float progress) {
        switch (flag) {
            case "init":
                // The first fetch uses a progress dialog, unlike the later refreshes.
                adapter.setData(list);
                lv_list.setAdapter(adapter);
                getData("get", true);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from both popups. A method row sets pay_type and checks only its own
        // radio button; commit and pay act on the current window, so they need the popup that
        // holds those views.
        int viewId = v.getId();
        if (viewId == R.id.layout_balance) {
            pay_type = 1;
            paymentCode = AppApi.getPaymentCode(pay_type);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(true);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
        } else if (viewId == R.id.layout_alipay) {
            pay_type = 2;
            paymentCode = AppApi.getPaymentCode(pay_type);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(true);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
        } else if (viewId == R.id.layout_wechat) {
            pay_type = 3;
            paymentCode = AppApi.getPaymentCode(pay_type);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(true);
        } else if (viewId == R.id.btn_commit) {
            // 支付
            if (pay_type == 3) {
                // WeChat can be selected but is refused here; the popup stays open so another
                // method can be picked.
                DialogUtil.showToast(mativity, "暂不支持该支付方式");
            } else {
                KeyboradUtil.hideSoftKeyboard(mativity);
                // Dismissing runs the listener that nulls window. That is what makes showInputPwd
                // inflate the password layout instead of reopening the payment popup.
                window.dismiss();
                if (pay_type == 1) {
                    showInputPwd();
                }
                if (pay_type == 2) {
                    aliPay(orderIdList.get(0).data);
                }
            }
        } else if (viewId == R.id.btn_pay) {
            // Read from window, which at this point must be the password popup, since only that
            // layout has et_pwd and btn_pay.
            String pwd = ((EditText) window.getContentView().findViewById(R.id.et_pwd)).getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                DialogUtil.showToast(mativity, "请输入支付密码");
            } else {
                // Hides the keyboard only when the activity's soft-input mode is unspecified.
                if (mativity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    KeyboradUtil.hideSoftKeyboard(mativity);
                }
                window.dismiss();
                PayOrder(pwd);
            }
        }
    }

    /**
     * Requests page `page` of status TYPE orders. The callback's flag is compared against the same
     * "get"/"add" values, so dataType picks replace or append. Example: a "get" returning 10
     * orders turns on load more, while 9 leaves it off.
     */
    public void getData(final String dataType, boolean isDialog) {
        MineNetApi.myOrderList(this, TYPE, page, dataType, isDialog, new NetCallback<String>() {

            @Override
            public void onSuccess(String flag, String object) {
                if (flag.equals("get")) {
                    // The refresh spinner stops even when NetCheckUtil rejects the response.
                    lv_list.setRefreshing(false);
                    if (NetCheckUtil.check(mativity, object)) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        // The adapter gets this new list object, and later appends go into it. An
                        // empty or null result still clears the shown list.
                        list = JSONArray.parseArray(js.getString("orderList"),MyOrderEntity.class);
                        adapter.setData(list);
                        if (list == null || list.size() == 0) {
                            DialogUtil.showToast(mActivity, "获取数据为空");
                        } else {
                            // A page of 10 or more is taken to mean more pages may exist. Load
                            // more is never turned off again here.
                            if(list.size()>=10){
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    }
                } else if (flag.equals("add")) {
                    lv_list.setLoadingMore(false);
                    if (NetCheckUtil.check(mativity, object)) {
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<MyOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"),MyOrderEntity.class);
                        if (newList == null || newList.size() == 0) {
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // Undoes the increment from onLoadMore. Example: with page at 2, an
                            // empty page 2 sets it back to 1, so the next load more asks for page
                            // 2 again.
                            --page;
                        } else {
                            list.addAll(newList);
                        }
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                if (flag.equals("get")) {
                    lv_list.setRefreshing(false);
                } else if (flag.equals("add")) {
                    lv_list.setLoadingMore(false);
                    // A failed load more also gives its page number back, so the retry requests
                    // the same page.
                    --page;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData("get", false);
    }

    @Override
    public void onLoadMore() {
        ++page;
        getData("add", false);
    }

    @Override
    public void onOrderClick(int index) {
        // A new one-entry list on each tap, so only the last tapped order is paid.
        orderIdList = new ArrayList<OrderIdVo>();
        OrderIdVo vo = new OrderIdVo();

        // The index comes from the adapter and is read from the list at tap time.
        MyOrderEntity entity = list.get(index);
        vo.orderId = entity.getOrderNum();
        vo.data = entity.data;
        orderIdList.add(vo);

        choicePayWindow();
    }

    public void choicePayWindow() {
        // Reuses a still-present window. Listeners, animation and background are set again on
        // every call.
        if (window == null) {
            View contentView = LayoutInflater.from(mativity).inflate(R.layout.pop_order_pay, null);
            window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
        window.getContentView().findViewById(R.id.layout_balance).setOnClickListener(this);
        window.getContentView().findViewById(R.id.layout_alipay).setOnClickListener(this);
        window.getContentView().findViewById(R.id.layout_wechat).setOnClickListener(this);
        window.setFocusable(true);
        // A translucent black background shows behind the popup, which is anchored at the bottom
        // of the page view.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);

        window.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    public void showInputPwd() {
        // Inflates the password layout only when no window exists, which depends on the earlier
        // dismiss having cleared it. btn_pay is wired once at inflation.
        if (window == null) {
            View contentView = LayoutInflater.from(mativity).inflate(R.layout.pop_input_pwd,
                    null);
            contentView.findViewById(R.id.btn_pay).setOnClickListener(this);
            window = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                window.dismiss();
                window = null;
            }
        });
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);

        window.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Pays the orders in orderIdList with the balance password. An empty list gets only a toast
     * and no request.
     */
    public void  PayOrder(String pwd){
        if(orderIdList == null || orderIdList.size() == 0){
            DialogUtil.showToast(mativity, "支付失败，订单信息为空！");
        }else{
            String orderId = JSONObject.toJSONString(orderIdList);
            NetApi.PayOrder(this,false,pwd,orderId,new NetCallback<String>() {
                        @Override
                        public void onSuccess(String flag, String object) {
                            if(NetCheckUtil.check(mativity,object)){
                                DialogUtil.showOKDialog(mativity, "支付成功!", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After the user confirms the success dialog, this page
                                        // reloads page 1 and message 114 is pushed to the
                                        // activity's sub-fragments. The cast needs the host to be
                                        // a FragmentOnlySupportActivity.
                                        onRefresh();
                                        ((FragmentOnlySupportActivity)mActivity).pushMsgToSubFragments(false, 114, new Intent());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String flag, int code, Exception e) {
                            DialogUtil.showNetErrorDialog(mativity);
                        }
            });
        }
    }

    /**
     * Bound to the main looper, so the Alipay result from the worker thread is shown and acted on
     * in the UI thread. A message with what 1 carries the raw result string.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String paySuccess = "支付成功";
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, paySuccess, Toast.LENGTH_SHORT).show();
                        // Only a confirmed success reloads the list; the pending and failed
                        // outcomes just show a toast.
                        onRefresh();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void aliPay(final String payInfo) {
        // PayTask.pay blocks until the payment ends, so it runs on a new thread, and its result is
        // posted to mHandler rather than touching views directly.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
