/*
 * Camera scan screen that also decodes picked images, with two long-press shortcuts. Image picks
 * come back to onActivityResult with request code 100 and are decoded off the UI thread under the
 * result flag. When runInUi gets a Result, it passes it on to onScanResult. Long-pressing
 * layout_scanGood shows a goods list inside this screen, and long-pressing layout_scanInfo opens
 * ScanGoodInfoFragment.
 */
package com.orange.plugmainview.home.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

/**
 * 扫描界面
 */
public class ScanMultiPurposeFragment extends PlugSacnCodeFragment implements
		View.OnClickListener {

	private TextView tv_tip;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scanmultipurpose, container, false);
		tv_tip = (TextView) view.findViewById(R.id.tv_tip);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		postRunable(new Runnable() {

			@Override
			public void run() {
				// The tip's y is the frame bottom plus Globals.scanCodeTipPaddingTop: with a frame
				// bottom of 600 and a padding of 40 it lands at 640, or at the padding alone when
				// there is no frame.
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
				view.findViewById(R.id.layout_scanGood).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showResult();
						// Returning false leaves the long press unconsumed, so the view may also
						// receive a normal click.
						return false;
					}
				});
				view.findViewById(R.id.layout_scanInfo).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						fragmentLoder.loadFragment(new ScanGoodInfoFragment());
						return false;
					}
				});
				break;
			case "result":
				if (obj instanceof List) {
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
	}

	/**
	 * Goods list child shown in layout_result; showResult reuses it only while it is both added
	 * and detached, and otherwise replaces it with a new instance.
	 */
	private ScanGoodListSubFragment resultFragment;
	private void showResult() {
		// Reveals the container first, then adds the child fragment through the child fragment
		// manager; commitAllowingStateLoss lets the commit go through even after state has been
		// saved.
		view.findViewById(R.id.layout_goodResult).setVisibility(View.VISIBLE);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (resultFragment == null || !resultFragment.isAdded() ||  !resultFragment.isDetached()) {
			resultFragment = new ScanGoodListSubFragment();
			ft.add(R.id.layout_result, resultFragment);
		}
		ft.show(resultFragment).commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 pairs with the picker started in onClick; only the select_result paths are passed to
		// the worker.
		if( requestCode==100 && data!=null ){
			UiThread.init(fragmentLoder).setFlag("result").setObject(data.getStringArrayListExtra("select_result")).start(this);
		}
	}
}
