/*
 * Shows the help page in a WebView with JavaScript enabled.
 */
package com.norralin.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 常见问题
 */
public class PersonalSettingProblemFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing links to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.shop.example/front/m/help1");
        return webView;
    }

    @Override
    protected String getRefreshType() {
        return null;
    }
}
