/*
 * Shows the detail screen reached by long-pressing layout_scanInfo on the scan screen by inflating
 * fragment_scangoodresult; both worker callbacks do nothing, so no data is loaded into the layout.
 */
package com.orange.plugmainview.home.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.plugmainview.R;

/**
 * 扫描物品之后的详细信息界面
 */
public class ScanGoodInfoFragment extends PlugBaseFragment{

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scangoodresult, container, false);
	}

	@Override
	public Object runInThread(String flag, Object obj,
			UiThread.Publisher publisher) {
		return null;
	}

	@Override
	public void runInUi(String flag, Object obj,
			boolean ispublish, float progress) {
	}
}
