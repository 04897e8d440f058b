package com.norralin.mall.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager for rows that a list detaches and attaches again as they scroll out and back in.
 * ViewPager's own onDetachedFromWindow cuts off a page scroll that is running, leaving the page
 * halfway; this one lets the scroll finish.
 */
public class NoDestroyViewPager extends ViewPager {

	public NoDestroyViewPager(Context context) {
		super(context);
	}

	public NoDestroyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// View's own onDetachedFromWindow does nothing, so skipping the chain only skips
		// ViewPager's abort.
	}
}
