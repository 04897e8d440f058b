/*
 * Converts between dp and pixels using the screen density, and builds price text with a smaller
 * currency unit and decimals.
 */
package com.norralin.mall.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.norralin.mall.R;

/**
 * 尺寸换算与价格显示
 */
public class DensityUtil {

	/** dp 转像素, 四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values; for example, 15dp at density 1.5
		// gives 22.5, then 23.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 像素转 dp, 四舍五入 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 价格文本: 前面加 "¥", 货币符号和小数部分缩小显示, 如 "¥128.00" 中 "128" 为原字号。
	 */
	public static SpannableString formatAccount(Context context, String money) {
		String unit = context.getString(R.string.tv_good_unit);
		SpannableString text = new SpannableString(unit + money);
		// The unit is shrunk first. If the money text has a point, the span runs from that point
		// to the end, so the point is shrunk too. With no point, only the unit shrinks.
		text.setSpan(new RelativeSizeSpan(0.7f), 0, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int point = money.indexOf('.');
		if (point >= 0) {
			text.setSpan(new RelativeSizeSpan(0.7f), unit.length() + point, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}
