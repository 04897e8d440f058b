/*
 * Turns the loader into a pager: each load computes the start offset and page number from the
 * number of items loaded, asks the subclass for that page, and either replaces or merges the data.
 * mCount, mData and the loaded-all and page-failure flags carry state between loads.
 * bindPageLoading lets a list trigger the next page when scrolled to its end.
 */
package com.wowpower.tools.view.adapterview;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 分页加载器。第一次加载和刷新都从第1页开始，结果只含该页；forcePageLoad加载下一页，
 * 结果为merge(已加载的数据, 新的一页)。某一页的条数少于pageSize时，视为已加载全部。
 */
public abstract class BaseTaskPageLoader<D> extends BaseTaskLoader<D> {

	/**
	 * 列表滚动到底部时回调，由bindPageLoading绑定。
	 */
	public interface OnPageLoading {
		void onPageLoading(AdapterView<? extends Adapter> parent);
	}

	/**
	 * Must be greater than zero, since the start offset is divided by it.
	 */
	private final int mPageSize;

	/** 已加载的全部数据 */
	private D mData = null;

	/** 已加载的条数 */
	private int mCount = 0;

	private volatile boolean mIsLoadedAll = false;

	private volatile boolean mIsPageException = false;

	public BaseTaskPageLoader(Context context, int pageSize) {
		super(context);
		mPageSize = pageSize;
	}

	/**
	 * 在后台线程加载一页
	 *
	 * @param isRefresh 是否为刷新（刷新从第1页重新加载）
	 * @param start 已加载的条数，即本页第一条的位置，刷新时为0
	 * @param page 本页页码，从1开始
	 */
	protected abstract D loadPageInBackground(boolean isRefresh, int start, int page) throws Exception;

	/**
	 * 一页数据的条数，与pageSize比较以判断是否还有下一页。
	 */
	protected abstract int getCount(D data);

	/**
	 * 把新的一页合并到已加载的数据之后，返回合并后的数据。
	 */
	protected abstract D merge(D old, D add);

	/**
	 * 加载下一页
	 */
	public void forcePageLoad() {
		forceLoad();
	}

	public boolean isLoadedAll() {
		return mIsLoadedAll;
	}

	/**
	 * 最近一次翻页（非刷新）加载是否失败，直到下一次加载成功
	 */
	public boolean isPageException() {
		return mIsPageException;
	}

	@Override
	protected D loadInBackgroundImpl(boolean isRefresh) throws Exception {
		final int start = isRefresh ? 0 : mCount;
		D page;
		try {
			// Example: with pageSize 20 and 40 items loaded, start is 40 and page is 3; a refresh
			// gives start 0 and page 1.
			page = loadPageInBackground(isRefresh, start, start / mPageSize + 1);
		} catch (Exception e) {
			// 刷新失败时已加载的数据不变，翻页不受影响
			if (!isRefresh) {
				mIsPageException = true;
			}
			throw e;
		}
		mIsPageException = false;
		final int count = getCount(page);
		// Start 0 covers both the first load and refreshes, whose page replaces the data.
		mData = start == 0 ? page : merge(mData, page);
		mCount = start + count;
		// Example: pageSize 20 and 7 items returned means nothing more is expected.
		mIsLoadedAll = count < mPageSize;
		return mData;
	}

	/**
	 * 列表滚动到最后一项可见时，延迟delayMillis毫秒回调listener.onPageLoading。
	 */
	public static void bindPageLoading(final AbsListView listView, final OnPageLoading listener,
			final long delayMillis) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private final Runnable mPageLoading = new Runnable() {
				@Override
				public void run() {
					listener.onPageLoading(listView);
				}
			};

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires when the last item is visible; an empty list never triggers it.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Repeated scroll events restart the delay, so one callback runs after
					// scrolling settles at the end.
					view.removeCallbacks(mPageLoading);
					view.postDelayed(mPageLoading, delayMillis);
				}
			}
		});
	}

}
