/*
 * Shows a bottom share panel whose buttons, labels and icons come from an ordered list of platform
 * keys passed in the Intent, and hands a tapped key to the share library together with the title,
 * text, link and image from the other extras. Each button is parked at an off-screen offset in a
 * one-shot pre-draw listener and then animated back to its layout position. Leaving runs the
 * reverse animations, whose end listeners finish the activity with no transition. The share
 * callback reports the outcome with a toast and, depending on the extras, shows a lottery dialog,
 * sends a local broadcast or starts a gift request.
 */
package com.norralin.mall.view.activity.gooddetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.GetShareGift;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Single-screen activity; every button click, including close, is routed through onClick.
 */
public class ShareActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewGroup rootView;
	private View view;
	private TextView shareSinaWeiboTextView, shareWeixinTextView,
			shareWeixinCircleTextView, shareQQFriendTextView,
			shareQQQzonTextView, shareCloseTextView;
	private Context context;
	/**
	 * Screen position of the Sina button, read once in initUI; the Sina and close buttons' start
	 * offset, their in-animation and moveOutAnimWeibo all reuse it.
	 */
	private int[] location = new int[2];
	/**
	 * Milliseconds for every entry animation.
	 */
	private final int IN_ANIM_TIME = 400;
	/**
	 * Milliseconds for every exit animation; each exit animation finishes the activity when it
	 * ends.
	 */
	private final int OUT_ANIM_TIME = 300;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String imagePath;
	/**
	 * Only the value "1" enables the lottery dialog after a successful share, and only together
	 * with canShareLucky.
	 */
	private String bizType;
	private String canShareLucky;
	/**
	 * Ordered platform keys such as "WEIXIN" or "QZONE"; its size decides which buttons stay
	 * visible and its order decides which button gets which key.
	 */
	private ArrayList<String> arrayList = null;
	private String htmlFlat;// 分享成功后通知webview的状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, hence before super.onCreate and
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		// The inflated root is kept in a field because the lottery dialog needs it as its anchor
		// view.
		view = LayoutInflater.from(context).inflate(R.layout.activity_share,
				null);
		setContentView(view);
		imagePath = getIntent().getStringExtra("imagePath");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareContent = getIntent().getStringExtra("shareContent");
		shareUrl = getIntent().getStringExtra("shareUrl");
		bizType = getIntent().getStringExtra("bizType");
		canShareLucky = getIntent().getStringExtra("canShareLucky");
		arrayList = new ArrayList<String>();
		arrayList = getIntent().getStringArrayListExtra("arrayList");
		htmlFlat = getIntent().getStringExtra("html");
		initUI();
	}

	private void initUI() {
		shareSinaWeiboTextView = (TextView) findViewById(R.id.tv_share_sina_weibo);
		shareSinaWeiboTextView.setOnClickListener(this);
		shareCloseTextView = (TextView) findViewById(R.id.tv_share_close);
		shareCloseTextView.setOnClickListener(this);
		shareWeixinTextView = (TextView) findViewById(R.id.tv_share_weixin);
		shareWeixinTextView.setOnClickListener(this);
		shareWeixinCircleTextView = (TextView) findViewById(R.id.tv_share_weixin_circle);
		shareWeixinCircleTextView.setOnClickListener(this);
		shareQQFriendTextView = (TextView) findViewById(R.id.tv_share_qq_friend);
		shareQQFriendTextView.setOnClickListener(this);
		shareQQQzonTextView = (TextView) findViewById(R.id.tv_share_qq_qzon);
		shareQQQzonTextView.setOnClickListener(this);

		// Hides buttons from the end of the grid down to the list size, e.g. size 3 hides Sina and
		// QZone, leaving three slots for three keys. Sizes 0 and 5 or more hide nothing here.
		if (arrayList != null) {
			if (arrayList.size() == 4) {
				shareSinaWeiboTextView.setVisibility(View.GONE);
			} else if (arrayList.size() == 3) {
				shareSinaWeiboTextView.setVisibility(View.GONE);
				shareQQQzonTextView.setVisibility(View.GONE);
			} else if (arrayList.size() == 2) {
				shareSinaWeiboTextView.setVisibility(View.GONE);
				shareQQQzonTextView.setVisibility(View.GONE);
				shareQQFriendTextView.setVisibility(View.GONE);
			} else if (arrayList.size() == 1) {
				shareSinaWeiboTextView.setVisibility(View.GONE);
				shareQQQzonTextView.setVisibility(View.GONE);
				shareQQFriendTextView.setVisibility(View.GONE);
				shareWeixinCircleTextView.setVisibility(View.GONE);
			}
		}

		// 设置传进来的分享方式
		if (arrayList != null) {
			// Keys fill the four grid buttons in order: index 0 goes to the first WeChat-labelled
			// slot, 1 to the second, and so on. For example ["QQ","WEIXIN"] gives the first slot
			// the QQ label and tag. Indices past 3 are ignored, so a slot's view id does not tell
			// which platform it shares to; onClick reads the tag for that reason.
			for (int i = 0; i < arrayList.size(); i++) {
				if (i == 0) {
					shareWeixinTextView.setTag(arrayList.get(i));
					setShareText(arrayList.get(i), shareWeixinTextView);
				} else if (i == 1) {
					shareWeixinCircleTextView.setTag(arrayList.get(i));
					setShareText(arrayList.get(i), shareWeixinCircleTextView);
				} else if (i == 2) {
					shareQQFriendTextView.setTag(arrayList.get(i));
					setShareText(arrayList.get(i), shareQQFriendTextView);
				} else if (i == 3) {
					shareQQQzonTextView.setTag(arrayList.get(i));
					setShareText(arrayList.get(i), shareQQQzonTextView);
				}
			}
		}

		rootView = (ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content);
		// Each pre-draw listener removes itself so the offset is applied only once, at the first
		// draw after layout, when getHeight is known. Returning false cancels that frame, so the
		// button is never drawn at its final spot first. With screenWidth 1080 and height 100 this
		// button starts at (-540, -200).
		shareWeixinTextView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						shareWeixinTextView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						shareWeixinTextView
								.setTranslationX(-BaseNetController.screenWidth / 2);
						shareWeixinTextView.setTranslationY(-shareWeixinTextView
								.getHeight() * 2);
						return false;
					}
				});
		// Read before the listeners below run, so the Sina and close buttons start from whatever
		// position this call returns at this point.
		shareSinaWeiboTextView.getLocationOnScreen(location);
		shareSinaWeiboTextView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						shareSinaWeiboTextView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						shareSinaWeiboTextView.setTranslationX(location[0]);
						shareSinaWeiboTextView
								.setTranslationY(shareSinaWeiboTextView
										.getHeight() * 2);
						return false;
					}
				});
		shareCloseTextView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						shareCloseTextView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						shareCloseTextView.setTranslationX(location[0]);
						shareCloseTextView.setTranslationY(shareCloseTextView
								.getHeight() * 2);
						return false;
					}
				});

		shareWeixinCircleTextView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						shareWeixinCircleTextView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						shareWeixinCircleTextView
								.setTranslationX(BaseNetController.screenWidth / 2);
						shareWeixinCircleTextView
								.setTranslationY(-shareWeixinCircleTextView
										.getHeight() * 2);
						return false;
					}
				});

		shareQQFriendTextView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						shareQQFriendTextView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						shareQQFriendTextView
								.setTranslationX(-BaseNetController.screenWidth / 2);
						shareQQFriendTextView
								.setTranslationY(shareWeixinTextView.getHeight() * 2);
						return false;
					}
				});

		shareQQQzonTextView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						shareQQQzonTextView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						shareQQQzonTextView
								.setTranslationX(BaseNetController.screenWidth / 2);
						shareQQQzonTextView
								.setTranslationY(shareWeixinTextView.getHeight() * 2);
						return false;
					}
				});

		// Posted so the grid animation runs from the message queue rather than inside onCreate; it
		// animates from the offsets the listeners above set.
		shareWeixinTextView.post(new Runnable() {
			@Override
			public void run() {
				moveInAnim();
			}
		});

		// The Sina and close buttons get their own entry animation, posted the same way.
		shareSinaWeiboTextView.post(new Runnable() {
			@Override
			public void run() {
				moveInAnimWeibo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_weixin:
			// Tags hold the platform keys set from arrayList; trim strips surrounding whitespace
			// before the exact-match comparisons in shareWay.
			shareWay(shareWeixinTextView.getTag().toString().trim());
			break;
		case R.id.tv_share_weixin_circle:
			shareWay(shareWeixinCircleTextView.getTag().toString().trim());
			break;
		case R.id.tv_share_qq_friend:
			shareWay(shareQQFriendTextView.getTag().toString().trim());
			break;
		case R.id.tv_share_qq_qzon:
			shareWay(shareQQQzonTextView.getTag().toString().trim());
			break;
		case R.id.tv_share_sina_weibo:
			shareWay(shareSinaWeiboTextView.getTag().toString().trim());
			break;
		case R.id.tv_share_close:
			// Both exit paths run: moveOutAnimWeibo slides the Sina and close buttons away and
			// back slides the grid, and each finishes the activity when its animation ends.
			moveOutAnimWeibo();
			back();
			break;
		}
	}

	/**
	 * Animates the four grid buttons from their parked offsets back to translation 0 together,
	 * over IN_ANIM_TIME.
	 */
	private void moveInAnim() {
		ObjectAnimator friendAnimatorX = ObjectAnimator.ofFloat(
				shareWeixinTextView, "TranslationX", 0);
		ObjectAnimator friendAnimatorY = ObjectAnimator.ofFloat(
				shareWeixinTextView, "TranslationY", 0);

		ObjectAnimator timelineAnimatorX = ObjectAnimator.ofFloat(
				shareWeixinCircleTextView, "TranslationX", 0);
		ObjectAnimator timelineAnimatorY = ObjectAnimator.ofFloat(
				shareWeixinCircleTextView, "TranslationY", 0);
		ObjectAnimator qrcodeAnimatorX = ObjectAnimator.ofFloat(
				shareQQFriendTextView, "TranslationX", 0);
		ObjectAnimator qrcodeAnimatorY = ObjectAnimator.ofFloat(
				shareQQFriendTextView, "TranslationY", 0);
		ObjectAnimator copyAnimatorX = ObjectAnimator.ofFloat(
				shareQQQzonTextView, "TranslationX", 0);
		ObjectAnimator copyAnimatorY = ObjectAnimator.ofFloat(
				shareQQQzonTextView, "TranslationY", 0);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(IN_ANIM_TIME);
		set.playTogether(friendAnimatorX, friendAnimatorY, timelineAnimatorX,
				timelineAnimatorY, qrcodeAnimatorX, qrcodeAnimatorY,
				copyAnimatorX, copyAnimatorY);
		set.start();
	}

	/**
	 * Runs a view TranslateAnimation on the Sina and close buttons and, in parallel, object
	 * animators that bring their translation properties to 0.
	 */
	private void moveInAnimWeibo() {
		shareSinaWeiboTextView
				.setAnimation(translateAnimation(shareSinaWeiboTextView));
		shareCloseTextView
				.setAnimation(translateAnimation(shareCloseTextView));

		ObjectAnimator weiboAnimatorX = ObjectAnimator.ofFloat(
				shareSinaWeiboTextView, "TranslationX", 0);
		ObjectAnimator weiboAnimatorY = ObjectAnimator.ofFloat(
				shareSinaWeiboTextView, "TranslationY", 0);
		ObjectAnimator closeAnimatorX = ObjectAnimator.ofFloat(
				shareCloseTextView, "TranslationX", 0);
		ObjectAnimator closeAnimatorY = ObjectAnimator.ofFloat(
				shareCloseTextView, "TranslationY", 0);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(IN_ANIM_TIME);
		set.playTogether(weiboAnimatorX, weiboAnimatorY, closeAnimatorX,
				closeAnimatorY);
		set.start();
	}

	/**
	 * Sends the Sina and close buttons back to their start offsets, then finishes the activity
	 * with no window transition.
	 */
	private void moveOutAnimWeibo() {
		ObjectAnimator weiboAnimatorX = ObjectAnimator.ofFloat(
				shareSinaWeiboTextView, "TranslationX", location[0]);
		ObjectAnimator weiboAnimatorY = ObjectAnimator.ofFloat(
				shareSinaWeiboTextView, "TranslationY",
				shareSinaWeiboTextView.getHeight() * 2);
		ObjectAnimator closeAnimatorX = ObjectAnimator.ofFloat(
				shareCloseTextView, "TranslationX", location[0]);
		ObjectAnimator closeAnimatorY = ObjectAnimator.ofFloat(
				shareCloseTextView, "TranslationY",
				shareCloseTextView.getHeight() * 2);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(OUT_ANIM_TIME);
		set.playTogether(weiboAnimatorX, weiboAnimatorY, closeAnimatorX,
				closeAnimatorY);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		set.start();
	}

	/**
	 * Mirrors the start offsets from initUI, half a screen left or right and two button heights up
	 * or down; only the first button's height is used for the Y offsets of the other three.
	 */
	private void moveOutAnim(boolean isFinishActivity) {

		ObjectAnimator friendAnimatorX = ObjectAnimator
				.ofFloat(shareWeixinTextView, "TranslationX",
						-BaseNetController.screenWidth / 2);
		ObjectAnimator friendAnimatorY = ObjectAnimator.ofFloat(
				shareWeixinTextView, "TranslationY", -shareWeixinTextView
						.getHeight() * 2);

		ObjectAnimator timelineAnimatorX = ObjectAnimator.ofFloat(
				shareWeixinCircleTextView, "TranslationX",
				BaseNetController.screenWidth / 2);
		ObjectAnimator timelineAnimatorY = ObjectAnimator.ofFloat(
				shareWeixinCircleTextView, "TranslationY", -shareWeixinTextView
						.getHeight() * 2);
		ObjectAnimator qrcodeAnimatorX = ObjectAnimator
				.ofFloat(shareQQFriendTextView, "TranslationX",
						-BaseNetController.screenWidth / 2);
		ObjectAnimator qrcodeAnimatorY = ObjectAnimator.ofFloat(
				shareQQFriendTextView, "TranslationY", shareWeixinTextView
						.getHeight() * 2);
		ObjectAnimator copyAnimatorX = ObjectAnimator
				.ofFloat(shareQQQzonTextView, "TranslationX",
						BaseNetController.screenWidth / 2);
		ObjectAnimator copyAnimatorY = ObjectAnimator.ofFloat(
				shareQQQzonTextView, "TranslationY", shareWeixinTextView
						.getHeight() * 2);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(OUT_ANIM_TIME);
		set.playTogether(friendAnimatorX, friendAnimatorY, timelineAnimatorX,
				timelineAnimatorY, qrcodeAnimatorX, qrcodeAnimatorY,
				copyAnimatorX, copyAnimatorY);
		// With false the grid only slides out and the activity stays open; back always passes
		// true.
		if (isFinishActivity) {
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					finish();
					overridePendingTransition(0, 0);
				}
			});
		}
		set.start();
	}

	private void back() {
		moveOutAnim(true);
	}

	/**
	 * super is not called, so the activity closes only when these exit animations end, not at
	 * once.
	 */
	@Override
	public void onBackPressed() {
		back();
		moveOutAnimWeibo();
	}

	private TranslateAnimation translateAnimation(TextView textView) {
		// Arguments are fromX, toX, fromY, toY: from (0, twice the height) to the position saved
		// in location.
		TranslateAnimation translate = new TranslateAnimation(0, location[0],
				textView.getHeight() * 2, location[1]);
		translate.setDuration(IN_ANIM_TIME);
		// When the animation ends the view falls back to its property-based translation instead of
		// keeping the animation's end offset.
		translate.setFillAfter(false);
		return translate;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share library gets the result of the share screens it opened; it then calls
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 通过shareurl选择不同的分享方式
	 * 
	 * @param shareUrl
	 */
	private void shareWay(String shareUrl) {
		// Falls back to the launcher icon when no image path was passed, so every share carries an
		// image.
		UMImage image = null;
		if (!TextUtils.isEmpty(imagePath)) {
			image = new UMImage(this, imagePath);
		} else {
			image = new UMImage(this, R.drawable.ic_launcher);
		}

		// The parameter is a platform key and shadows the field; this.shareUrl is the link being
		// shared. A key that matches none of the branches shares nothing.
		if (shareUrl.equals("WEIXIN")) {
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(umShareListener).withMedia(image)
					.withTitle(shareTitle).withText(shareContent)
					.withTargetUrl(this.shareUrl).share();
		} else if (shareUrl.equals("WEIXIN_CIRCLE")) {
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener).withMedia(image)
					.withTitle(shareTitle).withText(shareContent)
					.withTargetUrl(this.shareUrl).share();
		} else if (shareUrl.equals("QQ")) {
			new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
					.setCallback(umShareListener).withMedia(image)
					.withTitle(shareTitle).withText(shareContent)
					.withTargetUrl(this.shareUrl).share();
		} else if (shareUrl.equals("QZONE")) {
			new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
					.setCallback(umShareListener).withMedia(image)
					.withTitle(shareTitle).withText(shareContent)
					.withTargetUrl(this.shareUrl).share();
		} else if (shareUrl.equals("SINA")) {
			// This branch sends the title as the text and leaves out shareContent and withTitle.
			new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
					.setCallback(umShareListener).withText(shareTitle)
					.withMedia(image).withTargetUrl(this.shareUrl).share();
		}
	}

	/**
	 * 设置下文字，设置上背景
	 * 
	 * @param shareUrl
	 * @param tv
	 */
	private void setShareText(String shareUrl, TextView tv) {
		Drawable drawable = null;
		// Maps a platform key to the button's label and to the icon drawn above the text.
		if (shareUrl.equals("WEIXIN")) {
			tv.setText(getResources().getString(R.string.share_weixin_friends));
			drawable = getResources().getDrawable(R.drawable.share_weixin);
		} else if (shareUrl.equals("WEIXIN_CIRCLE")) {
			tv.setText(getResources().getString(R.string.share_weixin_circle));
			drawable = getResources().getDrawable(R.drawable.share_weixin_circle);
		} else if (shareUrl.equals("QQ")) {
			tv.setText(getResources().getString(R.string.share_qq_friends));
			drawable = getResources().getDrawable(R.drawable.share_qq_friend);
		} else if (shareUrl.equals("QZONE")) {
			tv.setText(getResources().getString(R.string.share_qq_qzon));
			drawable = getResources().getDrawable(R.drawable.share_qq_qzon);
		} else if (shareUrl.equals("SINA")) {
			tv.setText(getResources().getString(R.string.share_sina));
			drawable = getResources()
					.getDrawable(R.drawable.share_sina_weibo);
		} 
		
		// Width comes from the intrinsic width and height from getMinimumHeight, which for most
		// bitmap drawables equals the intrinsic height.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
		tv.setCompoundDrawables(null, drawable, null, null);
		

	}

	/**
	 * Share library callback; the three outcomes differ in whether the panel closes and which
	 * broadcast, if any, is sent.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(
					ShareActivity.this,
					ShareActivity.this.getResources().getString(
							R.string.good_share_success), Toast.LENGTH_SHORT)
					.show();
			
			
			// The lottery dialog appears only when bizType is "1" and canShareLucky is
			// "SHARE_LUCKY"; a null or empty value in either skips it.
			if (!(TextUtils.isEmpty(bizType)) && bizType.equals("1")) {
				if (!TextUtils.isEmpty(canShareLucky)
						&& canShareLucky.equals("SHARE_LUCKY")) {
					DialogUtils dialog = DialogUtils
							.getInstance(ShareActivity.this);
					dialog.lotteryShowDialog(ShareActivity.this, ShareActivity.this.view);
				}

			}
			
			
			// The panel is hidden right away; it stays open only when no flag or group id below
			// triggers the exit animations.
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			// The "html" extra picks the success broadcast and closes the panel; the platform enum
			// name goes along as "platform". Any other value, including null, sends nothing and
			// leaves the activity open.
			if ("htmlActivity".equals(htmlFlat)) {
				moveOutAnimWeibo();
				back();

				Intent intent = new Intent(
						"android.intent.action.HTML_NOTICE_WEB_SUCCESS");// 广播
				intent.putExtra("platform", platform.name());
				LocalBroadcastManager.getInstance(ShareActivity.this)
						.sendBroadcast(intent);
			} else if ("htmlFragment".equals(htmlFlat)) {
				moveOutAnimWeibo();
				back();
				
				Intent intent = new Intent(
						"android.intent.action.HTML_NOTICE_WEB_FRAGMENT_SUCCESS");// 广播
				intent.putExtra("platform", platform.name());
				LocalBroadcastManager.getInstance(ShareActivity.this)
						.sendBroadcast(intent);
			} else if ("TopicHtmlActivity".equals(htmlFlat)) {
				moveOutAnimWeibo();
				back();
				
				Intent intent = new Intent(
						"android.intent.action.HTML_NOTICE_TOPIC_SUCCESS");// 广播
				intent.putExtra("platform", platform.name());
				LocalBroadcastManager.getInstance(ShareActivity.this)
						.sendBroadcast(intent);
			}
			
			
			// When a group id was passed, a successful share closes the panel and starts the gift
			// request for that id. This check is independent of the html branches above.
			String groupId = getIntent().getStringExtra("OVER_GROUP_ID");
			if(groupId!=null){
				moveOutAnimWeibo();
				back();
				new GetShareGift(groupId).execute();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(
					ShareActivity.this,
					ShareActivity.this.getResources().getString(
							R.string.good_share_failure), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(
					ShareActivity.this,
					ShareActivity.this.getResources().getString(
							R.string.good_share_cancel), Toast.LENGTH_SHORT)
					.show();
			// A cancel always closes the panel, then sends the html flag's cancel broadcast, which
			// has no platform extra.
			moveOutAnimWeibo();
			back();
			if ("htmlActivity".equals(htmlFlat)) {
				Intent intent = new Intent(
						"android.intent.action.HTML_NOTICE_WEB_CANCEL");// 广播
				LocalBroadcastManager.getInstance(ShareActivity.this)
						.sendBroadcast(intent);
			} else if ("htmlFragment".equals(htmlFlat)) {
				Intent intent = new Intent(
						"android.intent.action.HTML_NOTICE_WEB_FRAGMENT_CANCEL");// 广播
				LocalBroadcastManager.getInstance(ShareActivity.this)
						.sendBroadcast(intent);
			}else if ("TopicHtmlActivity".equals(htmlFlat)) {
				Intent intent = new Intent(
						"android.intent.action.HTML_NOTICE_TOPIC_CANCEL");// 广播
				LocalBroadcastManager.getInstance(ShareActivity.this)
						.sendBroadcast(intent);
			}
		}
	};
}
