/*
 * Hosts a web page in a scrolling web view with a fading top bar, pull-to-refresh and a load
 * progress bar, and links the page to native features in both directions. The page calls the
 * activity through the "androidshare" JavaScript object to open the share sheet, start an SMS,
 * send notices or show toasts. The activity calls the page's _share script when local broadcasts
 * report how a share ended. Links carrying the app-open scheme are split into query pairs and
 * passed to IndexFragment.jumpPage instead of loading. File-upload requests from the page store a
 * pending callback, and onActivityResult later answers it with a gallery file, a camera file or
 * null.
 */
package com.norralin.mall.view.activity.association;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.HtmlFileUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.gooddetail.ShareActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.norralin.mall.view.customview.TopicDetailWebView;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociationHtmlActivity extends BaseActivity {

    /**
     * Local broadcast actions this screen listens for; the success action's extras carry a
     * "platform" code that is converted and forwarded to the page.
     */
    public static final String ACTION_HTML_NOTICE_WEB_SUCCESS = "android.intent.action.HTML_NOTICE_WEB_SUCCESS";
    public static final String ACTION_HTML_NOTICE_WEB_CANCEL = "android.intent.action.HTML_NOTICE_WEB_CANCEL";

    private TopicDetailWebView mWebView;
    private ImageView mIvShare, ivBack;
    private TextView mTvTitle;
    private ImageView mIvCancel;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Last share payload read by clickAndroidShare; these fields are written from the JavaScript
     * bridge thread.
     */
    private String title = null, subTitle = null, imgUrl = null, url = null;
    //TopicDetailWebView滑动渐变布局
    private RelativeLayout topRelativeLayout;
    /**
     * Receives page-load progress from ReWebChomeClient and copies it into the progress bar; it is
     * created in onCreate, so its messages run on the main thread.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;


    /**
     * Pending single-Uri upload callback, set by the openFileChooser overloads; nulled after it
     * receives a value so it is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Name of the camera photo file chosen when the chooser opens; onActivityResult case 2
     * resolves it against the external storage root.
     */
    private String mTakePhotoPath;
    /**
     * Pending array upload callback, set by onShowFileChooser and cleared the same way as the
     * single-Uri one.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Title passed in by the caller; it is the fallback header text and decides whether the share
     * button is shown.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title_name");
        // This local url shadows the field of the same name, and it is the only address loaded at
        // start-up.
        String url = intent.getStringExtra("url");
        setContentView(R.layout.activity_associ_html);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HTML_NOTICE_WEB_SUCCESS);
        intentFilter.addAction(ACTION_HTML_NOTICE_WEB_CANCEL);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_HTML_NOTICE_WEB_SUCCESS.equals(intent.getAction())) {
                    if (mWebView != null) {
                        // Codes not listed below, or a missing code, leave platform empty, so the
                        // page receives shareSuccess('').
                        String platformLast = intent.getExtras().getString("platform");
                        String platform = "";
                        if ("WEIXIN".equals(platformLast)) {
                            platform = "wechat";
                        } else if ("WEIXIN_CIRCLE".equals(platformLast)) {
                            platform = "moments";

                        } else if ("QQ".equals(platformLast)) {
                            platform = "qq";
                        } else if ("QZONE".equals(platformLast)) {
                            platform = "qzone";
                        } else if ("SINA".equals(platformLast)) {
                            platform = "weibo";
                        }
                        // For example, the code "WEIXIN_CIRCLE" becomes the call
                        // javascript:_share.shareSuccess('moments') on the page.
                        String jsUrl = "javascript:_share.shareSuccess('" + platform + "')";
                        mWebView.loadUrl(jsUrl);
                    }
                } else if (ACTION_HTML_NOTICE_WEB_CANCEL.equals(intent.getAction())) {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:_share.shareCancel()");
                    }
                }
            }
        };
        // Registered with the local broadcast manager, so only broadcasts sent inside this process
        // arrive; onDestroy unregisters it.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        ivBack = (ImageView) findViewById(R.id.ivMainHtmlBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the page history first and closes the screen only when there
                // is no history left.
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        mIvCancel = (ImageView) findViewById(R.id.ivMainHtmlCancel);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    finish();
                }
            }
        });
        mIvShare = (ImageView) findViewById(R.id.ivMainHtmlShare);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No share data is read here; this only runs the page's _share.getShareInfo(), and
                // the share sheet opens only from clickAndroidShare.
                mWebView.loadUrl("javascript:_share.getShareInfo()");
            }
        });

        topRelativeLayout = (RelativeLayout) findViewById(R.id.rl_top);
        mTvTitle = (TextView) findViewById(R.id.tvMainHtmlTitle);
        mWebView = (TopicDetailWebView) findViewById(R.id.wvMainHtml);
        mWebView.setOnCustomScroolChangeListener(new TopicDetailWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Alpha grows linearly with vertical scroll: t=0 gives 0 (transparent), t=500
                // gives 0.5, and the bar is fully opaque from t=1000 onward.
                float newAlpha = t / 1000F;
                topRelativeLayout.setAlpha(newAlpha);
                // The icons switch to their scrolled variants as soon as the page leaves the very
                // top.
                if (mWebView.getScrollY() > 0) {
                    ivBack.setBackgroundResource(R.drawable.good_detail_back);
                    mIvShare.setBackgroundResource(R.drawable.good_detail_share);
                } else {
                    ivBack.setBackgroundResource(R.drawable.good_detail_back_default);
                    mIvShare.setBackgroundResource(R.drawable.good_detail_share_default);
                }
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        String ua = settings.getUserAgentString();
        // Appends a marker to the default user agent string, so pages receive it with every
        // request.
        settings.setUserAgentString(ua + "; WOWMALLAPP");
        mWebView.setWebChromeClient(new ReWebChomeClient());
        // Removes the bridge object that older WebView versions inject, before this screen adds
        // its own "androidshare" bridge.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.addJavascriptInterface(new ShareJavaScriptInterface(), "androidshare");
        // With an empty url nothing is loaded and no custom WebViewClient is installed.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && url.contains("wowmall://xwowmallopenapp?")) {
                        // Everything after the scheme marker is treated as a query, for example
                        // "appType=2&appParam=15".
                        String jumpUrl = url.substring(url.indexOf("wowmall://xwowmallopenapp?") + "wowmall://xwowmallopenapp?".length());
                        // A query with no "&" is not parsed; the link is loaded as an ordinary
                        // URL.
                        if (jumpUrl.contains("&")) {
                            String[] jumpStrs = jumpUrl.split("&");
                            HashMap<String, String> jumpHash = new HashMap<String, String>();
                            for (String str : jumpStrs) {
                                if (str.contains("=")) {
                                    // Pairs without a value are skipped, and only params[1] is
                                    // kept, so a value is cut at its first "=": "appParam=a=b"
                                    // stores "a".
                                    String[] params = str.split("=");
                                    if (params.length > 1) {
                                        try {
                                            jumpHash.put(URLDecoder.decode(params[0], "utf-8"), URLDecoder.decode(params[1], "utf-8"));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Keys missing from the query reach jumpPage as null.
                            IndexFragment.jumpPage(AssociationHtmlActivity.this, jumpHash.get("appType"), jumpHash.get("appParam"), jumpHash.get("appTitle"));
                        } else {
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true stops the WebView from handling the link itself; every branch
                    // above has already loaded it or jumped elsewhere.
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // the default implementation cancels the load
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The bar is shown again at the start of each navigation, and onPageFinished
                    // hides it.
                    mProgressBar.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    mProgressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });
        }

        //刷新
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the web view's content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the header closes and the page reloads; refreshComplete does not
                // wait for the reload to finish.
                ptrFrame.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                    }
                }, 100);
            }
        });
        // A resistance of 2.4 makes the header move slower than the finger, and a refresh needs a
        // pull of 3.6 times the header height.
        ptrFrame.setResistance(2.4f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(3.6f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the finger is released rather than
        // while pulling, and the header stays visible during it.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // The custom header is both the view shown and a UI handler, so it follows the pull state.
        PtrWowMallHeader header = new PtrWowMallHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        mProgressBar = (ProgressBar) findViewById(R.id.pbMainHtml);
        mProgressBar.setVisibility(View.VISIBLE);
        mHandler = new Handler() {

            // Holds only the most recent value received; each message replaces it.
            int progress = 0;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progress = msg.arg1;
                if (mProgressBar != null) {
                    mProgressBar.setProgress(progress);
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the page history first; with no history the screen finishes and the
        // event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pauses the web view's extra processing together with the activity, and onResume
            // restarts it.
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            // Nulling the receiver after unregistering stops a second unregister call.
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mWebView != null) {
            // Releases the web view's native resources; the view must not be used after this.
            mWebView.destroy();
        }
    }

    /**
     * Routes load progress to mHandler, sets the header title, and starts image uploads for the
     * page through the upload dialog.
     */
    public class ReWebChomeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Message msg = new Message();
            msg.arg1 = newProgress;
            mHandler.sendMessage(msg);
            // At 100% the bar hides, the share button is hidden only when the caller's title
            // equals the personal_setting_problem string, and the close button shows only when
            // there is back history.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mTitle) && getString(R.string.personal_setting_problem).equals(mTitle)) {
                    mIvShare.setVisibility(View.INVISIBLE);
                } else {
                    mIvShare.setVisibility(View.VISIBLE);
                }
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mIvCancel.setVisibility(View.VISIBLE);
                    } else {
                        mIvCancel.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-empty page title wins; the caller's title is used only when the page gives
            // none.
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && mTvTitle != null) {
                mTvTitle.setText(title);
            } else if (!TextUtils.isEmpty(mTitle)) {
                mTvTitle.setText(mTitle);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogManager.logI(AssociationHtmlActivity.class, "in openFile Uri Callback");
            mUploadMessage = uploadMsg;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
            DialogUtils.getInstance(AssociationHtmlActivity.this).showHtmlHeadUploadImageDialog(
                    AssociationHtmlActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
        }

        /**
         * The raw ValueCallback is stored into the Uri-typed field unchecked; acceptType is only
         * logged.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            LogManager.logI(AssociationHtmlActivity.class, "in openFile Uri Callback has accept Type" + acceptType);
            mUploadMessage = uploadMsg;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
            DialogUtils.getInstance(AssociationHtmlActivity.this).showHtmlHeadUploadImageDialog(
                    AssociationHtmlActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
        }

        /**
         * acceptType and capture are only logged; the dialog offers the same choices whatever they
         * say.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogManager.logI(AssociationHtmlActivity.class, "in openFile Uri Callback has accept Type" + acceptType
                    + "has capture" + capture);
            mUploadMessage = uploadMsg;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
            DialogUtils.getInstance(AssociationHtmlActivity.this).showHtmlHeadUploadImageDialog(
                    AssociationHtmlActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The Lollipop and later entry point; it stores the array callback while passing along
            // whatever single-Uri callback is already held.
            LogManager.logI(AssociationHtmlActivity.class, "file chooser params：" + fileChooserParams.toString());
            mUploadMessageArray = filePathCallback;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
            DialogUtils.getInstance(AssociationHtmlActivity.this).showHtmlHeadUploadImageDialog(
                    AssociationHtmlActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
            // Returning true tells the WebView that this callback will be answered later, in
            // onActivityResult.
            return true;
        }
    }

    /**
     * The methods in this class are called from the page's JavaScript on a WebView background
     * thread, not on the UI thread.
     */
    private final class ShareJavaScriptInterface {

        ShareJavaScriptInterface() {
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void clickAndroidShare(String result) {
            // Expects JSON with title, subtitle, thumbnail and url; missing keys become "", and
            // malformed JSON is printed and ignored.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    title = json.optString("title", "");
                    subTitle = json.optString("subtitle", "");
                    imgUrl = json.optString("thumbnail", "");
                    url = json.optString("url", "");
                    Intent intent = new Intent(AssociationHtmlActivity.this, ShareActivity.class);
                    intent.putExtra("imagePath", imgUrl);
                    intent.putExtra("shareTitle", title);
                    intent.putExtra("shareContent", subTitle);
                    intent.putExtra("shareUrl", url);
                    // The "html" extra marks the share as started from a web page.
                    intent.putExtra("html", "htmlActivity");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 短信邀请
         */
        @JavascriptInterface
        public void smsSend(String result) {
            // Reads mobileNumber and content; an empty number means nothing is sent.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    final String mobileNumber = json.optString("mobileNumber", "");
                    final String smsContent = json.optString("content", "");
                    // Starting the SMS screen is posted to the UI thread because the bridge call
                    // arrives on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(mobileNumber)) {
                                // Opens the messaging app addressed to the number with the body
                                // already filled in; the user still has to send it.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobileNumber));
                                intent.putExtra("sms_body", smsContent);
                                startActivity(intent);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * show通知消息
         */
        @JavascriptInterface
        public void commonNotice(String result) {
            // "personalCenter" sends a broadcast inside the process, while "cart" uses
            // Context.sendBroadcast and goes system-wide; any other value is ignored.
            if (!TextUtils.isEmpty(result) && "personalCenter".equals(result)) {
                Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
                LocalBroadcastManager.getInstance(AssociationHtmlActivity.this).sendBroadcast(intentPersonal);
            } else if (!TextUtils.isEmpty(result) && "cart".equals(result)) {
                Intent intentCart = new Intent("MyShoppingCartFragment");
                sendBroadcast(intentCart);
            }
        }

        @JavascriptInterface
        public void showToast(String result) {
            // Empty text shows no toast; anything else is shown as it is, as a short toast.
            if (!TextUtils.isEmpty(result)) {
                ToastManager.showShort(AssociationHtmlActivity.this,result);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 2 are handled here; any other code goes straight to the cancel
        // check at the end.
        switch (requestCode) {
            // picture picked from local storage
            case 1:
                // With no pending callback there is nothing to answer.
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    return;
                }
                // A failed or empty result answers both pending callbacks with null, so the page's
                // file input is released and can be used again.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                        mUploadMessageArray = null;
                    }
                    return;
                }
                String path = HtmlFileUtils.getPath(this, result);
                if (TextUtils.isEmpty(path)) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                        mUploadMessageArray = null;
                    }
                    return;
                }
                Uri uri = Uri.fromFile(new File(path));
                LogManager.logI(AssociationHtmlActivity.class, "onActivityResult after parser uri:" + uri.toString());

                // On Lollipop and later only the array callback is answered; on earlier versions
                // only the single-Uri one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(new Uri[]{uri});
                        mUploadMessageArray = null;
                    }
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                }
                break;
            // photo taken with the camera
            case 2:
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    return;
                }
                // The photo is expected at the name chosen when the chooser opened, relative to
                // the external storage root.
                File picture = new File(Environment.getExternalStorageDirectory(), mTakePhotoPath);
                // A missing file, for example after the camera was cancelled, answers both
                // callbacks with null.
                if (picture.isFile() && picture.exists()) {
                    Uri uriPic = Uri.fromFile(picture);
                    LogManager.logI(AssociationHtmlActivity.class, "onActivityResult after parser uri:" + uriPic.toString());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray.onReceiveValue(new Uri[]{uriPic});
                            mUploadMessageArray = null;
                        }
                    } else {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(uriPic);
                            mUploadMessage = null;
                        }
                    }
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                        mUploadMessageArray = null;
                    }
                    return;
                }
                break;
        }

        // Any callback still pending after a cancelled result is answered with null and cleared.
        if (resultCode == RESULT_CANCELED) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        }
    }
}
