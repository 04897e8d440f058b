/*
 * Runs a payment in a WebView. It builds a page address from the serial number and amount extras,
 * loads it, and keeps every followed link inside the same view. The WebViewClient inspects each
 * page that starts loading, and on an address containing "paySuccess" or "payFail" it sends a
 * "com.norralin.mall.payresult" broadcast with RESULT and PAY_TYPE, then closes. The back image
 * and the back key send the same broadcast with RESULT "cancel".
 */
package com.norralin.mall.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.norralin.mall.R;

public class JingDongPayActivity extends Activity implements View.OnClickListener {

    private WebView mJingDongView;
    private String mURL;
    private String mSerialNumber;
    private String piceNum;
    private Context mContext;
    // 返回按钮
    private ImageView mImgBack;

    /**
     * Shows a failure toast for message code 0 and ignores all other codes.
     */
    Handler myHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingdong_pay);
        mSerialNumber = getIntent().getStringExtra("SERIALNUMBER");
        piceNum = getIntent().getStringExtra("PRICE_NUM");
        mURL = "https://www.shop.example/custom/pay/app/wepay";
        // Built by plain concatenation with no encoding, so a missing extra is appended as the
        // text null.
        mURL = mURL + "?serialNumber=" + mSerialNumber + "&&amount=" + piceNum;
        init();
        mJingDongView.loadUrl(mURL);
    }

    private void init() {
        mContext = this;
        mJingDongView = (WebView) findViewById(R.id.web_icbc);
        // Drops the bridge object that older WebView versions add to pages by default.
        mJingDongView.removeJavascriptInterface("searchBoxJavaBridge_");
        mImgBack = (ImageView) findViewById(R.id.back_image);
        mImgBack.setOnClickListener(this);
        WebSettings webSettings = mJingDongView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        mJingDongView.setWebViewClient(new WebViewClient() {
            // 指定用当前的WebView加载你点过的网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps navigation here, so
                // onPageStarted sees the result pages.
                view.loadUrl(url);
                return true;
            }

            // 页面开始加载
            @Override
            public void onPageStarted(WebView webview, String url,
                    Bitmap favicon) {
                // Matched as URL substrings in this order, so an address containing both words
                // counts as success.
                if (url.contains("paySuccess")) {
                    Intent mIntent = new Intent("com.norralin.mall.payresult");
                    mIntent.putExtra("RESULT", "success");
                    mIntent.putExtra("PAY_TYPE", "京东支付");
                    sendBroadcast(mIntent);
                    finish();
                } else if (url.contains("payFail")) {
                    Intent mIntent = new Intent("com.norralin.mall.payresult");
                    // Receivers tell outcomes apart by the RESULT strings "success", "failer" and
                    // "cancel".
                    mIntent.putExtra("RESULT", "failer");
                    mIntent.putExtra("PAY_TYPE", "京东支付");
                    sendBroadcast(mIntent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image: {
                Intent mIntent = new Intent("com.norralin.mall.payresult");
                mIntent.putExtra("RESULT", "cancel");
                mIntent.putExtra("PAY_TYPE", "京东支付");
                sendBroadcast(mIntent);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截返回键
            Intent mIntent = new Intent("com.norralin.mall.payresult");
            mIntent.putExtra("RESULT", "cancel");
            mIntent.putExtra("PAY_TYPE", "京东支付");
            sendBroadcast(mIntent);
            finish();
            // Returning true consumes the key, so the default back handling does not also run
            // after the cancel broadcast.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
