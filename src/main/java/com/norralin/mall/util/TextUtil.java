/*
 * Static text checks for emptiness and for the password format.
 */
package com.norralin.mall.util;

/**
 * 文本校验
 */
public class TextUtil {

	/** null 或空串 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** 是否为字母和数字的组合(两者都要有, 且不含其他字符), 用于密码格式校验 */
	public static boolean isNumber(String text) {
		// The two lookaheads demand at least one digit and one letter, and the class allows only
		// those characters; "abc123" passes, "abc" and "abc_1" fail.
		return text.matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]+");
	}
}
