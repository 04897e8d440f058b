/*
 * Callback interface with one no-argument method, inputFinish, that returns nothing.
 */
package com.norralin.mall.view.customview;

public interface OnPasswordInputFinish {

	void inputFinish();

}
