/*
 * Hosts a web page from the "url" extra with the "title_name" title. It uses a JavaScript-enabled
 * WebView, a progress bar and pull-to-refresh that reloads the page. Links with the OPEN_APP
 * prefix are turned into in-app navigation through IndexFragment.jumpPage. Sharing runs in a loop:
 * the share button calls the page's _share.getShareInfo(), the page calls back
 * androidshare.clickAndroidShare with JSON, which opens ShareActivity, and the outcome comes back
 * as a local broadcast that is passed to _share.shareSuccess or shareCancel. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.norralin.mall.view.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.gooddetail.ShareActivity;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动网页：显示title_name标题和url网页，支持页面内跳转app页面和分享
 */
public class MainHtmlActivity extends BaseActivity {

    /**
     * Local broadcast action for a finished share; the platform name comes in the "platform"
     * extra.
     */
    public static final String ACTION_HTML_NOTICE_WEB_SUCCESS = "android.intent.action.HTML_NOTICE_WEB_SUCCESS";
    /**
     * Any action other than the success one that reaches the receiver is treated as a cancel.
     */
    public static final String ACTION_HTML_NOTICE_WEB_CANCEL = "android.intent.action.HTML_NOTICE_WEB_CANCEL";
    /**
     * Matched anywhere in a link with contains(), not only at the start.
     */
    private static final String OPEN_APP = "wowmall://xwowmallopenapp?";

    private WebView mWebView;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_html);
        final TextView tvTitle = (TextView) findViewById(R.id.tvMainHtmlTitle);
        tvTitle.setText(getIntent().getStringExtra("title_name"));
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbMainHtml);
        findViewById(R.id.ivMainHtmlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the screen only when there is
                // none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.ivMainHtmlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only asks the page for share data; the actual share starts from the page's callback into
        // ShareJavaScriptInterface.
        findViewById(R.id.ivMainHtmlShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面取得分享内容后回调androidshare.clickAndroidShare
                mWebView.loadUrl("javascript:_share.getShareInfo()");
            }
        });

        mWebView = (WebView) findViewById(R.id.wvMainHtml);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the javascript: calls and the androidshare bridge to work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode makes the page lay out at its own width and then fit
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Appends a marker to the default user agent so the page can tell it is running inside
        // this app.
        settings.setUserAgentString(settings.getUserAgentString() + "; WOWMALLAPP");
        // Exposes the bridge to page scripts as window.androidshare.
        mWebView.addJavascriptInterface(new ShareJavaScriptInterface(), "androidshare");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and shows again when a new load starts.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // wowmall://xwowmallopenapp?appType=..&appParam=..&appTitle=.. 打开app页面
                if (url != null && url.contains(OPEN_APP)) {
                    // Everything after the prefix is URL-decoded and placed behind a placeholder
                    // http URI so Uri can parse it as a query; e.g.
                    // "…xwowmallopenapp?appType=goods&appParam=12" gives appType "goods" and
                    // appParam "12", and a missing key gives null.
                    Uri uri = Uri.parse("http://app/?" + Uri.decode(url.substring(url.indexOf(OPEN_APP) + OPEN_APP.length())));
                    IndexFragment.jumpPage(MainHtmlActivity.this, uri.getQueryParameter("appType"),
                            uri.getQueryParameter("appParam"), uri.getQueryParameter("appTitle"));
                } else {
                    // Other links load in this same WebView instead of an external browser.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView this method handled the navigation, for both
                // branches.
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no URL the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        // 下拉刷新网页
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        // Stores the last refresh time keyed to this activity.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the WebView is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms the header is closed and the page is reloaded; the reload is not
                // awaited.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        mWebView.reload();
                    }
                }, 100);
            }
        });
        ptrFrame.setResistance(2.4f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(3.6f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, refresh fires on release past the threshold rather than while
        // pulling.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        PtrWowMallHeader header = new PtrWowMallHeader(this);
        ptrFrame.setHeaderView(header);
        // The header is both the visible view and a UI handler, so it follows the pull and refresh
        // states.
        ptrFrame.addPtrUIHandler(header);

        // 分享结果通知网页
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HTML_NOTICE_WEB_SUCCESS);
        intentFilter.addAction(ACTION_HTML_NOTICE_WEB_CANCEL);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_HTML_NOTICE_WEB_SUCCESS.equals(intent.getAction())) {
                    String platform = intent.getStringExtra("platform");
                    // Known platform names become lowercase keys for the page; any other value,
                    // including null, is passed through unchanged.
                    if ("WEIXIN".equals(platform)) {
                        platform = "wechat";
                    } else if ("WEIXIN_CIRCLE".equals(platform)) {
                        platform = "moments";
                    } else if ("QQ".equals(platform)) {
                        platform = "qq";
                    } else if ("QZONE".equals(platform)) {
                        platform = "qzone";
                    } else if ("SINA".equals(platform)) {
                        platform = "weibo";
                    }
                    // The platform string is put straight into the script between single quotes.
                    mWebView.loadUrl("javascript:_share.shareSuccess('" + platform + "')");
                } else {
                    mWebView.loadUrl("javascript:_share.shareCancel()");
                }
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // arrive; it is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same history-first rule as the toolbar back button.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the receiver does not outlive the activity and its WebView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Bridge object the page calls after _share.getShareInfo().
     */
    private final class ShareJavaScriptInterface {

        /**
         * Only methods with this annotation can be called from JavaScript on API 17 and later.
         */
        @JavascriptInterface
        public void clickAndroidShare(String result) {
            // An empty or null result is ignored, so no share screen opens.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    Intent intent = new Intent(MainHtmlActivity.this, ShareActivity.class);
                    // Missing JSON keys become empty strings rather than failing the whole share.
                    intent.putExtra("imagePath", json.optString("thumbnail", ""));
                    intent.putExtra("shareTitle", json.optString("title", ""));
                    intent.putExtra("shareContent", json.optString("subtitle", ""));
                    intent.putExtra("shareUrl", json.optString("url", ""));
                    // Marks the share as coming from this page; the result broadcasts above then
                    // go back to the page.
                    intent.putExtra("html", "htmlActivity");
                    startActivity(intent);
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and no share screen opens.
                    e.printStackTrace();
                }
            }
        }
    }

}
