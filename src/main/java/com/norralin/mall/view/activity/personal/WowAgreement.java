/*
 * Shows the user agreement page in a WebView inside the generic layout, with a fixed toolbar title
 * and a back icon that finishes the activity.
 */
package com.norralin.mall.view.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 用户注册协议
 */
public class WowAgreement extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        ((TextView) findViewById(R.id.tvGenericSecondTopToolbar)).setText("用户协议");
        findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = new WebView(this);
        // With a WebViewClient set, links opened from the page load in this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.shop.example/front/m/agreement");
        ((ViewGroup) findViewById(R.id.llGenericWrap)).addView(webView);
    }

}
