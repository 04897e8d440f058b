/*
 * Wraps AsyncTaskLoader so that each load runs loadInBackgroundImpl and yields a LoaderResult
 * holding either data or an exception. forceRefresh and forceLoad set the refresh flag before
 * starting a load; the flag is passed to the subclass and read by the callbacks. The last
 * successful result is kept, and data no longer in use goes to onReleaseData on replacement,
 * cancel or reset.
 */
package com.wowpower.tools.view.adapterview;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.norralin.mall.loader.LoaderResult;

/**
 * 后台加载器。子类在loadInBackgroundImpl中加载数据；抛出的异常包装在LoaderResult中交给回调，
 * 不会中断加载器。forceRefresh发起的加载以isRefresh为true执行，其结果在BaseLoaderCallbacks中
 * 以isReload为true回调。
 */
public abstract class BaseTaskLoader<D> extends AsyncTaskLoader<LoaderResult<D>> {

	/** 最近一次成功的结果 */
	private LoaderResult<D> mResult = null;

	/** 当前（最近一次发起的）加载是否为刷新 */
	private volatile boolean mIsRefresh = false;

	/**
	 * True from onForceLoad until a result is delivered or the loader is reset; onStartLoading
	 * checks it to avoid starting a second load.
	 */
	private volatile boolean mIsLoading = false;

	public BaseTaskLoader(Context context) {
		super(context);
	}

	/**
	 * 在后台线程加载数据
	 *
	 * @param isRefresh 是否由forceRefresh发起
	 */
	protected abstract D loadInBackgroundImpl(boolean isRefresh) throws Exception;

	/**
	 * 结果不再使用时调用，用于释放数据占用的资源。
	 */
	protected abstract void onReleaseData(D data);

	/**
	 * 重新加载，结果作为刷新结果回调。
	 */
	public void forceRefresh() {
		mIsRefresh = true;
		// Calls the parent directly, because the overridden forceLoad would set the flag back to
		// false.
		super.forceLoad();
	}

	@Override
	public void forceLoad() {
		mIsRefresh = false;
		super.forceLoad();
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * 最近一次发起的加载是否为刷新，即回调中的isReload。
	 */
	boolean isRefresh() {
		return mIsRefresh;
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		mIsLoading = true;
	}

	@Override
	public LoaderResult<D> loadInBackground() {
		try {
			// A caught exception becomes the result instead of escaping the loader thread.
			return new LoaderResult<D>(null, loadInBackgroundImpl(mIsRefresh));
		} catch (Exception e) {
			return new LoaderResult<D>(e, null);
		}
	}

	/**
	 * 结果总是交给LoaderManager：界面停止期间到达的结果在界面重新可见时回调，且只回调一次。
	 */
	@Override
	public void deliverResult(LoaderResult<D> result) {
		mIsLoading = false;
		// After reset nobody receives results, so the data is freed instead.
		if (isReset()) {
			release(result);
			return;
		}
		// Failures do not replace the kept result.
		if (result.getException() == null) {
			final LoaderResult<D> old = mResult;
			mResult = result;
			// The old data is freed only when it is a different object, since the new result may
			// reuse it.
			if (old != null && old.getData() != result.getData()) {
				release(old);
			}
		}
		super.deliverResult(result);
	}

	/**
	 * 还没有成功的结果且没在加载时才加载：已有的结果由LoaderManager交给新的回调。
	 */
	@Override
	protected void onStartLoading() {
		if (mResult == null && !mIsLoading) {
			forceLoad();
		}
	}

	@Override
	public void onCanceled(LoaderResult<D> result) {
		release(result);
	}

	@Override
	protected void onReset() {
		cancelLoad();
		mIsLoading = false;
		if (mResult != null) {
			release(mResult);
			mResult = null;
		}
	}

	private void release(LoaderResult<D> result) {
		if (result != null && result.getData() != null) {
			onReleaseData(result.getData());
		}
	}

}
