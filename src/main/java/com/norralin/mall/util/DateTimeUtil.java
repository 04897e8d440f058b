/*
 * Formats millisecond timestamp strings and builds countdown text. A non-numeric input throws
 * NumberFormatException from Long.parseLong.
 */
package com.norralin.mall.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化与倒计时计算。时间参数均为毫秒时间戳字符串, 按设备时区显示。
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

	/** 日期, 如 "2016.03.07" */
	public static String formatTime(String time) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(time)));
	}

	/** 日期和时分, 如 "2016.03.07 14:05" */
	public static String formatTimeTwo(String time) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(Long.parseLong(time)));
	}

	/** endTime 减 startTime 的秒数, endTime 较早时为负 */
	public static long getTimeDifference(String endTime, String startTime) {
		// Integer division truncates toward zero, so 2500 ms gives 2 and -2500 ms gives -2.
		return (Long.parseLong(endTime) - Long.parseLong(startTime)) / 1000;
	}

	/**
	 * 秒数转为倒计时文本: 满一小时为 "时:分;秒", 如 "2:15;30"; 不足一小时为 "分:秒", 如 "15:30"。
	 * 负数按 0 处理。
	 */
	public static String secToTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		// For example, 8130 seconds gives hour 2, minute 15 and second 30.
		long second = seconds % 60;
		if (hour > 0) {
			return String.format("%d:%02d;%02d", hour, minute, second);
		}
		// There is no hour part here, so 59:59 is the largest value before the hour form is used.
		return String.format("%02d:%02d", minute, second);
	}
}
