/*
 * Hosts a web page inside a loader-backed fragment and connects it to native screens.
 * onCreateResult builds the toolbar, a pull-to-refresh frame and a WebView whose start address and
 * title come from the loaded MainIndexPeoplePoint. Page links with the app's open-app marker are
 * parsed into native jumps, and every other link stays in the WebView. Pages reach native code
 * through the androidshare bridge, and share results come back to the page by local broadcast.
 * File inputs open a picker dialog, and onActivityResult answers the pending callback held in the
 * upload fields.
 */
package com.norralin.mall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.MainHtmlLoader;
import com.norralin.mall.model.MainIndexPeoplePoint;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.HtmlFileUtils;
import com.norralin.mall.view.activity.gooddetail.ShareActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.norralin.mall.view.ptrrefresh.PtrWowMallHeader;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHtmlFragment extends BaseLoaderFragment<MainIndexPeoplePoint> {
	// html分享成功与否
	public final static String ACTION_HTML_NOTICE_WEB_FRAGMENT_SUCCESS = "android.intent.action.HTML_NOTICE_WEB_FRAGMENT_SUCCESS";
	/**
	 * Both actions are the only ones the receiver built in onCreate listens for; they report back
	 * how a share started from this page ended.
	 */
	public final static String ACTION_HTML_NOTICE_WEB_FRAGMENT_CANCEL = "android.intent.action.HTML_NOTICE_WEB_FRAGMENT_CANCEL";
	private ImageView mIvCancel;
	private ImageView mIvShare;
	private TextView mTvTitle;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private Handler mHandler;
	/**
	 * Written by clickAndroidShare from the page's JSON and copied into the ShareActivity intent;
	 * this url is the shared link, not the start address held locally in onCreateResult.
	 */
	private String title = null;
	private String subTitle = null;
	private String imgUrl = null;
	private String url = null;

	/**
	 * At most one callback is answered per pick: the single-Uri form is set by openFileChooser,
	 * the array form by onShowFileChooser, and onActivityResult delivers to whichever is set and
	 * then nulls it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageArray;
	/**
	 * Relative file name for the camera photo, chosen each time a chooser opens and read back
	 * under external storage in the camera case of onActivityResult.
	 */
	private String mTakePhotoPath;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected BaseTaskLoader<MainIndexPeoplePoint> onCreateLoader() {
		return new MainHtmlLoader(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so share results are heard for the whole
		// life of the fragment, even while its view is being rebuilt.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_HTML_NOTICE_WEB_FRAGMENT_SUCCESS);
		intentFilter.addAction(ACTION_HTML_NOTICE_WEB_FRAGMENT_CANCEL);
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_HTML_NOTICE_WEB_FRAGMENT_SUCCESS.equals(intent
						.getAction())) {
					if (mWebView != null) {
						// 分享成功,调用WebView loadUrl javascript:_share.shareSuccess(platform);
						String platformLast = intent.getExtras().getString(
								"platform");
						// Maps the platform extra to the name the page script expects; for example
						// "QZONE" yields shareSuccess('qzone'), and an unknown or missing extra
						// yields shareSuccess('').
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
						String jsUrl = "javascript:_share.shareSuccess('"
								+ platform + "')";
						mWebView.loadUrl(jsUrl);
					}
				} else if (ACTION_HTML_NOTICE_WEB_FRAGMENT_CANCEL
						.equals(intent.getAction())) {
					// 分享取消，调用WebView loadUrl javascript:_share.shareCancel();
					if (mWebView != null) {
						mWebView.loadUrl("javascript:_share.shareCancel()");
					}
				}
			}
		};
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
				intentFilter);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<MainIndexPeoplePoint> loader,
			MainIndexPeoplePoint data) {
		// A null data keeps title and url empty, so the title text keeps its layout value and no
		// page or WebViewClient is set up.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_main_html, null);
		String title = "";
		String url = "";
		if (data != null) {
			title = data.getAppTitle();
			url = data.getAppParam();
		}
		// Final copy captured by the cancel listener as the entry to return to.
		final String urlIndex = url;
		final ImageView ivBack = (ImageView) view
				.findViewById(R.id.ivMainHtmlBack);
		// Hidden at first; onPageFinished shows it only once the WebView has history to go back
		// to.
		ivBack.setVisibility(View.INVISIBLE);
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
		mIvCancel = (ImageView) view.findViewById(R.id.ivMainHtmlCancel);
		mIvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					WebBackForwardList mWebBackForwardList = mWebView
							.copyBackForwardList();
					// Scans history from newest to oldest for the start address and jumps by the
					// index difference; with four entries, current index 3 and the start page at
					// 0, this calls goBackOrForward(-3). If it is not found, nothing happens.
					for (int i = mWebBackForwardList.getSize() - 1; i >= 0; i--) {
						if (urlIndex.equals(mWebBackForwardList.getItemAtIndex(i)
								.getUrl())) {
							Objects.requireNonNull(i);
							mWebView.goBackOrForward(i-mWebBackForwardList.getCurrentIndex());
							return;
						}
					}
				}
			}
		});

		mIvShare = (ImageView) view.findViewById(R.id.ivMainHtmlShare);
		mIvShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the page's getShareInfo function; its return value is not read here.
				mWebView.loadUrl("javascript:_share.getShareInfo()");
			}
		});
		mTvTitle = (TextView) view.findViewById(R.id.tvMainHtmlTitle);
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}

		mWebView = (WebView) view.findViewById(R.id.wvMainHtml);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置可以使用JS代码
		settings.setDomStorageEnabled(true);// 启用DOM存储
		settings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
		settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// Appends a marker to the platform user agent so the served pages can tell they run inside
		// this app.
		String ua = settings.getUserAgentString();
		settings.setUserAgentString(ua + "; WOWMALLAPP");
		mWebView.setWebChromeClient(new ReWebChomeClient());
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		// Script on the page calls the ShareJavaScriptInterface methods through the global object
		// androidshare.
		mWebView.addJavascriptInterface(new ShareJavaScriptInterface(),
				"androidshare");
		if (!TextUtils.isEmpty(url)) {
			// 设置运行WebView加载地址
			mWebView.loadUrl(url);
			// The client is set after loadUrl but before the load runs on the main thread, so it
			// also sees the first page.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					String originalUrl = url;
					// Decoding lets an encoded open-app link still match; if decoding throws, url
					// keeps the raw value and the match is tried on that.
					try {
						url = URLDecoder.decode(url, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					if (url != null
							&& url.contains("wowmall://xwowmallopenapp?")) {
						String jumpUrl = url
								.substring(url
										.indexOf("wowmall://xwowmallopenapp?") + 26);
						// A query with no '&' (a single pair or none) is not parsed and the link
						// is loaded as a normal page instead.
						if (jumpUrl.contains("&")) {
							String[] jumpStrs = jumpUrl.split("&");
							HashMap<String, String> jumpHash = new HashMap<String, String>();
							for (String bb : jumpStrs) {
								if (bb.contains("=")) {
									String[] jumps = bb.split("=");
									if (jumps.length > 1) {
										// Only the text between the first two '=' is kept, so
										// "a=b=c" stores b under a; a repeated key keeps its last
										// value, and a pair with an empty value is dropped.
										jumpHash.put(jumps[0], jumps[1]);
									}
								}
							}
							IndexFragment.jumpPage(getActivity(),
									jumpHash.get("appType"),
									jumpHash.get("appParam"),
									jumpHash.get("appTitle"));
						} else {
							view.loadUrl(originalUrl);
						}
					} else {
						view.loadUrl(originalUrl);
					}
					// Both branches either load the link themselves or hand it to a native screen,
					// so true stops the WebView from loading it a second time.
					return true;
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					super.onReceivedSslError(view, handler, error);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// mProgressBar is assigned further down in onCreateResult, but page callbacks
					// run on the main thread after that method returns, so it is already set here.
					mProgressBar.setVisibility(View.VISIBLE);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					mProgressBar.setVisibility(View.GONE);
					super.onPageFinished(view, url);
					// Back button visibility follows WebView history after each page load.
					if (mWebView != null) {
						if (mWebView.canGoBack()) {
							ivBack.setVisibility(View.VISIBLE);
						} else {
							ivBack.setVisibility(View.INVISIBLE);
						}
					}
				}

			});
		}
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Passing the WebView as content means a pull starts a refresh only when the page
				// is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mWebView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// After 100 ms the header closes and the page reloads; the reload's progress is
				// shown by the progress bar, not by the header.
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
		// resistance 阻力系数
		ptrFrame.setResistance(2.4f);
		// 触发刷新时移动的位置比例
		ptrFrame.setRatioOfHeaderHeightToRefresh(3.6f);
		// 回弹延时
		ptrFrame.setDurationToClose(200);
		// 头部回弹时间
		ptrFrame.setDurationToCloseHeader(1000);
		// With false, the refresh fires when the finger is released past the threshold, not while
		// still pulling.
		ptrFrame.setPullToRefresh(false);
		// 刷新时，保持头部
		ptrFrame.setKeepHeaderWhenRefresh(true);
		PtrWowMallHeader header = new PtrWowMallHeader(getActivity());
		ptrFrame.setHeaderView(header);
		// The header is both the drawn view and a UI handler, so it receives the frame's pull and
		// refresh events to animate itself.
		ptrFrame.addPtrUIHandler(header);

		mProgressBar = (ProgressBar) view.findViewById(R.id.pbMainHtml);
		mProgressBar.setVisibility(View.VISIBLE);

		// Created on the thread running onCreateResult; ReWebChomeClient posts progress values
		// here, and each message's arg1 overwrites progress and drives the bar.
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
		return view;
	}

	// 刷新类型
	@Override
	protected String getRefreshType() {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and resumes the page together with the fragment; the null check covers the time
		// before onCreateResult has built the view.
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the receiver makes a repeated onDestroy skip the second unregister.
		if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	// returns false when the back key was consumed by the WebView history
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any other key, or back with no page history, returns true.
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				returnValue = false;
			}
		}
		return returnValue;
	}

	/**
	 * Its public methods are invoked by page script on a WebView thread, not the UI thread, which
	 * is why smsSend posts its work to the UI thread.
	 */
	private final class ShareJavaScriptInterface {

		ShareJavaScriptInterface() {
		}

		@JavascriptInterface
		public void clickAndroidShare(String result) {
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// optString falls back to an empty string for each missing key, so a page can
					// send partial JSON; invalid JSON only logs the exception and starts nothing.
					title = json.optString("title", "");
					subTitle = json.optString("subtitle", "");
					imgUrl = json.optString("thumbnail", "");
					url = json.optString("url", "");

					Intent intent = new Intent(getActivity(),
							ShareActivity.class);
					intent.putExtra("imagePath", imgUrl);
					intent.putExtra("shareTitle", title);
					intent.putExtra("shareContent", subTitle);
					intent.putExtra("shareUrl", url);
					// Tags the share as coming from this fragment.
					intent.putExtra("html", "htmlFragment");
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
					final String mobileNumber = json.optString("mobileNumber",
							"");
					final String smsContent = json.optString("content", "");
					// The intent is started on the UI thread, and only when a number was given; an
					// empty content still opens the composer with an empty body.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(mobileNumber)){
								Intent sendIntent = new Intent(
										Intent.ACTION_SENDTO,
										Uri.parse("smsto:" + mobileNumber));
								sendIntent.putExtra("sms_body", smsContent);
								startActivity(sendIntent);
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
			// Only two values act: personalCenter goes out by local broadcast, cart goes out by a
			// global broadcast on the activity; any other value is ignored.
			if (!TextUtils.isEmpty(result)&&"personalCenter".equals(result)) {
				// 给个人中心发送通知
				Intent intentPersonal = new Intent(
						"android.intent.action.PERSONAL_DETAILS_CHANGED");
				LocalBroadcastManager.getInstance(getActivity())
						.sendBroadcast(intentPersonal);
			}else if (!TextUtils.isEmpty(result)&&"cart".equals(result)){
				//通知购物车刷新
				Intent intentCart = new Intent("MyShoppingCartFragment");
				getActivity().sendBroadcast(intentCart);
			}
		}

		@JavascriptInterface
		public void showToast(String result) {
			if (!TextUtils.isEmpty(result)) {
				ToastManager.showShort(getActivity(), result);
			}
		}

	}

	/**
	 * Shows progress and the page title, and routes file inputs to the upload dialog.
	 */
	public class ReWebChomeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The progress is passed through mHandler; at 100 the bar is hidden directly, and the
			// share button and cancel button are shown, the latter only when history exists.
			Message msg = new Message();
			msg.arg1 = newProgress;
			mHandler.sendMessage(msg);
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
				mIvShare.setVisibility(View.VISIBLE);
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
			if (!TextUtils.isEmpty(title)) {
				if (mTvTitle != null) {
					mTvTitle.setText(title);
				}
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			LogManager.logI(MainHtmlFragment.class,
					"in openFile Uri Callback");
			mUploadMessage = uploadMsg;
			mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
			DialogUtils.getInstance(getActivity())
					.showHtmlHeadUploadImageDialog(
							getActivity(), mTakePhotoPath,
							mUploadMessage, mUploadMessageArray);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			LogManager.logI(MainHtmlFragment.class,
					"in openFile Uri Callback has accept Type" + acceptType);
			mUploadMessage = uploadMsg;
			mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
			DialogUtils.getInstance(getActivity())
					.showHtmlHeadUploadImageDialog(
							getActivity(), mTakePhotoPath,
							mUploadMessage, mUploadMessageArray);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			LogManager.logI(MainHtmlFragment.class,
					"in openFile Uri Callback has accept Type" + acceptType
							+ "has capture" + capture);
			mUploadMessage = uploadMsg;
			mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
			DialogUtils.getInstance(getActivity())
					.showHtmlHeadUploadImageDialog(
							getActivity(), mTakePhotoPath,
							mUploadMessage, mUploadMessageArray);
		}

		@SuppressLint("NewApi")
        @Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			LogManager.logI(MainHtmlFragment.class, "file chooser params\uff1a"
					+ fileChooserParams.toString());
			// Returning true tells the WebView the app now owns filePathCallback, which
			// onActivityResult answers later.
			mUploadMessageArray = filePathCallback;
			mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
			DialogUtils.getInstance(getActivity())
					.showHtmlHeadUploadImageDialog(
							getActivity(), mTakePhotoPath,
							mUploadMessage, mUploadMessageArray);
			return true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri result = null;
		// Request code 1 handles a picked file and 2 a camera photo; each failure path answers
		// every pending callback with null and clears it, so the page is not left waiting.
		switch (requestCode) {
		case 1:
			// file callback
			if (null == mUploadMessage && null == mUploadMessageArray) {
				return;
			}
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			if (result == null) {
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (null != mUploadMessageArray) {
					mUploadMessageArray.onReceiveValue(null);
					mUploadMessageArray = null;
				}
				return;
			}
			// The content Uri is resolved to a file path and sent to the page as a file Uri; an
			// empty path counts as failure.
			String path = HtmlFileUtils.getPath(getActivity(), result);
			if (TextUtils.isEmpty(path)) {
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (null != mUploadMessageArray) {
					mUploadMessageArray.onReceiveValue(null);
					mUploadMessageArray = null;
				}
				return;
			}
			File file = new File(path);
			Uri uri = Uri.fromFile(file);
			LogManager.logI(
					MainHtmlFragment.class,
					"onActivityResult after parser uri:"
							+ uri.toString());
			// On Lollipop and above only the array callback is answered, below it only the single
			// one; the other one stays as it is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (null != mUploadMessageArray) {
					mUploadMessageArray.onReceiveValue(new Uri[] { uri });
					mUploadMessageArray = null;
				}
			} else {
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				}
			}
			break;
		case 2:
			// camera callback
			if (null == mUploadMessage && null == mUploadMessageArray) {
				return;
			}
			File picture = null;
			// The photo is expected under external storage at the name chosen when the chooser
			// opened; if no such file exists, for example when the camera was left without a shot,
			// null is sent.
			picture = new File(Environment.getExternalStorageDirectory(),
					mTakePhotoPath);
			if (!picture.isFile() || !picture.exists()) {
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (null != mUploadMessageArray) {
					mUploadMessageArray.onReceiveValue(null);
					mUploadMessageArray = null;
				}
				return;
			}
			Uri uriPic = Uri.fromFile(picture);
			LogManager.logI(
					MainHtmlFragment.class,
					"onActivityResult after parser uri:" + uriPic.toString());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (null != mUploadMessageArray) {
					mUploadMessageArray.onReceiveValue(new Uri[] { uriPic });
					mUploadMessageArray = null;
				}
			} else {
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(uriPic);
					mUploadMessage = null;
				}
			}
			break;
		default:

			break;
		}
		// A cancel still clears any callback left pending, including for request codes other than
		// 1 and 2.
		if (resultCode == Activity.RESULT_CANCELED) {
    		if (null != mUploadMessage) {
    			mUploadMessage.onReceiveValue(null);
    			mUploadMessage = null;
    		}
    		if (null != mUploadMessageArray) {
    			mUploadMessageArray.onReceiveValue(null);
    			mUploadMessageArray = null;
    		}
    	}
	}
}
