/*
 * Formats dates with a new SimpleDateFormat on each call, so no formatter is shared between
 * threads.
 */
package com.wowpower.tools.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtilities {

	private DateUtilities() {
	}

	/**
	 * 按指定格式格式化日期，例如"yyyy年MM月dd日HH:mm"。
	 */
	public static String getFormatDate(Date date, String pattern) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

}
