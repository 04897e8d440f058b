/*
 * Checks email format, and shakes a view sideways to flag a failed check. Both are static helpers
 * with no shared state.
 */
package com.norralin.mall.util;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 格式校验, 以及校验不通过时提示用的抖动效果
 */
public class RegularExpressionUtil {

	/** 用户名@域名.后缀, 用户名和域名各段由字母、数字、下划线组成, 可用 "-"、"."(用户名还可用 "+")连接 */
	private static final String EMAIL_REGEX = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

	public static boolean isEmail(String email) {
		// String.matches requires the whole string to fit the pattern, so any text around an
		// address makes it fail.
		return email.matches(EMAIL_REGEX);
	}

	/** 让 view 左右抖动几下以引起注意 */
	public static void initError(Context context, View view) {
		// The view moves from 0 to 5 dp right; CycleInterpolator(5) turns that offset into five
		// sine swings across the 1000 ms duration, ending back at 0.
		TranslateAnimation shake = new TranslateAnimation(0, DensityUtil.dip2px(context, 5), 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		view.startAnimation(shake);
	}
}
