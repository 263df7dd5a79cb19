/*
 * Opens a server web page in a WebView under a title bar. newInstance stores a url and a title,
 * which the "init" UI pass reads back. With no arguments, it uses the default guide address and
 * title instead. The url goes through OkHttpRequest.serverUrl before loading.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.Urls;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * A web page of the server: 使用指南 (Urls.DirectionUrl) by default, or the url and title given to
 * newInstance. The address goes through OkHttpRequest.serverUrl, so the server setting applies.
 */
public class DirectionFragment extends PlugBaseFragment implements View.OnClickListener {

    public static DirectionFragment newInstance(String url, String title) {
        DirectionFragment fragment = new DirectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_direction, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        if ("init".equals(flag)) {
            Bundle args = getArguments();
            // The defaults apply only when the whole Bundle is missing; a Bundle without "title"
            // or "url" yields null from getString.
            new TitleUtil(view).setTitle(args == null ? "使用指南" : args.getString("title")).set_left_click(this);
            WebView web_view = (WebView) view.findViewById(R.id.web_view);
            // A plain WebViewClient makes links load inside this WebView instead of being handed
            // to another app.
            web_view.setWebViewClient(new WebViewClient());
            web_view.loadUrl(OkHttpRequest.serverUrl(args == null ? Urls.DirectionUrl : args.getString("url")));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) fragmentLoder.backPressed();
    }
}
