/*
 * Shows a start-up advertisement taken from BaseNetController.START_ADV, then opens MainActivity.
 * For the pic media type it fills a ViewPager with one image per entry and adds indicator dots. It
 * also starts a Timer whose task sends the remaining seconds to mHandler once a second; the
 * handler updates the counter and opens MainActivity when it reaches 0. Tapping an image or the
 * skip area opens MainActivity at once, and each of these routes forwards the launching intent's
 * data and extras and finishes this activity. When START_ADV is null, only the layout is shown and
 * no listener or timer is set.
 */
package com.norralin.mall.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.StartAdvPic;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告页面
 * **/
public class AdvertisingActivity extends BaseActivity {

	private TextView mTvNum;

	/** 倒计时定时器 */
	private TimerTask mTimerTask;
	private Timer timer;

	private VideoView mVvAdvert;
	/**
	 * Number of ad pictures; it is the pager's page count and stays 0 unless the picture list is
	 * non-empty.
	 */
	private int mSize;

	// 负责对TextView 进行数字设置
	Handler mHandler = new Handler() {

		// This Handler is built with the default constructor while the activity is constructed on
		// the main thread. Messages sent from the Timer thread therefore run here, where views may
		// be touched; msg.what is the seconds left.
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// 通过msg 传递需要修改的值

			int i = msg.what;

			if (mTvNum != null) {
				mTvNum.setText(i + "");
			}

			// 当跳转到0时 进入系统
			if (i == 0) {
				
				// Forwarding data and extras lets MainActivity see what this activity was launched
				// with.
				Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
				intent.setData(getIntent().getData());
				Bundle b = getIntent().getExtras();
				if (b != null) {
					intent.putExtras(b);
				}

				startActivity(intent);
				finish();
			}
		}

	};

	private ViewPager mViewPager = null;
	private LinearLayout mLlPoint = null;
	private SimpleDraweeView mImageViews[] = null;

	private ImageView mTips[] = null;
	/**
	 * Countdown start in seconds; the timer task counts it down to 0.
	 */
	private int mCount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advertising);
		
		mLlPoint = (LinearLayout) findViewById(R.id.llStartAdvertBottomPoint);
		mViewPager = (ViewPager) findViewById(R.id.vpStartAdvertising);
		mVvAdvert = (VideoView) findViewById(R.id.vvStartAdvert);
		mTvNum = (TextView) findViewById(R.id.tvStartJumpNum);
		
		if(BaseNetController.START_ADV != null) {
			String showType = BaseNetController.START_ADV.getMediaType();

			// 图片
			if("pic".equals(showType)) {
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				mLlPoint.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.VISIBLE);
				mVvAdvert.setVisibility(View.GONE);

				if (BaseNetController.START_ADV.getAppPicList() != null && BaseNetController.START_ADV.getAppPicList().size() > 0) {

					// 点的图片
					mSize = BaseNetController.START_ADV.getAppPicList().size();
					mTips = new ImageView[mSize];
					for (int i = 0; i < mTips.length; i++) {

						ImageView imageView = new ImageView(this);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
						mTips[i] = imageView;

						if (i == 0) {
							imageView.setBackgroundResource(R.drawable.generic_advs_nav_point_selected);
						} else {
							imageView.setBackgroundResource(R.drawable.generic_advs_nav_point);
						}

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.advert_point_width), getResources()
								.getDimensionPixelOffset(R.dimen.advert_point_width)));
						layoutParams.leftMargin = 10;
						layoutParams.rightMargin = 10;

						mLlPoint.addView(imageView, layoutParams);
					}

					// With a single picture the dots are hidden.
					if (mSize > 1) {
						mLlPoint.setVisibility(View.VISIBLE);
					} else {
						mLlPoint.setVisibility(View.GONE);
					}

					mImageViews = new SimpleDraweeView[mSize];
					for (int i = 0; i < mImageViews.length; i++) {

						SimpleDraweeView imageView = new SimpleDraweeView(this);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);

						mImageViews[i] = imageView;

						final StartAdvPic startPic = BaseNetController.START_ADV.getAppPicList().get(i);
						imageView.setImageURI(Uri.parse(startPic.getAppPic()));
						
						// The drawee's hierarchy, not the ImageView scale type, decides how the
						// image is drawn, so FIT_XY is set here to stretch it to the page.
						GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
						.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
						.build();
						
						imageView.setHierarchy(genericDraweeHierarchy);
						
						imageView.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
								intent.setData(getIntent().getData());

								if (startPic != null) {
									intent.putExtra("appTitle", startPic.getAppTitle());
									intent.putExtra("appType", startPic.getAppType());
									intent.putExtra("appParam", startPic.getAppParam());
								}

								Bundle b = getIntent().getExtras();
								if (b != null) {
									// Launching extras are added after the picture's, so any
									// appTitle, appType or appParam already in them takes
									// precedence.
									intent.putExtras(b);
								}

								startActivity(intent);
								finish();
							}
						});
					}

					mViewPager.setAdapter(new MyPagerAdapter());

					mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						// Highlights the dot at the selected position and resets all the others.
						public void onPageSelected(int position) {

							for (int i = 0; i < mTips.length; i++) {

								if (position == i) {
									mTips[i].setBackgroundResource(R.drawable.generic_advs_nav_point_selected);
								} else {
									mTips[i].setBackgroundResource(R.drawable.generic_advs_nav_point);
								}
							}
						}

						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						public void onPageScrollStateChanged(int arg0) {

						}
					});
				}

				mTvNum.setText("" + mCount);

				// 开始倒计时
				timer = new Timer();

				mTimerTask = new TimerTask() {
					int i = mCount;

					public void run() {
						Message message = new Message();
						// The value starts at mCount, so with 5 the runs at 0, 1, … 5 s send 5, 4,
						// 3, 2, 1, 0. Later runs go negative and send nothing, though the timer
						// keeps firing until it is cancelled.
						message.what = i--;
						if (message.what >= 0) {
							mHandler.sendMessage(message);
						}

					}
				};

				timer.schedule(mTimerTask, 0, 1000);

			}

			LinearLayout llJump = (LinearLayout) findViewById(R.id.llStartJump);
			// The skip area is wired for any media type once START_ADV is set.
			llJump.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
					intent.setData(getIntent().getData());
					Bundle b = getIntent().getExtras();
					if (b != null) {
						intent.putExtras(b);
					}

					startActivity(intent);
					finish();
				}
			});
		}

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling stops the timer thread, so no more ticks are sent after the activity is
		// destroyed.
		if (timer != null) {

			timer.cancel();
			timer = null;
		}
	}

	class MyPagerAdapter extends PagerAdapter {

		public int getCount() {
			return mSize;
		}

		public boolean isViewFromObject(View arg0, Object obj) {
			return arg0 == obj;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			try {

				// destroyItem leaves pages attached, so re-adding a page that still has a parent
				// throws IllegalStateException, which the catch absorbs. The same view is returned
				// either way and serves as the page key checked by isViewFromObject.
				container.addView(mImageViews[position]);
			} catch (Exception e) {
			}
			return mImageViews[position];
		}

		public void destroyItem(ViewGroup container, int position, Object object) {

		}

	}

}
