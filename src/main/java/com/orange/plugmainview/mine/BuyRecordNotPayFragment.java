/*
 * Shows a pager tab listing unpaid orders and lets the user pay one order with an account
 * password. Listing works like the other order tabs: a one-time "init" through UiThread builds the
 * list and adapter, then getData loads page 1 with "get" and appends later pages with "add".
 * Tapping a row's order action (onOrderClick) stores that order's number in orderIdList and opens
 * a bottom popup for choosing a payment method. Only the balance option continues, to a centered
 * password popup. Both popups share the single window field, and each popup's dismiss clears it.
 * Submitting the password sends orderIdList as JSON through NetApi.PayOrder; after the success
 * dialog, the list reloads and sibling fragments are notified.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.impl.OnOrderClickListener;
import com.orange.applib.util.KeyboradUtil;
import com.orange.applib.util.UiThread;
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
 * 未付款
 */
public class BuyRecordNotPayFragment  extends AbstractViewPagerCotroller implements
        UiThread.UIThreadEvent, OnLVRequestDataListener ,OnOrderClickListener,View.OnClickListener {
    private View mview;			//view
    private Activity mativity;	//Activity
    private boolean isFirst = true;
    private SwipeRefreshLoadMoreLayout lv_list;	//订单列表
    private int page = 1;			//页数
    private MyOrderAdapter adapter;
    private List<MyOrderEntity> list;
    /**
     * Status code passed both to the server query and to adapter.setStatus.
     */
    private int TYPE = 0;			//状态 待付款

    /**
     * Holds whichever popup is showing, either the payment-method chooser or the password prompt.
     * Each popup's dismiss listener sets it to null, so the next show method inflates its own
     * layout.
     */
    private PopupWindow window;
    /**
     * Payment method chosen in onClick: 1 for layout_balance, 2 for layout_alipay, 3 for
     * layout_wechat. It starts at 1, and btn_commit accepts only 1.
     */
    private int pay_type = 1;	//支付类型
    public BuyRecordNotPayFragment(Activity activity) {
        super(activity);
        mativity = activity;
        mview = LayoutInflater.from(activity).inflate(R.layout.fragment_collect_list, null);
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
        if (isFirst) {
            UiThread.init(mativity).setFlag("init").start(this);
            isFirst = false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (!isFirst) {
            page = 1;
            getData("get");
        }
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                lv_list = (SwipeRefreshLoadMoreLayout) mview.findViewById(R.id.lv_list);
                lv_list.setLoadMoreEnable(false);
                lv_list.setOnLVRequestDataListener(BuyRecordNotPayFragment.this);
                list = new ArrayList<>();

                adapter = new MyOrderAdapter(mativity);
                adapter.setStatus(TYPE);
                // Registering the fragment routes the adapter's order action to onOrderClick,
                // which opens the payment flow.
                adapter.setOrderClick(BuyRecordNotPayFragment.this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                adapter.setData(list);
                lv_list.setAdapter(adapter);
                
                getData("get");
                break;
        }
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The three payment rows act by hand as one radio group: each click sets pay_type and
        // checks only its own button.
        if (id == R.id.layout_balance) {
            pay_type = 1;
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(true);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
        } else if (id == R.id.layout_alipay) {
            pay_type = 2;
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(true);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
        } else if (id == R.id.layout_wechat) {
            pay_type = 3;
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(true);
        } else if (id == R.id.btn_commit) {
            // Any method other than balance stops here with a toast and leaves the chooser open.
            if(pay_type != 1){
                DialogUtil.showToast(mativity, "暂不支持该支付方式");
            }else {
                // Dismissing first runs the listener that clears window, so showInputPwd inflates
                // the password layout instead of reusing the chooser. With the chooser still held,
                // btn_pay would not be found when showInputPwd wires it.
                window.dismiss();
                showInputPwd();
            }
        } else if (id == R.id.btn_pay) {
            // An empty password is rejected with a toast, and the prompt stays open.
            String pwd = ((EditText) window.getContentView().findViewById(R.id.et_pwd)).getText().toString();
            if(TextUtils.isEmpty(pwd)){
                DialogUtil.showToast(mativity, "请输入支付密码");
            }else {
                // The keyboard is hidden only when the activity window's soft input mode is
                // unspecified, and this happens before the prompt is dismissed.
                if (mativity.getWindow().getAttributes().softInputMode
                        == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    KeyboradUtil.hideSoftKeyboard(mativity);
                }
                window.dismiss();

                // Pays the order chosen in onOrderClick, using the password as typed.
                PayOrder(pwd);
            }
        }
    }
    /**
     * Same loading logic as the other order tabs. A "get" replaces list and enables load-more when
     * at least 10 rows arrive; an "add" appends rows, and an empty or failed "add" moves page back
     * by one.
     */
    public void getData(final String dataType){
        MineNetApi.getProcurementRecords(this, TYPE, page, dataType, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                lv_list.setRefreshing(false);
                lv_list.setLoadingMore(false);
                if (NetCheckUtil.check(mActivity, object)) {
                    if(flag.equals("get")){
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        list = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        adapter.setData(list);
                        if(list == null || list.size() == 0){
                            DialogUtil.showToast(mActivity, "获取数据为空");
                        }else {
                            if(list.size() >= 10){
                                lv_list.setLoadMoreEnable(true);
                            }
                        }
                    }else if(flag.equals("add")){
                        JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                        List<MyOrderEntity> newList = JSONArray.parseArray(js.getString("orderList"), MyOrderEntity.class);
                        if(newList == null || newList.size() == 0){
                            DialogUtil.showToast(mActivity, "没有更多信息");
                            // Example: a load-more for page 3 returned no rows, so page goes back
                            // to 2 and the next load-more asks for page 3 again.
                            page--;
                        }else {
                            list.addAll(newList);
                        }
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                if(flag.equals("get")){
                    lv_list.setRefreshing(false);
                }else if(flag.equals("add")){
                    lv_list.setLoadingMore(false);
                    // Undoes onLoadMore's increment so that a retry requests the same page.
                    page--;
                }
                DialogUtil.showNetErrorDialog(mActivity);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData("get");
    }

    @Override
    public void onLoadMore() {
        page++;
        getData("add");
    }

    /**
     * Orders sent by PayOrder. It starts empty and is replaced on every row tap, so after
     * onOrderClick it holds exactly one entry.
     */
    private List<OrderIdVo> orderIdList = new ArrayList<>();
    @Override
    public void onOrderClick(int index) {
        orderIdList = new ArrayList<>();
        OrderIdVo orderIdVo = new OrderIdVo();
        // The order number, not getOrderId, goes into the orderId field; index is used directly on
        // list, so it must be a position in the currently loaded rows.
        orderIdVo.orderId = list.get(index).getOrderNum();
        orderIdList.add(orderIdVo);

        ChoicePayWindow();
    }


    //弹出对话框,选择支付方式
    public void ChoicePayWindow(){
        // A window that is not null here is reused as it is, whatever layout it holds; normally
        // the last dismiss has already cleared it.
        if(window == null){
            View contentView = LayoutInflater.from(mativity).inflate(R.layout.pop_order_pay, null);
            window = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The listener is set again on every show; clearing window on dismiss is what lets the two
        // popups take turns in one field.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window.dismiss();
                window = null;
            }
        });
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置按钮监听
        window.getContentView().findViewById(R.id.btn_commit).setOnClickListener(this);
        window.getContentView().findViewById(R.id.layout_balance).setOnClickListener(this);
        window.getContentView().findViewById(R.id.layout_alipay).setOnClickListener(this);
        window.getContentView().findViewById(R.id.layout_wechat).setOnClickListener(this);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        // Shown at the bottom of this tab's root view, at full width because of MATCH_PARENT.
        window.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }
    //显示输入密码的输入框
    public void showInputPwd(){
        // Normally reached just after the chooser's dismiss cleared window, so a fresh password
        // layout is inflated, sized to its content and centered.
        if(window == null){
            View contentView = LayoutInflater.from(mativity).inflate(R.layout.pop_input_pwd, null);
            window = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置按钮监听
        window.getContentView().findViewById(R.id.btn_pay).setOnClickListener(this);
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

    // 支付批量订单
    public void PayOrder(String pwd) {
        // With no order chosen through onOrderClick, the request is not sent and a toast is shown
        // instead.
        if (orderIdList == null || orderIdList.size() == 0) {
            DialogUtil.showToast(mativity, "支付失败，订单信息为空！");
            return;
        }
        // Serialised as a JSON array with one object per entry; after a row tap it holds the
        // single tapped order.
        String ids = JSON.toJSONString(orderIdList);
        NetApi.PayOrder(this, false, pwd, ids, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                if (NetCheckUtil.check(mativity, object)) {
                    // Reloading page 1 and messaging sibling fragments wait until the user presses
                    // the success dialog's button. The cast requires the host activity to be a
                    // FragmentOnlySupportActivity.
                    DialogUtil.showOKDialog(mativity, "支付成功!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onRefresh();
                            ((FragmentOnlySupportActivity)mActivity).pushMsgToSubFragments(false, 114, new Intent());
                        }
                    });
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // A failed payment only shows the network error dialog; the list is not reloaded.
                DialogUtil.showNetErrorDialog(mativity);
            }
        });
    }
}
