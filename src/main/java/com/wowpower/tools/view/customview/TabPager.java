/*
 * ViewPager that forwards page selection to one OnTabChangeListener and sizes the offscreen limit
 * from the adapter so every page stays alive.
 */
package com.wowpower.tools.view.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 标签页容器：每页一个Fragment（由PagerAdapter提供），页面切换时通知OnTabChangeListener，
 * 以便调用方更新自己的标签栏。所有标签页一直保留，切换时不重建。
 */
public class TabPager extends ViewPager {

	/**
	 * 选中的标签页改变时回调
	 */
	public interface OnTabChangeListener {
		void onTabSelected(int position);
	}

	private OnTabChangeListener mOnTabChangeListener = null;

	public TabPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Without a listener, selection changes are ignored.
				if (mOnTabChangeListener != null) {
					mOnTabChangeListener.onTabSelected(position);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			// Example: 4 pages give a limit of 4, an empty adapter gives 1; the count is read only
			// here, so pages added later are not covered.
			setOffscreenPageLimit(Math.max(1, adapter.getCount()));
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mOnTabChangeListener = listener;
	}

}
