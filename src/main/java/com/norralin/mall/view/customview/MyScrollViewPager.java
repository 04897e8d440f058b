package com.norralin.mall.view.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An advert banner: pages the given views, shows one point per page under them (the current one
 * in the selected look) and, with an interval above 0, moves on by itself every interval ms,
 * going back to the first page after the last.
 */
public class MyScrollViewPager extends MyViewPager {

	private final Handler mHandler = new Handler();
	private final List<View> mPoints = new ArrayList<View>();
	private int mSelectedRes;
	private int mNormalRes;
	private int mInterval;
	private boolean mTimerOn;

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public MyScrollViewPager(Context context) {
		super(context);
		init();
	}

	public MyScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	/**
	 * Shows views as the pages. For each page a point is inflated from pointLayout into pointGroup;
	 * the view pointId in it gets selectedRes or normalRes as background.
	 */
	public void start(Activity activity, final List<View> views, int interval, LinearLayout pointGroup,
			int pointLayout, int pointId, int selectedRes, int normalRes) {
		stopTimer();
		mSelectedRes = selectedRes;
		mNormalRes = normalRes;
		mInterval = interval;
		pointGroup.removeAllViews();
		mPoints.clear();
		for (int i = 0; i < views.size(); i++) {
			View point = LayoutInflater.from(activity).inflate(pointLayout, pointGroup, false);
			pointGroup.addView(point);
			mPoints.add(point.findViewById(pointId));
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectPoint(getCurrentItem());
		if (interval > 0) {
			mTimerOn = true;
			mHandler.postDelayed(mNextPage, interval);
		}
	}

	/**
	 * Stops the automatic paging.
	 */
	public void stopTimer() {
		mTimerOn = false;
		mHandler.removeCallbacks(mNextPage);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTimerOn) {
			mHandler.removeCallbacks(mNextPage);
			mHandler.postDelayed(mNextPage, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}

	private void selectPoint(int position) {
		for (int i = 0; i < mPoints.size(); i++) {
			mPoints.get(i).setBackgroundResource(i == position ? mSelectedRes : mNormalRes);
		}
	}
}
