/*
 * Logs info and error messages through android.util.Log, tagging each with the simple name of the
 * given class.
 */
package com.wowpower.tools.util;

import android.util.Log;

/**
 * 日志工具，以调用类的简单类名作为tag输出到android.util.Log。
 */
public final class LogManager {

	private LogManager() {
	}

	public static void logI(Class<?> cls, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.i(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void logI(Class<?> cls, String msg, Throwable tr) {
		Log.i(cls.getSimpleName(), String.valueOf(msg), tr);
	}

	public static void logE(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void logE(Class<?> cls, String msg, Throwable tr) {
		Log.e(cls.getSimpleName(), String.valueOf(msg), tr);
	}

}
