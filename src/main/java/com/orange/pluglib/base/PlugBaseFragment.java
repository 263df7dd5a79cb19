/*
 * Base fragment for plugin screens. Subclasses build their layout in createView, and onCreateView
 * stores the result in the public view field. The first onResume starts one UiThread task flagged
 * "init", with this fragment as the event receiver. onDestroyView cancels requests registered
 * under this fragment in the shared OkHttpRequest.
 */
package com.orange.pluglib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.PLog;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.snetwork.OkHttpRequest;

/**
 * 插件中Fragment的基类
 */

public abstract class PlugBaseFragment extends BaseFragment implements UiThread.UIThreadEvent{

    //是否初始化过，false为尚未初始化，true为已经初始化过
    private boolean isInited;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInited is only ever set to true. Resuming again, or rebuilding the view from the back
        // stack, does not start the task again; only a new fragment instance does.
        if(!isInited) {
            isInited = true;
            // 首次可见时执行一次初始化任务
            UiThread.init(getContext()).setFlag("init").start(this);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a = super.onCreateAnimation(transit, enter, nextAnim);
        PLog.i("onCreateAnimation:" + a);
        return a;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消该Fragment发起的网络请求
        OkHttpRequest.getInstance().cancel(this);
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Holds the last view returned by createView. It is null until onCreateView has run.
     */
    public View view;
}
