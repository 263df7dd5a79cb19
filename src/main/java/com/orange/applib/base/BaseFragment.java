/*
 * Fragment base that stops taps from falling through its root view. Once the view exists, it keeps
 * the hosting activity cast to FragmentOnlySupportActivity. It also offers delayed posting and
 * activity lookup that still work after the view or the activity is gone.
 */
package com.orange.applib.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 基类fragment
 * 修正了activity 为null
 */

public abstract class BaseFragment extends StatedFragment {
	/**
	 * Set in onViewCreated; the cast throws if the host is another activity type, and finish
	 * relies on it being set.
	 */
	public FragmentOnlySupportActivity fragmentLoder;
	private static final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(clickListener);//避免穿透点击
		fragmentLoder = (FragmentOnlySupportActivity) getActivity();
	}

	public void postRunable(Runnable runnable) {// 有些时候fragment在view销毁后被引用，帮其做下处理
		View view = getView();
		if (view == null) {
			Activity mActivity = getActivity();
			if (mActivity != null) {
				// Falls back to the activity window's decor view, so the runnable still runs on
				// the UI thread after this fragment's view is destroyed.
				view = mActivity.getWindow().getDecorView();
			}
		}
		if (view == null) {
			// With neither view nor activity, the new Handler is tied to the calling thread's
			// looper.
			new Handler().postDelayed(runnable, 100);
		} else {
			view.postDelayed(runnable, 100);
		}
	}


	/**
	 * 解决fragment 没有依附到adtivity
	 */
	public Activity getActivitySafety() {
		Activity activity = getActivity();
		if (activity == null) {
			// Falls back to the activity captured at view creation, which stays null if
			// onViewCreated never ran.
			activity = fragmentLoder;
		}
		return activity;
	}

	public final void finish() {
		fragmentLoder.onBackPressed();
	}

	public void onPermissionGiven(int requestCode, String permission) {

	}
}
