/*
 * Shows an add-friend screen whose title bar has a back button and a right-hand text action, both
 * sent to this fragment's click handler; only back does anything, returning through the fragment
 * loader, and runInThread does no work.
 */
package com.orange.plugmainview.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

public class HelloFriendFragment extends PlugBaseFragment implements View.OnClickListener{
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hellofriend,container,false);
    }

    @Override
    public Object runInThread(String flag, Object bundle, UiThread.Publisher subscriber) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object result, boolean ispublish, float precent) {
        switch (flag){
            case "init":
                // Both title-bar clicks are wired here in the UI step, because the title bar lives
                // in the view inflated by createView.
                new TitleUtil(view).set_left_click(this).setTitle("加为好友").setRightTxt("发送").set_right_click(this);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.tv_right) {
        }
    }
}
