/*
 * Shows a bank-card detail page whose title bar has a right-side text action that slides up a
 * popup from the bottom with delete and cancel buttons. The window field holds the popup. onClick
 * dismisses and clears it before every reopen and on either popup button, so showWindow is only
 * reached with window set to null.
 */
package com.orange.plugmainview.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

public class BankCardDetailFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View mview;
    /**
     * Set to null again by onClick each time a popup button is pressed. Those buttons call dismiss
     * on it directly, and they can only be tapped while the popup is showing.
     */
    private PopupWindow window =null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bankcard_detail, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        // No background work is needed; all of the "init" work happens in runInUi.
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("银行卡详情")
                        .set_left_click(this)
                .setRightTxt("管理").set_right_click(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (i == R.id.tv_right) {
            //关闭已打开的窗口后重新弹出
            if(window!=null){
                window.dismiss();
                window=null;
            }
            showWindow();
        } else if (i == R.id.btn_delete) {
            window.dismiss();
            window=null;
        } else if (i == R.id.btn_cancer) {
            window.dismiss();
            window=null;
        }
    }

    private void showWindow(){
        if(window==null){
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.pop_manage_bankcard,null);
            window= new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The listeners are attached on every show, because a new content view is inflated
        // whenever window was null.
        TextView btn_delete=(TextView)window.getContentView().findViewById(R.id.btn_delete);
        TextView btn_cancer=(TextView)window.getContentView().findViewById(R.id.btn_cancer);
        btn_cancer.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        //设置动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置窗口以外，触摸关闭
        window.setFocusable(true);
        // A tap outside dismisses the popup without going through onClick. In that case window
        // still holds the dismissed instance until the next open dismisses and clears it.
        window.setOutsideTouchable(true);
        //设置背景
        window.setBackgroundDrawable(new BitmapDrawable());
        //底部弹出
        window.showAtLocation(mview, Gravity.BOTTOM, 0, 0);
    }
}
