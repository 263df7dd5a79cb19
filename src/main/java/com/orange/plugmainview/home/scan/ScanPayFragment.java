/*
 * Runs a pay-a-merchant screen: it checks that an amount was entered, sends it to the server as a
 * bill, and then pays by balance with a password or hands the returned order string to Alipay. The
 * merchant comes in through the arguments that newInstance sets, and runInThread must read it on
 * "init" before runInUi shows its name. One PopupWindow field holds the method-choice popup first
 * and then the password popup, and onClick assumes whichever one matches the clicked view's id is
 * open. The response callbacks use pay_type to decide which of the two payment paths follows.
 */
package com.orange.plugmainview.home.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.util.KeyboradUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugPayFragment;
import com.orange.pluglib.entity.BusinessesDetailVo;
import com.orange.pluglib.entity.OrderIdVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.ChoiceAddressFragment;
import com.orange.plugmainview.general.ShopCartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * des:支付
 * 1.价钱校验
 * 2.价钱提交给后台校验
 * 3.调起支付密码输入框
 * */
public class ScanPayFragment extends PlugPayFragment implements View.OnClickListener,NetCallback<String>{

	/**
	 * Holds the amount text, which is read both for the empty check on btn_ok and as the amount
	 * string sent by payBill.
	 */
	private TextView edt_price;
	private TextView tv_shopName;
	private BusinessesDetailVo info;
	private PopupWindow window;//要展示的布局类
	/**
	 * Always recomputed from pay_type through AppApi.getPaymentCode right after pay_type changes,
	 * so payBill sends the code for the method the user ticked.
	 */
	private String paymentCode;
	/**
	 * Set only by the balance branch of onSuccess; payOrderByBalance refuses to pay while it is
	 * empty.
	 */
	private String orderId;
	private List<OrderIdVo> orderIdList = new ArrayList<OrderIdVo>();
	/**
	 * 1, 2 and 3 are set by the balance, Alipay and WeChat rows; onSuccess only handles 1 and 2.
	 */
	private int pay_type = 1;
	public static ScanPayFragment newInstance(BusinessesDetailVo info){
		Bundle bundle = new Bundle();
		// The "data" key must match the one runInThread reads on "init".
		bundle.putParcelable("data", info);
		ScanPayFragment fragment = new ScanPayFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scanpay, null);
	}
	@Override
	public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
		switch (flag) {
		case "init":
			try {
				// If the argument is missing or fails to load, info stays null and runInUi shows
				// an error dialog instead of the shop name.
				info = getArguments().getParcelable("data");
			} catch (Exception e) {
			}
			// Each init starts on balance, with paymentCode derived to match.
			pay_type = 1;
			paymentCode=AppApi.getPaymentCode(pay_type);
			view.findViewById(R.id.btn_ok).setOnClickListener(this);
			edt_price = (TextView) view.findViewById(R.id.edt_price);//消费金额
			tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
			break;

		default:
			break;
		}
		return null;
	}
	
	@Override
	public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
		switch (flag) {
		case "init":
			new TitleUtil(view).setTitle("支付").set_left_click(this);
			if(info!=null){
				tv_shopName.setText(info.businessesName);
			}else {
				DialogUtil.showOKDialog(getActivitySafety(), "错误:48");
			}
			break;
		default:
			break;
		
		}
	}
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_ok) {
			// With no merchant info the button does nothing.
			if(info!=null){
				String price = edt_price.getText().toString();
				if(TextUtils.isEmpty(price)){
					DialogUtil.showOKDialog(getActivitySafety(), "请输入消费金额");
				}else {
					KeyboradUtil.hideSoftKeyboard(getActivitySafety());
					// The popup gets this fragment as its listener, so its rows and commit button
					// come back into onClick below.
					window = ViewApi.createPayChoicePopupWindow(getActivitySafety(),this);
					window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}
			}
		} else if (id == R.id.layout_choiceAddr) {
			fragmentLoder.loadFragment(new ChoiceAddressFragment());
		} else if (id == R.id.layout_balance) {
			// Each row click sets the type, derives its code and ticks only its own radio button;
			// these clicks cast views from window and assume the choice popup is the one open.
			pay_type=1;
			paymentCode=AppApi.getPaymentCode(pay_type);
			((RadioButton)window.getContentView().findViewById(R.id.rb_balance)).setChecked(true);
			((RadioButton)window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
			((RadioButton)window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
		} else if (id == R.id.layout_alipay) {
			pay_type=2;
			paymentCode=AppApi.getPaymentCode(pay_type);
			((RadioButton)window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
			((RadioButton)window.getContentView().findViewById(R.id.rb_alipay)).setChecked(true);
			((RadioButton)window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
		} else if (id == R.id.layout_wechat) {
			pay_type=3;
			paymentCode=AppApi.getPaymentCode(pay_type);
			((RadioButton)window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
			((RadioButton)window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
			((RadioButton)window.getContentView().findViewById(R.id.rb_wechat)).setChecked(true);
		} else if (id == R.id.btn_commit) {
			// WeChat is rejected before any request, and the popup stays open so another method
			// can be chosen.
			if (pay_type==3) {
				DialogUtil.showToast(getActivity(), "暂不支持该支付方式");
				return;
			}
			KeyboradUtil.hideSoftKeyboard(getActivitySafety());
			// The answer goes to this fragment's own onSuccess or onFail, where pay_type picks the
			// next step.
			NetApi.payBill(this, paymentCode, info.businessesId, edt_price.getText().toString(), this);
			window.dismiss();
		} else if (id == R.id.btn_pay) {
			final String str_pwd = ((EditText)window.getContentView().findViewById(R.id.et_pwd)).getText().toString();
			if(TextUtils.isEmpty(str_pwd)){
				DialogUtil.showToast(getActivity(), "请输入支付密码");
				return;
			}
			// The keyboard is hidden here only when the activity's soft input mode is unspecified.
			if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {  
                KeyboradUtil.hideSoftKeyboard(getActivity());
            }
			window.dismiss();
			payOrderByBalance(str_pwd);
		}
	}
	@Override
	public void onSuccess(String flag, String object) {
		if(NetCheckUtil.check(getActivitySafety(), object)){
			if(pay_type==1){//余额支付
				// The order id is kept for payOrderByBalance, and the password popup replaces the
				// choice popup in window.
				orderId = JSONObject.parseObject(object).getString("orderId");
				window = ViewApi.createPayPasswordPopupWindow(getActivitySafety(),this);
				window.showAtLocation(getView(), Gravity.CENTER, 0, 0);
			}else if (pay_type==2) {//支付宝支付
				try {
					// The "data" field is handed to aliPay as is; a missing or unparsable body
					// shows a failure dialog instead.
					String orderInfo=JSON.parseObject(object).getString("data");
					aliPay(orderInfo);
				} catch (Exception e) {
					DialogUtil.showOKDialog(getActivitySafety(), "获取订单信息失败!");
				}
			}
		}
	}
	@Override
	public void onFail(String flag, int code, Exception e) {
		DialogUtil.showNetErrorDialog(getActivitySafety());
	}
	/**
	 * 余额支付
	 * */
	public void payOrderByBalance(String str_pwd){
		if (TextUtils.isEmpty(orderId)) {
			DialogUtil.showToast(getActivity(), "支付失败，订单信息为空！");
			return;
		}
		// A new one-element list is built on each attempt, so retries never send the same order
		// twice in one request.
		orderIdList = new ArrayList<OrderIdVo>();
		OrderIdVo order = new OrderIdVo();
		order.orderId = orderId;
		orderIdList.add(order);
		
		NetApi.PayOrder(this,true,str_pwd,JSONObject.toJSONString(orderIdList),new NetCallback<String>() {

			@Override
			public void onSuccess(String flag, String object) {
				if(NetCheckUtil.check(getActivitySafety(), object)){
					DialogUtil.showOKDialog(getActivitySafety(), false, "支付成功!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirming success, the scan-buy and shop-cart screens are
							// removed before this one closes.
							fragmentLoder.removeFragment(ScanBuyFragment.class);
							fragmentLoder.removeFragment(ShopCartFragment.class);
							finish();
						}
					});
					
					// Message 152 goes to sub-fragments only after a balance payment.
					if(pay_type==1)
						fragmentLoder.pushMsgToSubFragments(false, 152,new Intent());
				}else {
					// A rejected payment reopens the password popup, keeping the same orderId so
					// the user can retry.
					window = ViewApi.createPayPasswordPopupWindow(getActivitySafety(),ScanPayFragment.this);
					window.showAtLocation(getView(), Gravity.CENTER, 0, 0);
				}
			}
			@Override
			public void onFail(String flag, int code, Exception e) {
				DialogUtil.showNetErrorDialog(getActivity());
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 678 gets the success dialog; other results are left to the superclass.
		if(requestCode == 678){
			DialogUtil.showOKDialog(getActivitySafety(), false, "支付成功!", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fragmentLoder.removeFragment(ScanBuyFragment.class);
					fragmentLoder.removeFragment(ShopCartFragment.class);
					finish();
				}
			});
		}
	}
	
}
