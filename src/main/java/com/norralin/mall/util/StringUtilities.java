/*
 * Turns a possibly null object into a string with a caller-chosen fallback.
 */
package com.norralin.mall.util;

/**
 * 字符串工具
 */
public final class StringUtilities {

	/**
	 * Private so the class only serves as a static holder.
	 */
	private StringUtilities() {
	}

	/**
	 * obj为null时返回defaultValue，否则返回obj.toString()。
	 */
	public static String toStringWhenNull(Object obj, String defaultValue) {
		return obj == null ? defaultValue : obj.toString();
	}

}
