/*
 * Runs a code-scanning screen that can also decode a code from a picture chosen in a gallery
 * picker. A picked picture's path goes through UiThread: runInThread decodes the first path and
 * runInUi passes a decoded Result to onScanResult. Any scan result, from the camera or a picture,
 * opens WineLifeListFragment, whatever the code contains.
 */
package com.orange.plugmainview.home.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.Result;
import com.nineoldandroids.view.ViewHelper;
import com.orange.applib.util.QRCodeUtil;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugSacnCodeFragment;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.var.Globals;
import com.orange.plugmainview.R;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ScanWineLifeFragment extends PlugSacnCodeFragment implements View.OnClickListener{
	/**
	 * Tip text that onResume positions just below the scan frame.
	 */
	private TextView tv_tip;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scanwinelift, container, false);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		postRunable(new Runnable() {
			@Override
			public void run() {
				// The tip's y is the frame bottom plus a fixed padding; for example, a bottom of
				// 800 and a padding of 40 put it at 840, and with no camera manager or frame it
				// falls back to just the padding.
				int bott=0;
				if(cameraManager!=null&&cameraManager.getFramingRect()!=null)
					bott = cameraManager.getFramingRect().bottom;
				ViewHelper.setY(tv_tip, Globals.scanCodeTipPaddingTop+bott);
			}
		});
	}
	@Override
	public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
		switch (flag) {
		case "init":
    		view.findViewById(R.id.img_back).setOnClickListener(this);
    		view.findViewById(R.id.img_selectPicture).setOnClickListener(this);
    		view.findViewById(R.id.img_light).setOnClickListener(this);
    		break;
		case "result":
			// Only the first selected path is decoded.
			if(obj instanceof List<?>){
				List<String> ret = (List<String>) obj;
				Logutil.showlog("ret:"+ret.get(0));
				return QRCodeUtil.parseQRcodeBitmap(ret.get(0));
			}
			break;
		default:
			break;
		}
		return null;
	}
	@Override
	public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
		switch (flag) {
		case "result":
			// Any other object is ignored, so nothing opens.
			if(obj instanceof Result){
				onScanResult((Result)obj,null);
			}
			break;
		case "init":
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {
			fragmentLoder.onBackPressed();
		} else if (id == R.id.img_selectPicture) {
			// Request code 100 is the one onActivityResult waits for.
			Intent intent = new Intent(fragmentLoder,MultiImageSelectorActivity.class);
            startActivityForResult(intent,100);
		} else if (id == R.id.img_light) {
			getCameraManager().switchFlashLight();
		}
	}
	@Override
	protected void onScanResult(Result rawResult, Bitmap barcode) {
		// rawResult is not inspected.
		fragmentLoder.loadFragment(new WineLifeListFragment());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picture selection was cancelled
		if(requestCode==100 && data!=null){
			// The picker's path list under "select_result" runs through runInThread and runInUi
			// with flag "result".
			UiThread.init(fragmentLoder).setFlag("result").setObject(data.getStringArrayListExtra("select_result")).start(this);
		}
	}
}
