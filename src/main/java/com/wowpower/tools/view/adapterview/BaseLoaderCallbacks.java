/*
 * Splits LoaderManager results into onLoadSuccess and onLoadFailure by whether the LoaderResult
 * holds an exception.
 */
package com.wowpower.tools.view.adapterview;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.norralin.mall.loader.LoaderResult;

/**
 * 把加载结果分成成功和失败两种回调。isReload为true表示结果来自BaseTaskLoader.forceRefresh。
 */
public abstract class BaseLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {

	@Override
	public void onLoadFinished(Loader<LoaderResult<D>> loader, LoaderResult<D> result) {
		// Loaders that are not BaseTaskLoader always report false; for the others the flag
		// reflects the load started last at the time the result arrives.
		final boolean isReload = loader instanceof BaseTaskLoader && ((BaseTaskLoader<?>) loader).isRefresh();
		if (result.getException() == null) {
			onLoadSuccess(loader, result.getData(), isReload);
		} else {
			onLoadFailure(loader, result.getException(), isReload);
		}
	}

	/**
	 * Nothing is cached here, so a reset needs no work.
	 */
	@Override
	public void onLoaderReset(Loader<LoaderResult<D>> loader) {
	}

	protected abstract void onLoadSuccess(Loader<LoaderResult<D>> loader, D data, boolean isReload);

	protected abstract void onLoadFailure(Loader<LoaderResult<D>> loader, Exception e, boolean isReload);

}
