/*
 * One helper that asks the input method service to hide the soft keyboard for the window holding
 * the given view.
 */
package com.norralin.mall.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关工具
 */
public class DeviceUtils {

	/** 收起 view 所在窗口的软键盘 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
