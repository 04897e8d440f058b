package com.norralin.mall.view.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that loops. The adapter given is wrapped with one more page at each end: page 0
 * shows the last picture and page count + 1 the first, so pages 1 to count are the pictures. When
 * a swipe settles on an end page the pager jumps, without animation, to the same picture inside.
 */
public class CycleViewPager extends ViewPager {

	private boolean mCanScroll = true;

	public CycleViewPager(Context context) {
		this(context, null);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				PagerAdapter adapter = getAdapter();
				if (state != SCROLL_STATE_IDLE || adapter == null || adapter.getCount() == 0) {
					return;
				}
				int count = adapter.getCount() - 2;
				if (getCurrentItem() == 0) {
					setCurrentItem(count, false);
				} else if (getCurrentItem() == count + 1) {
					setCurrentItem(1, false);
				}
			}
		});
	}

	/**
	 * false stops the user from swiping; the pages still change through setCurrentItem.
	 */
	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter == null ? null : new CycleAdapter(adapter));
		setCurrentItem(1, false);
	}

	private static class CycleAdapter extends PagerAdapter {

		private final PagerAdapter mAdapter;

		CycleAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * The picture shown on a wrapped page.
		 */
		private int toInner(int position) {
			int count = mAdapter.getCount();
			return (position - 1 + count) % count;
		}

		@Override
		public int getCount() {
			int count = mAdapter.getCount();
			return count == 0 ? 0 : count + 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mAdapter.instantiateItem(container, toInner(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, toInner(position), object);
		}
	}
}
