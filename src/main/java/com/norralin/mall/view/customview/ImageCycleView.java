package com.norralin.mall.view.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.model.ADInfo;
import com.norralin.mall.util.DensityUtil;

import java.util.ArrayList;

/**
 * 轮播图: pages the ADInfo pictures in a loop, moving on by itself every 3 seconds (not while
 * touched), with a row of points at the bottom marking the current one. Each picture is loaded by
 * the listener's displayImage, and a tap goes to its onImageClick.
 */
public class ImageCycleView extends FrameLayout {

	private static final int DELAY = 3000;

	private final CycleViewPager mPager;
	private final LinearLayout mPoints;
	private final Handler mHandler = new Handler();

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			startTimer();
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new CycleViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPoints = new LinearLayout(context);
		LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		pointsParams.bottomMargin = DensityUtil.dip2px(context, 10);
		addView(mPoints, pointsParams);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int count = mPoints.getChildCount();
				for (int i = 0; i < count; i++) {
					mPoints.getChildAt(i).setBackgroundResource((position - 1 + count) % count == i
							? R.drawable.good_detail_select_point : R.drawable.good_detail_default_point);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startTimer();
				}
			}
		});
	}

	/**
	 * Shows the pictures of adList; isForwardSale does not change how they are shown.
	 */
	public void setImageResources(final ArrayList<ADInfo> adList, final ImageCycleViewListener listener,
			boolean isForwardSale) {
		mPoints.removeAllViews();
		for (int i = 0; i < adList.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 10),
					DensityUtil.dip2px(getContext(), 10));
			params.setMargins(5, 0, 10, 0);
			point.setBackgroundResource(i == 0 ? R.drawable.good_detail_select_point
					: R.drawable.good_detail_default_point);
			mPoints.addView(point, params);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				SimpleDraweeView view = new SimpleDraweeView(getContext());
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(adList.get(position), position, v);
					}
				});
				container.addView(view);
				listener.displayImage(adList.get(position).getUrl(), view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		startTimer();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startTimer();
		} else {
			mHandler.removeCallbacks(mNextPage);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}

	private void startTimer() {
		mHandler.removeCallbacks(mNextPage);
		// Only two pictures or more cycle; the pager holds two pages more than pictures.
		if (mPager.getAdapter() != null && mPager.getAdapter().getCount() > 3) {
			mHandler.postDelayed(mNextPage, DELAY);
		}
	}

	public interface ImageCycleViewListener {

		/**
		 * 显示图片
		 */
		void displayImage(String imageURL, SimpleDraweeView imageView);

		/**
		 * 点击图片
		 */
		void onImageClick(ADInfo info, int postion, View imageView);
	}
}
