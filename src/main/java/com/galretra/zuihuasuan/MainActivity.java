/*
 * Hosts one full-screen transparent container, loads the home tab fragment into it and relays push
 * intents to the fragments after a delay. JPush is started in onCreate and told of each pause and
 * resume. The static instance is refreshed on create and resume, so other code can reach the
 * current activity.
 */
package com.galretra.zuihuasuan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.entity.AnimType;
import com.orange.plugmainview.HomeTabFragment;

public class MainActivity extends FragmentOnlySupportActivity {
	/**
	 * Holds the activity last created or resumed; getInstance returns null until onCreate first
	 * runs.
	 */
	private static MainActivity mInstance;

	public static MainActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mInstance = this;
		JPushInterface.onResume(this);
	}

	public void bindChannel(String channel) {
	}

	@Override
	public int getContainerId() {
		// Equals the id given to the container built in onCreate.
		return android.R.id.content;
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// A null intent is skipped entirely, including the one passed from onCreate.
		if (intent != null) {
			super.onNewIntent(intent);
			// Give the fragments time to attach before delivering the push payload
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					// A missing extra yields 0, so an intent without a push code is still relayed
					// with code 0.
					int pushCode = intent.getIntExtra("pushCode", 0);
					pushMsgToSubFragments(false, pushCode, intent);
				}
			}, 1000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loadFragment so getInstance already returns this activity while the home
		// fragment loads.
		mInstance = this;
		JPushInterface.init(getApplicationContext());
		FrameLayout container = new FrameLayout(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		container.setId(android.R.id.content);
		container.setBackgroundColor(Color.TRANSPARENT);
		setContentView(container);
		loadFragment(new HomeTabFragment(),
				AnimType.NONE);

		// Sends the launching intent through the same delayed relay as later intents.
		onNewIntent(getIntent());

	}
}
