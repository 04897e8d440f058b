/*
 * Callback receiving a scroll view with its new and previous scroll offsets.
 */
package com.norralin.mall.view.customview;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
