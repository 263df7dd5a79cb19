/*
 * Reads a recharge QR code, from the camera or from a picked image, and submits it as a coin
 * recharge for either the logged-in user or a phone number typed in as gift recipient. A camera
 * scan and a picked image both end in onScanResult. Picked images come in through onActivityResult
 * with request code 100, are decoded off the UI thread under the result flag, and return to
 * runInUi as a Result. The field sendTo chooses the recipient, and onSuccess shows the server
 * message and then finishes the fragment.
 */
package com.orange.plugmainview.home.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.Result;
import com.nineoldandroids.view.ViewHelper;
import com.orange.applib.util.QRCodeUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugSacnCodeFragment;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.var.Globals;
import com.orange.plugmainview.R;
import com.zxing.android.decoding.CaptureEvent;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 仅扫码，用于充值加币
 */
public class ScanAddCoinFragment extends PlugSacnCodeFragment implements
		SurfaceHolder.Callback, CaptureEvent, View.OnClickListener, NetCallback<String> {
	/**
	 * Phone number of the gift recipient; null or empty means the recharge goes to the logged-in
	 * user's own userName. It is set by the img_edtPhone dialog, where Cancel resets it to empty.
	 */
	private String sendTo;

	private TextView tv_tip;


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addcoin, container, false);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		postRunable(new Runnable() {

			@Override
			public void run() {
				// Places the tip below the scan frame: with a frame bottom of 600 and a padding of
				// 40 the tip goes to y 640. Without a camera manager or frame, it sits at the
				// padding alone.
				int bott = 0;
				if( cameraManager!=null && cameraManager.getFramingRect()!=null ){
					bott = cameraManager.getFramingRect().bottom;
				}
				ViewHelper.setY(tv_tip, Globals.scanCodeTipPaddingTop+bott);
			}
		});
	}

	@Override
	protected void onScanResult(final Result rawResult, Bitmap barcode) {
		UserInfoEntity userInfoEntity = AppSetting.init(this).getUserInfo();
		if (userInfoEntity == null) {
			DialogUtil.showOKDialog(getActivitySafety(), "请登录后再重试!");
		} else if(TextUtils.isEmpty(sendTo)) {
			NetApi.recharge(this, 1, userInfoEntity.userName, rawResult.getText(), this);
		}else{
			DialogUtil.showYNDialog(getActivitySafety(), String.format("是否确认赠送美酒比充值给%s用户?", sendTo), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NetApi.recharge(ScanAddCoinFragment.this, 1, sendTo, rawResult.getText(), ScanAddCoinFragment.this);
				}
			});
		}
	}

	@Override
	public Object runInThread(String flag, Object obj,
			UiThread.Publisher publisher) {
		switch (flag) {
			case "init":
				view.findViewById(R.id.img_back).setOnClickListener(this);
				view.findViewById(R.id.img_selectPicture).setOnClickListener(this);
				view.findViewById(R.id.img_light).setOnClickListener(this);
				view.findViewById(R.id.img_edtPhone).setOnClickListener(this);
				break;
			case "result":
				if (obj instanceof List) {
					// Only the first selected path is decoded, and the value returned here is what
					// the result branch of runInUi checks for a Result.
					List<String> ret = (List<String>) obj;
					Logutil.showlog("ret:" + ret.get(0));
					return QRCodeUtil.parseQRcodeBitmap(ret.get(0));
				}
				break;
		}
		return null;
	}

	@Override
	public void runInUi(String flag, Object obj,
			boolean ispublish, float progress) {
		switch (flag) {
			case "result":
				// A picked image that does not decode to a Result is ignored here without a
				// message.
				if (obj instanceof Result) {
					onScanResult((Result) obj, null);
				}
				break;
		}
	}

	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.img_back) {
			fragmentLoder.onBackPressed();

		} else if (i == R.id.img_selectPicture) {
			Intent intent = new Intent(fragmentLoder, MultiImageSelectorActivity.class);
			startActivityForResult(intent, 100);

		} else if (i == R.id.img_light) {
			getCameraManager().switchFlashLight();

		} else if (i == R.id.img_edtPhone) {
			final EditText editText = new EditText(getActivitySafety());
			new AlertDialog.Builder(getActivitySafety())
					.setTitle("请输入被赠送人的手机号")
					.setView(editText)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									sendTo = editText.getText().toString();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									sendTo = "";
								}
							}).show();

		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 pairs with the image picker started in onClick; select_result holds the
        // chosen image paths.
        if( requestCode==100 && data!=null ){
            UiThread.init(fragmentLoder).setFlag("result").setObject(data.getStringArrayListExtra("select_result")).start(this);
        }
    }

	@Override
	public void onSuccess(String flag, String object) {
		// Only a response that passes NetCheckUtil.check notifies sub fragments and shows a
		// message. The server's data field replaces the default text, and a parse failure keeps
		// 充值成功!.
		if( NetCheckUtil.check(getActivitySafety(), object) ) {
			fragmentLoder.pushMsgToSubFragments(false, 150, new Intent());
			String msg = "充值成功!";
			try {
				msg = JSON.parseObject(object).getString("data");
			} catch (Exception e) {
			}
			DialogUtil.showOKDialog(getActivitySafety(), msg, new DialogInterface.OnClickListener() {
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
