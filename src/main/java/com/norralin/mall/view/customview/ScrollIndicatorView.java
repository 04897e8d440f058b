package com.norralin.mall.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of tabs over a ViewPager (joined by IndicatorViewPager). A tap on a
 * tab opens its page; while the pages are swiped the tabs restyle through the
 * OnTransitionTextListener and the row scrolls to keep the current tab in the middle.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

	private final LinearLayout mTabs;
	private OnTransitionTextListener mTransitionListener;
	private int mPosition;
	private float mOffset;

	public ScrollIndicatorView(Context context) {
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		mTransitionListener = listener;
		onPageScrolled(mPosition, mOffset);
	}

	/**
	 * Builds one tab per page from the adapter; a tap on tab i shows page i.
	 */
	void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager viewPager) {
		mTabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getViewForTab(i, null, mTabs);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab);
		}
		onPageScrolled(viewPager.getCurrentItem(), 0);
	}

	/**
	 * position is the page on the left of the swipe and offset (0 to 1) how far the next one has
	 * come in.
	 */
	void onPageScrolled(int position, float offset) {
		mPosition = position;
		mOffset = offset;
		int count = mTabs.getChildCount();
		for (int i = 0; i < count; i++) {
			View tab = mTabs.getChildAt(i);
			float percent = i == position ? 1 - offset : (i == position + 1 ? offset : 0);
			tab.setSelected(percent > 0.5f);
			if (mTransitionListener != null) {
				mTransitionListener.onTransition(tab, percent);
			}
		}
		if (position < count) {
			View current = mTabs.getChildAt(position);
			float center = current.getLeft() + current.getWidth() / 2f;
			if (position + 1 < count) {
				View next = mTabs.getChildAt(position + 1);
				center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
			}
			scrollTo((int) (center - getWidth() / 2f), 0);
		}
	}
}
