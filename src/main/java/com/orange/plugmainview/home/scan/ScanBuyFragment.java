/*
 * Scans a store QR code, from the camera or from a picked image, looks the store up on the server
 * and opens the payment screen for it. Picked images return through onActivityResult with request
 * code 100, are decoded off the UI thread under the result flag, and reach runInUi. There a
 * decoded Result goes to onScanResult, and anything else shows a no-store message. onScanResult
 * reads shopId from the code's JSON and requests the store details, which onSuccess passes to
 * ScanPayFragment.
 */
package com.orange.plugmainview.home.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.nineoldandroids.view.ViewHelper;
import com.orange.applib.util.QRCodeUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugSacnCodeFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.BusinessesDetailVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.var.Globals;
import com.orange.plugmainview.R;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 仅扫描门店二维码，进行购物
 */
public class ScanBuyFragment extends PlugSacnCodeFragment implements
		View.OnClickListener, NetCallback<BaseJson<BusinessesDetailVo>> {

	private TextView tv_tip;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scanbuy, container, false);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		postRunable(new Runnable() {

			@Override
			public void run() {
				// The tip's y is the frame bottom plus Globals.scanCodeTipPaddingTop, or the
				// padding alone when there is no camera manager or frame.
				int bott = 0;
				if( cameraManager!=null && cameraManager.getFramingRect()!=null ){
					bott = cameraManager.getFramingRect().bottom;
				}
				ViewHelper.setY(tv_tip, Globals.scanCodeTipPaddingTop+bott);
			}
		});
	}

	@Override
	public Object runInThread(String flag, Object obj,
			UiThread.Publisher publisher) {
		switch (flag) {
			case "init":
				view.findViewById(R.id.img_back).setOnClickListener(this);
				view.findViewById(R.id.img_selectPicture).setOnClickListener(this);
				view.findViewById(R.id.img_light).setOnClickListener(this);
				break;
			case "result":
				if (obj instanceof List) {
					// Decodes only the first chosen image; runInUi reports any non-Result return
					// as no store found.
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
				if (obj instanceof Result) {
					onScanResult((Result) obj, null);
				}else{
					DialogUtil.showOKDialog(getActivitySafety(), "没有扫描到店铺信息!");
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

		}
	}

	@Override
	protected void onScanResult(Result rawResult, Bitmap barcode) {
		Logutil.showlog("ret:" + rawResult.getText());
		// The result's string form must parse as JSON carrying a shopId field; a parse error is
		// caught and shown as no store found.
		try {
			NetApi.getBusinessesDetails(this, true, "get", JSONObject.parseObject(rawResult.toString()).getIntValue("shopId"), this);
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.showOKDialog(getActivitySafety(), "没有扫描到店铺信息!");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the picker request in onClick; select_result carries the chosen paths.
		if( requestCode==100 && data!=null ){
			UiThread.init(fragmentLoder).setFlag("result").setObject(data.getStringArrayListExtra("select_result")).start(this);
		}
	}

	@Override
	public void onSuccess(String flag, BaseJson<BusinessesDetailVo> object) {
		// object.data is the store detail that the payment screen is built from.
		fragmentLoder.loadFragment(ScanPayFragment.newInstance(object.data));
	}

	@Override
	public void onFail(String flag, int code, Exception e) {
		DialogUtil.showNetErrorDialog(getActivitySafety());
	}
}
