/*
 * Shows the add-friend screen, whose only action is the nearby-friends entry. On the "init" flag,
 * runInUi sets the title and wires the back button and the tv_near_friend row to onClick. onClick
 * either pops this page or loads a new NearWineFriendFragment.
 */
package com.orange.plugmainview.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.found.NearWineFriendFragment;

/**
 * 添加好友 from the wine-friends page: friends are found among the nearby users
 * (NearWineFriendFragment, whose rows open the add-friend page).
 */
public class AddFriendFragment extends PlugBaseFragment implements View.OnClickListener {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_friend, container, false);
    }

    /**
     * No background work; the page has no data to load.
     */
    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("添加好友").set_left_click(this);
                view.findViewById(R.id.tv_near_friend).setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.tv_near_friend) {
            // A fresh NearWineFriendFragment is built on each tap, with no arguments.
            fragmentLoder.loadFragment(new NearWineFriendFragment());
        }
    }
}
