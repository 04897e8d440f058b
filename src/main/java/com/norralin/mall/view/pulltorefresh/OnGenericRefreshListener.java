package com.norralin.mall.view.pulltorefresh;

/**
 * Implement this listener in order to be notified when the elastic
 * scroll view is being pulled below a minimum height.
 * 
 */
public interface OnGenericRefreshListener {
	/**
	 * The pull view has been pulled down more than the specified minimum
	 * height.
	 */
	public void onRefreshing();
}
