/*
 * Shows a topic article in a WebView, with a native title bar and a bottom bar for liking,
 * sharing, commenting and replying. onCreateLoader supplies the loader for the bean that
 * onCreateResult receives. onCreateResult builds the layout from that bean, opens the page address
 * the bean carries and connects page and native code in both directions: the page calls methods on
 * the bridge object, and native code calls page functions by loading javascript: URLs. Share
 * outcomes arrive as local broadcasts, and file uploads return through onActivityResult. Voting,
 * posting and deleting comments run as background requests that report back through toasts and
 * page callbacks.
 */
package com.norralin.mall.view.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.TopicDetailLoader;
import com.norralin.mall.model.TopicDetailBean;
import com.norralin.mall.model.TopicDetailCommentBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.HtmlFileUtils;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.activity.gooddetail.ShareActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.customview.TopicDetailWebView;
import com.norralin.mall.view.customview.TopicDetailWebView.ScrollInterface;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class TopicDetailActivity extends BaseLoadActivity<TopicDetailBean> {

    /**
     * Carries page-load progress from the chrome client's onProgressChanged to the progress bar;
     * each message holds the percentage in arg1.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private TextView mTvTitle,mTvShare;
    private ImageView mIvCancel,mIvShare;
    /**
     * Pending file-chooser callbacks from the page. mUploadMessage takes a single Uri (older
     * WebViews) and mUploadMessageArray takes an array (onShowFileChooser). Each is answered once
     * in onActivityResult, with a file Uri or with null, and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    private TopicDetailWebView mWebView;
    private String mArticleId;
    private String mTitle;
    /**
     * Name of the camera output file, relative to external storage. A new one is generated each
     * time a chooser opens; request code 2 in onActivityResult reads it back.
     */
    private String mTakePhotoPath;
    /**
     * Current vote state from the loaded bean: "0" means not liked and "1" means liked. The like
     * button sends the opposite flag, and voteTopicDetail rewrites this field only after the
     * server answers.
     */
    private String mFlag;

    /**
     * Local-broadcast actions that report whether a share ended in success or cancel. The receiver
     * registered in onCreateResult relays each one to the page's share object.
     */
    public static final String ACTION_HTML_NOTICE_TOPIC_SUCCESS = "android.intent.action.HTML_NOTICE_TOPIC_SUCCESS";
    public static final String ACTION_HTML_NOTICE_TOPIC_CANCEL = "android.intent.action.HTML_NOTICE_TOPIC_CANCEL";

    // 接收分享出去信息的广播
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Registered in onCreateResult and unregistered in onDestroy; the field is set to null there
     * so the receiver is not unregistered twice.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Share data last sent by the page. The url field also holds the page address from the bean
     * until clickAndroidShare overwrites it.
     */
    private String title = null;
    private String subTitle = null;
    private String imgUrl = null;
    private String url = null;

    @Override
    protected BaseTaskLoader<TopicDetailBean> onCreateLoader() {
        // The article id comes from the launching intent's "articleId" extra. It is kept for
        // voting and replies and handed to the loader that fetches the bean.
        mArticleId = getIntent().getStringExtra("articleId");
        return new TopicDetailLoader(this, mArticleId);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<TopicDetailBean> loader,final TopicDetailBean data) {

        // The receiver is registered here rather than in onCreate so that it exists only once a
        // WebView is available to forward results to.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HTML_NOTICE_TOPIC_SUCCESS);
        intentFilter.addAction(ACTION_HTML_NOTICE_TOPIC_CANCEL);

        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Turns the share platform name from the extras into the short code the page
                // expects. For example "WEIXIN_CIRCLE" becomes "moments". Any other name leaves an
                // empty code, which still reaches shareSuccess.
                if (ACTION_HTML_NOTICE_TOPIC_SUCCESS.equals(intent.getAction())) {
                    if (mWebView != null) {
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
                        } else if ("SINA".equals(platformLast)){
                            platform = "weibo";
                        }
                        String jsUrl = "javascript:_share.shareSuccess('" + platform + "')";
                        mWebView.loadUrl(jsUrl);
                        // Raises the visible share count by one, for example "12" becomes "13".
                        // The label text must parse as a decimal integer.
                        if (mTvShare != null && !TextUtils.isEmpty(mTvShare.getText())) {
                            mTvShare.setText(Integer.parseInt("" + mTvShare.getText()) + 1 + "");
                        }
                    }
                } else if (ACTION_HTML_NOTICE_TOPIC_CANCEL.equals(intent.getAction())) {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:_share.shareCancel()");
                    }
                }
            }

        };
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);

        // The page address from the bean. When it is empty the WebView loads nothing and no
        // WebViewClient is installed.
        url = data.getAppParam();

        View view = LayoutInflater.from(this).inflate(R.layout.activity_topic_detail, null);

        ImageView ivBack = (ImageView) view.findViewById(R.id.ivMainHtmlBack);
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow walks back through the WebView history first and closes the
                // screen only when there is no history left. The hardware back key in onKeyDown
                // does the same.
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });

        mIvCancel = (ImageView) view.findViewById(R.id.ivMainHtmlCancel);
        mIvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    finish();
                }
            }
        });

        mIvShare = (ImageView) view.findViewById(R.id.ivMainHtmlShare);
        mIvShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebView.loadUrl("javascript:_share.getShareInfo()");
            }
        });

        mTvTitle = (TextView) view.findViewById(R.id.tvMainHtmlTitle);

        mWebView = (TopicDetailWebView) view.findViewById(R.id.wvMainHtml);

        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Appends a marker to the stock user agent so the page can tell it is running inside the
        // app.
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + "; WOWMALLAPP");

        mWebView.setWebChromeClient(new ReWebChomeClient());// 处理js功能的触发
        // Removes the bridge object that older WebViews expose by default; only the "androidshare"
        // bridge added on the next line is left for the page.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.addJavascriptInterface(new ShareJavaScriptInterface(), "androidshare");

        if(!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            // The client is set after loadUrl, but its page callbacks fire only later, once the
            // main thread is free. By then mProgressBar, assigned further down, is set.
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links are URL-decoded first so that an app-open link nested inside another
                    // address as an encoded parameter can still be found. If decoding fails, the
                    // raw URL is used.
                    String decodedUrl = url;
                    try {
                        decodedUrl = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    if (decodedUrl != null && decodedUrl.contains("wowmall://xwowmallopenapp?")) {
                        // Drops everything up to and including the 26-character app-open prefix
                        // and parses the rest as key=value pairs. For example
                        // "...?appType=3&appParam=42&appTitle=Sale" gives appType "3", appParam
                        // "42" and appTitle "Sale". Pairs with an empty value, such as "x=", are
                        // skipped, and a value that itself holds '=' is cut at that sign.
                        String jumpUrl = decodedUrl.substring(decodedUrl.indexOf("wowmall://xwowmallopenapp?") + 26);
                        if (jumpUrl.contains("&")) {
                            String[] jumpStrs = jumpUrl.split("&");
                            HashMap<String, String> jumpHash = new HashMap<String, String>();
                            for (String str : jumpStrs) {
                                if (str.contains("=")) {
                                    String[] params = str.split("=");
                                    if (params.length > 1) {
                                        jumpHash.put(params[0], params[1]);
                                    }
                                }
                            }
                            IndexFragment.jumpPage(TopicDetailActivity.this, jumpHash.get("appType"),
                                    jumpHash.get("appParam"),  jumpHash.get("appTitle"));
                        } else {
                            // A query with no '&' (a single parameter) is not treated as an app
                            // jump; the WebView loads the link as a normal page.
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url);
                    }

                    // Every link is handled here, either as an in-app jump or through
                    // view.loadUrl. Returning true stops the WebView from loading it a second
                    // time.
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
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

        mProgressBar = (ProgressBar) view.findViewById(R.id.pbMainHtml);
        // Shown at once so there is a loading indicator before the first page callback.
        // onPageFinished or the 100% progress event hides it again.
        mProgressBar.setVisibility(View.VISIBLE);// loading动画

        // Runs on the main thread because it is created there. It only copies the progress value
        // from each message into the bar.
        mHandler = new Handler() {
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

        final RelativeLayout rlTopicDetailBottomTotal = (RelativeLayout) view.findViewById(R.id.rlTopicDetailBottomTotal);
        // 判断是否有banner
        if ("1".equals(data.getHeadPicStatus())) {
            rlTopicDetailBottomTotal.setVisibility(View.GONE);
        } else {
            rlTopicDetailBottomTotal.setVisibility(View.VISIBLE);
        }
        mWebView.setOnCustomScroolChangeListener(new ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                if ("1".equals(data.getHeadPicStatus())) {
                    // Uses the WebView's own scroll position instead of the callback arguments:
                    // the bar is shown at any offset below the top and hidden again at the very
                    // top.
                    if (mWebView.getScrollY() > 0) {
                        rlTopicDetailBottomTotal.setVisibility(View.VISIBLE);
                    } else {
                        rlTopicDetailBottomTotal.setVisibility(View.GONE);
                    }
                }
            }

        });

        final Button btnLike = (Button) view.findViewById(R.id.btnTopicDetailBottomLike);
        mFlag = data.getVoteStatus();
        // The background reflects the vote state. A value other than "0" or "1" keeps the layout's
        // default, and such a value also makes the button do nothing when clicked.
        if ("0".equals(mFlag)) {
            btnLike.setBackgroundResource(R.drawable.topic_detail_like_selector);
        } else if ("1".equals(mFlag)) {
            btnLike.setBackgroundResource(R.drawable.topic_detail_like_already_selector);
        }
        final TextView tvLike = (TextView) view.findViewById(R.id.tvTopicDeatailBottomLikeNum);
        tvLike.setText(data.getVoteNum());
        btnLike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Voting needs a signed-in user; without one the login screen opens and no request
                // is sent.
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(TopicDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if ("0".equals(mFlag)) {
                        voteTopicDetail(mArticleId, "1", btnLike, tvLike);
                    } else if ("1".equals(mFlag)) {
                        voteTopicDetail(mArticleId, "0", btnLike, tvLike);
                    }
                }
            }
        });

        Button btnShare = (Button) view.findViewById(R.id.btnTopicDetailBottomShare);
        btnShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share is driven by the page. It calls getShareInfo, and the page is expected to
                // answer through the clickAndroidShare bridge method with the share data.
                mWebView.loadUrl("javascript:_share.getShareInfo()");
            }
        });
        mTvShare = (TextView) view.findViewById(R.id.tvTopicDeatailBottomShareNum);
        mTvShare.setText(data.getForwardNum());

        Button btnComment = (Button) view.findViewById(R.id.btnTopicDetailBottomComment);
        btnComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               mWebView.loadUrl("javascript:linkToComment()");
            }
        });
        TextView tvComment = (TextView) view.findViewById(R.id.tvTopicDetailBottomCommentNum);
        tvComment.setText(data.getCommentNum());

        LinearLayout llAddTotal = (LinearLayout) view.findViewById(R.id.llTopicDetailBottomAddTotal);
        llAddTotal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the reply dialog for a new top-level comment on this article; the parent,
                // target user and quote arguments are all null. The WebView is passed so the
                // result can be sent back into the page.
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(TopicDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    DialogUtils.getInstance(TopicDetailActivity.this).showTopicDetailReplyDialog(TopicDetailActivity.this, mArticleId, null, null, null, null, mWebView);
                }
            }
        });

        return view;
    }

    // 按下手机上“返回”时，返回上一个界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history when it can and consumes the key. Otherwise the
        // screen finishes and the key still goes to the superclass.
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
            // Forwards the pause and resume lifecycle to the WebView, so the page's work stops
            // while the screen is in the background.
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

        // Unregistering here stops late share broadcasts from calling into a destroyed WebView.
        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a picked item as the result intent's data Uri. Request code 2
        // means the camera wrote to mTakePhotoPath. In either case only the callback that fits the
        // platform level gets the file, and every callback is cleared once answered, so the page's
        // file input is not left waiting.
        switch (requestCode) {
            case 1:
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    return;
                }
    
                // A cancelled result, a missing intent or a missing data Uri all answer both
                // pending callbacks with null.
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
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
    
                Uri filePathUri = Uri.fromFile(new File(path));
                LogManager.logI(MainHtmlActivity.class,
                        "onActivityResult after parser uri:" + filePathUri.toString());
    
                // From Lollipop on, only the array callback is fed; below it, only the single-Uri
                // callback is. A callback of the other kind stays pending.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
    
                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(new Uri[] {
                            filePathUri
                        });
                        mUploadMessageArray = null;
                    }
    
                } else {
    
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(filePathUri);
                        mUploadMessage = null;
                    }
    
                }
    
                break;
            case 2:
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    return;
                }
                // The photo is looked up again under external storage using the name saved when
                // the chooser opened. If that file does not exist, the camera produced nothing and
                // both callbacks get null.
                File picture = new File(Environment.getExternalStorageDirectory(), mTakePhotoPath);
                if (picture.isFile() && picture.exists()) {
                    Uri pictureUri = Uri.fromFile(picture);
                    LogManager.logI(MainHtmlActivity.class,
                            "onActivityResult after parser uri:" + pictureUri.toString());
    
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
    
                        if (mUploadMessageArray != null) {
                            mUploadMessageArray.onReceiveValue(new Uri[] {
                                pictureUri
                            });
                            mUploadMessageArray = null;
                        }
    
                    } else {
    
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(pictureUri);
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
            default:
                break;
        }

        // By this point both delivery branches have already cleared the callbacks they used. This
        // block matters mainly for other request codes, and it releases any callback still pending
        // after a cancel.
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

    /**
     * Tracks page progress and title for the native bar and receives the page's file-input
     * requests for every platform level.
     */
    public class ReWebChomeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Message msg = new Message();
            msg.arg1 = newProgress;
            mHandler.sendMessage(msg);
            // At 100% the bar is hidden, and the close icon appears only once the WebView has
            // history to go back through. The share icon is hidden only when mTitle equals the
            // common-questions string resource.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                // 判断是否是常见问题，是则不让页面出现分享的功能按钮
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
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && mTvTitle != null) {
                mTvTitle.setText(title);
            } else if (!TextUtils.isEmpty(mTitle)) {
                mTvTitle.setText(mTitle);       
            }
        }
    
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogManager.logI(MainHtmlActivity.class,"in openFile Uri Callback");
            mUploadMessage = uploadMsg;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();

            DialogUtils.getInstance(TopicDetailActivity.this).showHtmlHeadUploadImageDialog(TopicDetailActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
        }

        public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
            LogManager.logI(MainHtmlActivity.class,"in openFile Uri Callback has accept Type" + acceptType);
            mUploadMessage = uploadMsg;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
            DialogUtils.getInstance(TopicDetailActivity.this).showHtmlHeadUploadImageDialog(TopicDetailActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture ) {
            LogManager.logI(MainHtmlActivity.class,"in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
            mUploadMessage = uploadMsg;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
    
            DialogUtils.getInstance(TopicDetailActivity.this).showHtmlHeadUploadImageDialog(TopicDetailActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
        }
    
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams ) {
            LogManager.logI(MainHtmlActivity.class,"file chooser params\uff1a" + fileChooserParams.toString());
            mUploadMessageArray = filePathCallback;
            mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
    
            DialogUtils.getInstance(TopicDetailActivity.this).showHtmlHeadUploadImageDialog(TopicDetailActivity.this, mTakePhotoPath, mUploadMessage, mUploadMessageArray);
    
            return true;
        }
    }
    /**
     * Exposed to the page as "androidshare". Its methods are called from the WebView's bridge
     * thread, so UI work has to be posted to the main thread or go through calls that are safe
     * from any thread.
     */
    private final class ShareJavaScriptInterface {

        ShareJavaScriptInterface() {
        }

        @JavascriptInterface
        public void clickAndroidShare(String result) {
            // Expects JSON with "title", "subtitle", "thumbnail" and "url". Missing keys become
            // empty strings. The values overwrite the activity's share fields, including url, and
            // are passed to the share screen as extras.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    title = json.optString("title", "");
                    subTitle = json.optString("subtitle", "");
                    imgUrl = json.optString("thumbnail", "");
                    url = json.optString("url", "");

                    Intent intent = new Intent(TopicDetailActivity.this, ShareActivity.class);
                    intent.putExtra("imagePath", imgUrl);
                    intent.putExtra("shareTitle", title);
                    intent.putExtra("shareContent", subTitle);
                    intent.putExtra("shareUrl", url);
                    intent.putExtra("html", "TopicHtmlActivity");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void smsSend(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Opens the messaging app with the number and body filled in. The JSON is
                    // parsed on the bridge thread and the intent is started on the main thread.
                    // Nothing happens when the number is empty.
                    final String mobileNumber = json.optString("mobileNumber", "");
                    final String smsContent = json.optString("content", "");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!TextUtils.isEmpty(mobileNumber)) { 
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

        @JavascriptInterface
        public void commonNotice(String result) {
            // Only two notices are handled. "personalCenter" sends a local broadcast, while "cart"
            // goes through the context's global sendBroadcast, so receivers must be registered in
            // the matching way. Any other value is ignored.
            if (!TextUtils.isEmpty(result) && "personalCenter".equals(result)) {
                Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
                LocalBroadcastManager.getInstance(TopicDetailActivity.this).sendBroadcast(intentPersonal);
            } else if (!TextUtils.isEmpty(result) && "cart".equals(result)) {
                Intent intentCart = new Intent("MyShoppingCartFragment");
                sendBroadcast(intentCart);
            }
           
        }

        @JavascriptInterface
        public void commentHandler(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    Gson gson = new Gson();
                    // The JSON is parsed twice: JSONObject checks the syntax, then Gson maps it
                    // into the comment bean.
                    TopicDetailCommentBean comment = gson.fromJson(json.toString(), new TypeToken<TopicDetailCommentBean>(){}.getType());

                    // If the comment is addressed to the signed-in user, the dialog gets the
                    // comment's own id and mode "1". Otherwise it gets the comment's target user
                    // id and mode "0". Aid, pid, nickname and content are passed in both cases.
                    if (BaseNetController.USER_LOGIN != null && comment.getToMid().equals(BaseNetController.USER_LOGIN.getId()) ) {
                        DialogUtils.getInstance(TopicDetailActivity.this).showTopicDetailChooseReplyDialog(TopicDetailActivity.this, comment.getAid(), comment.getPid(), comment.getId(), null, comment.getNickName(), comment.getContent(), "1", mWebView);
                    } else {
                        DialogUtils.getInstance(TopicDetailActivity.this).showTopicDetailChooseReplyDialog(TopicDetailActivity.this, comment.getAid(), comment.getPid(), comment.getToMid(), null, comment.getNickName(), comment.getContent(), "0", mWebView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void showToast(String result) {
            if (!TextUtils.isEmpty(result)) {
                ToastManager.showShort(TopicDetailActivity.this, result);
            }
        }
    }

    /**
     * 活动点赞
     *
     * @param articleId 活动id
     * @param flag 是否点赞 1:点赞0:取消点赞
     * @param btn 喜欢按钮
     * @param tv 点赞数
     */
    private void voteTopicDetail(final String articleId, final String flag, final Button btn, final TextView tv) {
        // Sends the like or unlike request off the main thread. A progress dialog is shown during
        // the request; if the user dismisses it, isCancelled is set and any result is ignored.
        new AsyncWeakTask<Object, Integer, Object>() {

            private CustomProgress customProgress = null;

            private boolean isCancelled = false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                customProgress = new CustomProgress(TopicDetailActivity.this).show(TopicDetailActivity.this,
                        getString(R.string.baseload_load_info), true, null);
                customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCancelled = true;
                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("articleId", articleId);
                requestParams.put("flag", flag);
                // The server receives the article id and the requested state, "1" for like and "0"
                // for unlike.
                return BaseNetController.request("http://www.shop.example/user/article/vote", "POST", null, requestParams);
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);
                if (isCancelled) {
                    return;
                }

                if (result == null) {
                    return;
                }

                // The dismiss listener is removed before dismissing so that closing the dialog
                // here does not mark the task as cancelled.
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.setOnDismissListener(null);
                    customProgress.dismiss();
                }

                try {
                    String resMsg = new JSONObject(result.toString()).optString("resMsg");
                    ToastManager.showShort(TopicDetailActivity.this, resMsg);

                    // Updates the count on screen and does not reload it. Unliking "5" shows "4"
                    // and a count of "0" stays at "0"; liking "5" shows "6". mFlag changes at the
                    // same time, so the next click sends the opposite flag.
                    String voteNum = String.valueOf(tv.getText());
                    if ("0".equals(flag)) {
                        btn.setBackgroundResource(R.drawable.topic_detail_like_selector);
                        mFlag = "0";
                        if (!TextUtils.isEmpty(voteNum) && Integer.parseInt(voteNum) > 0) {
                            tv.setText(Integer.parseInt(voteNum) - 1 + "");
                        }
                    } else if ("1".equals(flag)) {
                        btn.setBackgroundResource(R.drawable.topic_detail_like_already_selector);
                        mFlag = "1";
                        if (!TextUtils.isEmpty(voteNum)) {
                            tv.setText(Integer.parseInt(voteNum) + 1 + "");
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                if (isCancelled) {
                    return;
                }

                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.setOnDismissListener(null);
                    customProgress.dismiss();
                }

                // A CodeException shows the server's detail message when it has one; any other
                // failure shows the generic error string.
                if (e instanceof CodeException) {
                    int errorCode = Integer.parseInt(((CodeException) e).getCode());
                    String resMsg = ((CodeException) e).getDetailMessage();
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastManager.showShort(TopicDetailActivity.this, resMsg);
                    } else {
                        ToastManager.showShort(TopicDetailActivity.this, getString(R.string.error));
                    }
                } else {
                    ToastManager.showShort(TopicDetailActivity.this, getString(R.string.error));
                }
            }
        }.execute("");
    }

    /**
     * 发表评论
     *
     * @param activity 活动的上下文
     * @param aid 活动id
     * @param pid 回复哪条评论的id（回复已有的评论 传次字段
     * @param toMid 回复给谁
     * @param quoteContent 回复内容（包括评论ID和评论内容）
     * @param content 评论内容
     * @param webView webView
     */
    public static void sendTopicDetailReply(final Activity activity, final String aid, final String pid, final String toMid, final String quoteContent, final String content, final WebView webView) {
        // Posts a comment or reply for article aid. It is static so that dialogs outside this
        // activity can call it with their own activity and WebView.
        new AsyncWeakTask<Object, Integer, Object>() {

            private CustomProgress customProgress = null;

            private boolean isCancelled = false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                customProgress = new CustomProgress(activity).show(activity,
                        activity.getString(R.string.baseload_load_info), true, null);
                customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCancelled = true;
                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                // aid is always sent. pid, toMid, quoteContent and content are added only when
                // non-empty, so a top-level comment leaves out pid and toMid.
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("aid", aid);

                if (!TextUtils.isEmpty(pid)) {
                    requestParams.put("pid", pid);
                }

                if (!TextUtils.isEmpty(toMid)) {
                    requestParams.put("toMid", toMid);
                }

                if (!TextUtils.isEmpty(quoteContent)) {
                    requestParams.put("quoteContent", quoteContent);
                }

                if (!TextUtils.isEmpty(content)) {
                    requestParams.put("content", content);
                }
                return BaseNetController.request("http://www.shop.example/app/article/comment/save", "POST", null, requestParams);
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);
                if (isCancelled) {
                    return;
                }

                if (result == null) {
                    return;
                }

                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.setOnDismissListener(null);
                    customProgress.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String comment = jsonObject.getJSONObject("data").toString();
                    String resMsg = jsonObject.optString("resMsg");

                    String jsUrl = "javascript:commentCallBack(1," + comment.replace("%", "\\u0025") + ")";
                    webView.loadUrl(jsUrl);
                    ToastManager.showShort(activity, resMsg);
                } catch (Exception e) {
                    // A reply without a "data" object or with invalid JSON shows the generic
                    // error, and the page is not updated.
                    ToastManager.showShort(activity, activity.getString(R.string.error));
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                if (isCancelled) {
                    return;
                }

                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.setOnDismissListener(null);
                    customProgress.dismiss();
                }

                if (e instanceof CodeException) {
                    int errorCode = Integer.parseInt(((CodeException) e).getCode());
                    String resMsg = ((CodeException) e).getDetailMessage();
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastManager.showShort(activity, resMsg);
                    } else {
                        ToastManager.showShort(activity, activity.getString(R.string.error));
                    }
                } else {
                    ToastManager.showShort(activity, activity.getString(R.string.error));
                }
            }
        }.execute("");
    }

    /**
     * 删除评论
     *
     * @param activity 活动的上下文
     * @param id 评论id
     * @param aid 活动id
     * @param webView 显示的webView
     */
    private static String toJsStringLiteral(String value) {
        // Wraps the value as a quoted JavaScript string with quotes and backslashes escaped, then
        // escapes '%' for javascript: URLs. For example id 17 becomes "17", so the call reads
        // commentCallBack(2,"17"). Null is treated as empty and gives "".
        return JSONObject.quote(value == null ? "" : value).replace("%", "\\u0025");
    }

    /**
     * Removes comment id from article aid on the server. Each parameter is sent only when
     * non-empty. On success the page is told to drop the comment.
     */
    public static void deleteTopicDetailReply(final Activity activity, final String id, final String aid, final WebView webView) {
        new AsyncWeakTask<Object, Integer, Object>() {

            private CustomProgress customProgress = null;

            private boolean isCancelled = false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                customProgress = new CustomProgress(activity).show(activity,
                        activity.getString(R.string.baseload_load_info), true, null);
                customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCancelled = true;
                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                Map<String, String> requestParams = new HashMap<String, String>();
                if (!TextUtils.isEmpty(id)) {
                    requestParams.put("id", id);
                }

                if (!TextUtils.isEmpty(aid)) {
                    requestParams.put("aid", aid);
                }
                return BaseNetController.request("http://www.shop.example/app/article/comment/remove", "POST", null, requestParams);
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);
                if (isCancelled) {
                    return;
                }

                if (result == null) {
                    return;
                }

                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.setOnDismissListener(null);
                    customProgress.dismiss();
                }

                try {
                    // The page is updated before the response is parsed, so an unreadable response
                    // still removes the comment from the page but then shows the generic error
                    // instead of the server message.
                    String jsUrl = "javascript:commentCallBack(2," + toJsStringLiteral(id) + ")";
                    webView.loadUrl(jsUrl);
                    String resMsg = new JSONObject(result.toString()).optString("resMsg");
                    ToastManager.showShort(activity, resMsg);
                } catch (Exception e) {
                    ToastManager.showShort(activity, activity.getString(R.string.error));
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                if (isCancelled) {
                    return;
                }

                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.setOnDismissListener(null);
                    customProgress.dismiss();
                }

                // Failures are reported the same way as in voting: the detail message of a
                // CodeException when it has one, otherwise the generic error string.
                if (e instanceof CodeException) {
                    int errorCode = Integer.parseInt(((CodeException) e).getCode());
                    String resMsg = ((CodeException) e).getDetailMessage();
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastManager.showShort(activity, resMsg);
                    } else {
                        ToastManager.showShort(activity, activity.getString(R.string.error));
                    }
                } else {
                    ToastManager.showShort(activity, activity.getString(R.string.error));
                }
            }
        }.execute("");
    }

}
