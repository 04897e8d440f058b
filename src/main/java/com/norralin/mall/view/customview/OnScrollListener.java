/*
 * Callback interface whose onScroll receives a single int, scrollY.
 */
package com.norralin.mall.view.customview;

public interface OnScrollListener {

	void onScroll(int scrollY);

}
