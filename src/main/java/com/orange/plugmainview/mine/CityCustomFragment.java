/*
 * Shows a fixed 同城定制 page whose only behaviour is the title bar and its back button; no data is
 * loaded in either pass.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * 同城定制: a static page; the service has no API.
 */
public class CityCustomFragment extends PlugBaseFragment implements View.OnClickListener {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_custom, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        // Only the "init" flag is handled; other flags do nothing.
        if ("init".equals(flag)) new TitleUtil(view).setTitle("同城定制").set_left_click(this);
    }

    @Override
    public void onClick(View v) {
        // Back pops the page; other clicks are ignored.
        if (v.getId() == R.id.btn_back) fragmentLoder.backPressed();
    }
}
