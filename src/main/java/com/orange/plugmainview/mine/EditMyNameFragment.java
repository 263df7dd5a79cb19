/*
 * Lets the user edit their nickname. The 'init' step loads the single stored UserInfoEntity and
 * the text field in runInThread, then runInUi wires the title bar's back and save buttons and
 * shows the current nickname. Saving sends the field's text through UserNetApi with this fragment
 * as the callback. A success that passes the check passes the new name on and closes the screen,
 * and a failure shows a network error dialog.
 */
package com.orange.plugmainview.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

public class EditMyNameFragment extends PlugBaseFragment implements View.OnClickListener,NetCallback<String>{
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editmyname, null);
    }

    /**
     * Both fields are set only by the 'init' branch of runInThread. runInUi and onClick read them,
     * so they rely on that branch having run first.
     */
    UserInfoEntity userInfoEntity;
    EditText editText;
    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                userInfoEntity= Mdb.getInstance().findOne(UserInfoEntity.class);
                editText= (EditText) view.findViewById(R.id.edt_name);
                break;
        }
        return  null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag){
            case "init":
                TitleUtil titleUtil = new TitleUtil(view);
                titleUtil.set_left_click(this).setRightTxt("保存").set_right_click(this);
                if(userInfoEntity!=null){
                    editText.setText(userInfoEntity.nicknName);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_right) {
            String name=editText.getText().toString();
            // An empty field sends no request and gives no feedback.
            if(!TextUtils.isEmpty(name)){
                UserNetApi.modifyMyInfo_userName(this,name,this);
            }
        }
    }

    @Override
    public void onSuccess(String flag, String object) {
        // Only a reply that passes NetCheckUtil.check notifies other fragments and closes the
        // screen. Otherwise nothing more happens here.
        if(NetCheckUtil.check(getActivitySafety(),object)){
            Intent intent = new Intent();
            intent.putExtra("data",editText.getText().toString());
            // Other fragments receive code 145 with the name under 'data'. The name is read from
            // the field again at this point, not taken from the request.
            fragmentLoder.pushMsgToSubFragments(false, 145, intent);
            finish();
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
