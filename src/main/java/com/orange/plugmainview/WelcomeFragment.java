/*
 * Shows the start screen. onCreateView inflates the welcome layout into its own field, starts a
 * UiThread task flagged "updata", shows the app name in a long toast and initializes Mdb with the
 * hosting activity.
 */
package com.orange.plugmainview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.UserInfoEntity;

/**
 * 开始页面
 */

public class WelcomeFragment extends PlugBaseFragment {
    private View view;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The task is started before inflation; runInThread returns null and runInUi is empty, so
        // it changes nothing on screen from this class.
        UiThread.init(getActivity()).setFlag("updata").start(this);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_welcome, container, false);
        Toast.makeText(getActivity(), getString(R.string.app_name), Toast.LENGTH_LONG).show();
        Mdb.init(getActivity());
        UserInfoEntity info = new UserInfoEntity();

        return view;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {

    }
}
