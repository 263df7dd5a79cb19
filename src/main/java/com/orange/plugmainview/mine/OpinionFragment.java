/*
 * Feedback screen: the user types text and taps the title bar's right-hand text to send it. The
 * "init" task finds the text box in runInThread, then sets up the title bar with back and submit
 * actions in runInUi. On submit, the stored login info and the text are sent through
 * MineNetApi.feedBack. On success a toast is shown and the box is cleared.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.Map;

/**
 * Description:  意见反馈fragment
 */
public class OpinionFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View mview;
    private EditText et_opinion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_opinion, container, false);
        // Started after mview is assigned, since the init steps look up views in it.
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                et_opinion = (EditText) mview.findViewById(R.id.et_opinion);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Both title-bar buttons report to onClick, which tells them apart by view id.
                new TitleUtil(mview).setTitle("意见反馈")
                        .set_left_click(this)
                        .setRightTxt("提交")
                        .set_right_click(this);

                break;
        }
    }

    @Override
    public void onClick(View view) {
    	int i = view.getId();
    	if(i == R.id.btn_back){
            fragmentLoder.backPressed();
        }
    	if(i == R.id.tv_right){
    		final String content = et_opinion.getText().toString();
    		// Empty input shows an info dialog and sends nothing; text made only of spaces is not
    		// empty for TextUtils.isEmpty, so it is sent.
    		if(TextUtils.isEmpty(content)){
    			DialogUtil.showInfoDialog(fragmentLoder,"提示","请输入内容");
    		}else{
    			// Each submit reads the first stored UserLoginInfoEntity row and passes it with
    			// the content.
    			UserLoginInfoEntity info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
    			MineNetApi.feedBack(this, info, content, new NetCallback<BaseJson<Map<String, String>>>() {
					
    				@Override
    				public void onSuccess(String reqCode, BaseJson<Map<String, String>> object) {
						// Only a response accepted by NetCheckUtil.check clears the box, so the
						// text stays for another try after a rejected or failed send.
						if(NetCheckUtil.check(getActivitySafety(), object)){
							DialogUtil.showToast(getActivity(), "提交成功");
							et_opinion.setText("");
						}
					}
					
    				@Override
    				public void onFail(String reqCode, int reqFlag, Exception e) {
						DialogUtil.showNetErrorDialog(getActivitySafety());
					}
				});
    		}
    	}
    }
}
