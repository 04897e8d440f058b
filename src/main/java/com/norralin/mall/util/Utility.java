/*
 * Styles a money string inside a TextView: it splits the text at the first '.', gives the two
 * parts different pixel sizes and sets one text colour. Sizes and colour come from resource ids
 * resolved through the given Context.
 */
package com.norralin.mall.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/**
 * 金额显示工具
 */
public class Utility {

	/**
	 * 以 colorId 颜色显示金额, 整数部分用 bigSizeId 字号, 小数点及小数部分用 smallSizeId 字号,
	 * 如 "100.50" 中 "100" 为大字。
	 */
	public static void setBigNum(Context context, String num, TextView textView, int colorId, int bigSizeId,
			int smallSizeId) {
		int bigSize = context.getResources().getDimensionPixelSize(bigSizeId);
		int smallSize = context.getResources().getDimensionPixelSize(smallSizeId);
		SpannableString text = new SpannableString(num);
		// point is the index of the first '.', or the string length if there is none; for "100.50"
		// point is 3, for "100" point is 3 too.
		int point = num.indexOf('.') >= 0 ? num.indexOf('.') : num.length();
		text.setSpan(new AbsoluteSizeSpan(bigSize), 0, point, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With no '.', this span runs from length to length and is empty, so the whole text keeps
		// the big size.
		text.setSpan(new AbsoluteSizeSpan(smallSize), point, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// colorId is a colour resource id, not a colour value, so it is resolved first.
		textView.setTextColor(context.getResources().getColor(colorId));
		textView.setText(text);
	}
}
