/*
 * Account menu page. The "init" job looks up four rows and registers this fragment as their click
 * listener. On the UI thread it then sets the title bar and loads the avatar from AppSetting's
 * user info. onClick maps each row id to a new fragment opened through fragmentLoder, and the
 * title's back button pops this page.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

public class MyInfoFragment extends BaseFragment implements UiThread.UIThreadEvent,View.OnClickListener{

	private View view;
	private LinearLayout account_detail,qr_code,change_pwd,change_pay_pwd;
	private ImageView img_user_head;
	

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myinfo,container,false);
		// The view lookups in runInThread depend on view already being inflated just above.
		UiThread.init(getActivity()).setFlag("init").start(MyInfoFragment.this);
		return view;
	}

	@Override
	public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
		switch (flag){
		case "init":
			account_detail=(LinearLayout) view.findViewById(R.id.layout_account_detail);
			qr_code=(LinearLayout) view.findViewById(R.id.layout_my_qr_code);
			change_pwd=(LinearLayout) view.findViewById(R.id.layout_change_pwd);
			change_pay_pwd=(LinearLayout) view.findViewById(R.id.layout_change_pay_pwd);
			img_user_head=(ImageView)view.findViewById(R.id.img_user_head);

			account_detail.setOnClickListener(this);
			qr_code.setOnClickListener(this);
			change_pwd.setOnClickListener(this);
			change_pay_pwd.setOnClickListener(this);
			break;

		default:
			break;
		}
		return null;
	}

	@Override
	public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
		switch (flag){
		case "init":
			new TitleUtil(view).setTitle("我的信息")
			.set_left_click(this);
			// The avatar comes from AppSetting's user info, unlike the detail page, which reads
			// the local database.
			UserInfoEntity info=AppSetting.init(this).getUserInfo();
			Glide.with(getActivitySafety()).load(info.UserIcon).into(img_user_head);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The ifs are independent, but each view has a distinct id, so exactly one branch runs for
		// a known id and none for any other.
		int id = v.getId();
		if (id == R.id.layout_account_detail) {
			fragmentLoder.loadFragment(new MyInfoDetailFragment());
		}
		if (id == R.id.layout_my_qr_code) {
			fragmentLoder.loadFragment(new MyQRCodeFragment());
		}
		if (id == R.id.layout_change_pwd) {
			fragmentLoder.loadFragment(new ChangePwdFragment());
		}
		if (id == R.id.layout_change_pay_pwd) {
			fragmentLoder.loadFragment(new ChangePayPwdStep1Fragment());
		}
		if (id == R.id.btn_back) {
			fragmentLoder.backPressed();
		}
	}
}
