/*
 * Lets the user pick a sex of '0' or '1' and save it. In the 'init' step, runInThread loads the
 * stored UserInfoEntity, finds the two check images and listens on both option rows. runInUi then
 * wires the title bar and marks the stored choice. The field sex holds the current choice, and
 * tapping a row both sets it and shows only that row's image. Saving sends sex through UserNetApi;
 * a success that passes the check passes it on and closes the screen, and a failure shows a
 * network error dialog.
 */
package com.orange.plugmainview.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class EditMySexFragment extends PlugBaseFragment implements View.OnClickListener,NetCallback<String>{
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editmysex, null);
    }
    UserInfoEntity userInfoEntity;
    ImageView img_man;
    ImageView img_woman;
    /**
     * Starts empty, meaning no choice has been made. It becomes '0' or '1' only from the stored
     * record or from a tap, and while it is empty, saving is blocked.
     */
    String sex="";
    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                userInfoEntity= Mdb.getInstance().findOne(UserInfoEntity.class);

                img_man= (ImageView) view.findViewById(R.id.img_man);
                img_woman= (ImageView) view.findViewById(R.id.img_woman);
                view.findViewById(R.id.layout_man).setOnClickListener(this);
                view.findViewById(R.id.layout_woman).setOnClickListener(this);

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
                    // A stored value other than '0' or '1', such as '2', leaves sex empty and both
                    // images as the layout set them. Saving then does nothing until a row is
                    // tapped.
                    if(userInfoEntity.sex.equals("0")){
                        sex="0";
                        img_man.setVisibility(View.VISIBLE);
                        img_woman.setVisibility(View.INVISIBLE);
                    }else if(userInfoEntity.sex.equals("1")){
                        sex="1";
                        img_man.setVisibility(View.INVISIBLE);
                        img_woman.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.layout_man) {
            // After each tap exactly one image is visible, matching sex. INVISIBLE keeps the
            // hidden image's space in the layout.
            sex="0";
            img_man.setVisibility(View.VISIBLE);
            img_woman.setVisibility(View.INVISIBLE);
        } else if (id == R.id.layout_woman) {
            sex="1";
            img_man.setVisibility(View.INVISIBLE);
            img_woman.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_right) {
            if(!TextUtils.isEmpty(sex)){
                UserNetApi.modifyMyInfo_userSex(this,sex,this);
            }
        }
    }

    @Override
    public void onSuccess(String flag, String object) {
        if(NetCheckUtil.check(getActivitySafety(),object)){
            Intent intent = new Intent();
            intent.putExtra("data",sex);
            // Other fragments receive code 146 with the chosen '0' or '1' under 'data'.
            fragmentLoder.pushMsgToSubFragments(false, 146, intent);
            finish();
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
