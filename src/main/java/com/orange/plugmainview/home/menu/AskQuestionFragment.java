/*
 * Shows an empty 提问 page that reuses the fragment_hellofriend layout. The "init" UI pass only sets
 * the title and hooks the back button to onClick.
 */
package com.orange.plugmainview.home.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * 提问 from 答赏. There is no question API, so the page is only its title bar.
 */
public class AskQuestionFragment extends PlugBaseFragment implements View.OnClickListener {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hellofriend, container, false);
    }

    /**
     * Nothing needs preparing in runInThread.
     */
    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("提问").set_left_click(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired, so every other click is ignored; back pops this page
        // through fragmentLoder.
        if (v.getId() == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }
}
