/*
 * Turns numbers and epoch-millisecond times into display strings. Number methods use the default
 * locale's NumberFormat with grouping and exactly pDigitCount decimals. Date methods build a new
 * SimpleDateFormat on each call, so no formatter instance is shared between calls, and they format
 * in the default time zone.
 */
package com.norralin.mall.util;

import android.annotation.SuppressLint;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class FormatUtils {

	public static String formatCurrency(double pValue, int pDigitCount) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(true);
		format.setMaximumFractionDigits(pDigitCount);
		format.setMinimumFractionDigits(pDigitCount);

		String result = format.format(pValue);
		String currency = Currency.getInstance(Locale.getDefault()).getSymbol();
		// Moves the minus ahead of the symbol: -1234.5 with 2 digits gives "-", the symbol, then
		// 1,234.50 in a locale that groups with commas.
		if (result.startsWith("-")) {
			return "-" + currency + result.substring(1);
		} else {
			return currency + result;
		}
	}

	public static String formatNumber(double pValue, int pDigitCount) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(true);
		format.setMaximumFractionDigits(pDigitCount);
		format.setMinimumFractionDigits(pDigitCount);

		return format.format(pValue);
	}

	public static String formatNumber(double pValue, int pDigitCount, boolean pIsMin) {
		// Whole values drop their decimals only when pIsMin is set: 3.0 gives 3, while 3.25 with 2
		// digits gives 3.25.
		if ((pValue % 1 == 0) && pIsMin) {
			return formatNumber(pValue, 0);
		} else {
			return formatNumber(pValue, pDigitCount);
		}
	}

	public static String formatNumberBySign(double pValue, int pDigitCount) {
		String sign = "";
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(true);
		format.setMaximumFractionDigits(pDigitCount);
		format.setMinimumFractionDigits(pDigitCount);

		String result = format.format(pValue);
		// Only positive values get a plus; zero gets none, and negatives keep the formatter's own
		// minus.
		if (pValue > 0) {
			sign = "+";
		}
		return sign + result;
	}

	public static String formatDate(long date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(date));
	}

	public static String formatDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so month 0 is January; the time-of-day fields keep their
		// current values but are not printed.
		c.set(year, month, day);
		return formatDate(c.getTimeInMillis());
	}

	public static String formatDateTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(time));
	}

	public static String formatHourMinute(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	public static String formatTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
		// hh is the 12-hour clock, and a takes its AM/PM markers from Chinese symbols.
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.CHINA);
		format.setDateFormatSymbols(symbols);
		return format.format(new Date(time));
	}
}
