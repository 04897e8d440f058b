/*
 * Callback interface whose onScroll receives two int values, dx and dy.
 */
package com.norralin.mall.view.customview;

public interface OnScrollChangedCallback {
	void onScroll(int dx, int dy);
}
