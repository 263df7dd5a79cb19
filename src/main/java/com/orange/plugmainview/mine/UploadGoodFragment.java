/*
 * Shows the product information screen for uploading a good, with a title bar whose left button
 * goes back and whose right button reads "提交". The "init" flag set in onCreateView does nothing in
 * runInThread and sets up the title bar in runInUi.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * description:上传商品
 */
public class UploadGoodFragment extends BaseFragment implements UiThread.UIThreadEvent,View.OnClickListener{

    private View mview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_upload_good,container,false);
        UiThread.init(getActivity()).setFlag("init").start(this);

        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
         switch (flag){
             case "init":
                 // Registers this fragment for both title buttons, so onClick tells them apart by
                 // view id.
                 new TitleUtil(mview).setTitle("商品信息").
                         set_left_click(this).setRightTxt("提交")
                         .set_right_click(this);
                 break;
         }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // btn_back is the left title button registered in runInUi, and it returns to the previous
        // fragment.
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
        if (i == R.id.tv_right) {
        }
    }
}
