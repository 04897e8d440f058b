/*
 * Makes six-digit codes and checks phone-number text; createCode is only stored and returned by
 * its accessors.
 */
package com.norralin.mall.util;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;

/**
 * 产生6为数字验证码
 * */

public class VerificationCodeCreate {
	/**
	 * Matches exactly 11 digits: a 1, then a 3, 5, 7 or 8, then nine more digits.
	 */
	private String telRegex = "[1][3578]\\d{9}";

	private String createCode;
	public String getCode() {
		String value = "";
		HashSet<Integer> compare = new HashSet<Integer>();
		Random ranD = new SecureRandom();
		// A digit is appended only if it has not been drawn before, so every code has six distinct
		// digits and 112233 can never occur.
		while (value.length() < 6) {// 将随机产生的数字放到HashSet<Integer>
			int randomInt = ranD.nextInt(10);
			if (!compare.contains(randomInt)) {
				compare.add(randomInt);
				value += String.valueOf(randomInt);
			}
		}
		return value.trim();
	}

	public String getCreateCode() {
		return createCode;
	}

	public void setCreateCode(String createCode) {
		this.createCode = createCode;
	}
	
	public boolean checkMobli(String mobli) {
		return mobli.matches(telRegex);
	}
}
