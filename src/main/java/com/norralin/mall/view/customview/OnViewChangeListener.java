/*
 * Callback interface whose OnViewChange method receives a single int argument.
 */
package com.norralin.mall.view.customview;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
