/*
 * Shows a server page in a WebView under a title bar. newInstance stores the url and a type in the
 * arguments. The "init" step of runInUi sets a back button, a fallback title for type 0, and a
 * WebChromeClient that copies the page title into the bar. It then loads the url after passing it
 * through OkHttpRequest.serverUrl.
 */
package com.orange.plugmainview.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * A web page, such as the user agreement (Urls.AgreementUrl, type 0). The title is the page's own;
 * type 0 shows "用户使用协议" until the page has one.
 */
public class AgreementFragment extends PlugBaseFragment implements View.OnClickListener {
    private WebView webView;

    public static AgreementFragment newInstance(String url, int type) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("type", type);
        AgreementFragment fragment = new AgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agreement, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // title is final so that the WebChromeClient below can write to the same title
                // bar.
                final TitleUtil title = new TitleUtil(view).set_left_click(this);
                // Other types get no title from this code until the page reports one.
                if (getArguments().getInt("type") == 0) title.setTitle("用户使用协议");
                webView = (WebView) view.findViewById(R.id.webView);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String s) {
                        // This runs each time the page reports a title, so it replaces the
                        // fallback for every type.
                        title.setTitle(s);
                    }
                });
                webView.loadUrl(OkHttpRequest.serverUrl(getArguments().getString("url")));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }
}
