/*
 * Helpers for verification-code and account screens: a countdown that drives a resend-code
 * TextView, setters that write masked phone numbers and email addresses into TextViews, and a text
 * underline helper. Phones keep their first three and last four characters, and emails keep their
 * first character, then seven stars, then everything from the character before '@' onward.
 */
package com.norralin.mall.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.norralin.mall.R;

/**
 * 公共工具类
 * **/
public class CommonUtils {

	/** 获取手机验证码的标识 */
	public static final String GET_MOBILE_CODE = "GET_MOBILE_CODE";

	/** 获取邮箱验证码的标识 */
	public static final String GET_EMAIL_CODE = "GET_EMAIL_CODE";

	/**
	 * While ticking, the TextView cannot be clicked and shows the remaining seconds in
	 * timeCountColor. When the count ends it becomes clickable again in the over color.
	 * Color.parseColor throws IllegalArgumentException on text it cannot parse.
	 */
	public static class TimeCount extends CountDownTimer {
		private TextView textView;

		private String timeCountColor;
		private String timeCountOverColor;

		private String countDownType;

		public TimeCount(long millisInFuture, long countDownInterval, TextView textView, String timeCountColor,
				String timeCountOverColor, String countDownType) {
			super(millisInFuture, countDownInterval);
			this.textView = textView;
			this.timeCountColor = timeCountColor;
			this.timeCountOverColor = timeCountOverColor;
			this.countDownType = countDownType;
		}

		@Override
		public void onFinish() {
			textView.setText("重新获取");
			textView.setTextColor(Color.parseColor(timeCountOverColor));
			textView.setClickable(true);
			// The background is reset only for a non-empty countDownType; its value is not
			// otherwise read.
			if (!TextUtils.isEmpty(countDownType))
				textView.setBackgroundResource(R.drawable.bg_code_nor);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			textView.setClickable(false);
			// Seconds are truncated, so 59800 ms left shows 59.
			textView.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
			textView.setTextColor(Color.parseColor(timeCountColor));
		}
	}

	/**
	 * 获取手机号验证码的倒计时
	 * 
	 * @param promptTextView
	 * @param userPhone
	 */
	public static void getMobileCodeCountdown(TextView promptTextView, String userPhone) {
		int phoneNumLen = userPhone.length();
		// For eleven characters this keeps characters 0–2 and 7–10 with four stars between; with
		// fewer than four characters substring throws.
		promptTextView.setText("验证码已发送到" + userPhone.substring(0, 3) + "****" + userPhone.substring(phoneNumLen - 4, phoneNumLen) + "的手机上");
	}

	/**
	 * 获取邮箱验证码的倒计时
	 * 
	 * @param promptTextView
	 */
	public static void getEmailCodeCountdown(TextView promptTextView, String userEmail) {
		if (!TextUtils.isEmpty(userEmail)) {
			// An address without '@', or with '@' first, gives a negative start index and
			// substring throws.
			promptTextView.setText("验证码已发送到" + userEmail.substring(0, 1) + "*******" + userEmail.substring(userEmail.indexOf("@") - 1, userEmail.length()) + "的邮箱中,请查收");
		}
	}

	/**
	 * 添加文字下划线
	 * 
	 * @param textView
	 */
	public static void addUnderline(TextView textView) {
		// setFlags replaces every paint flag, which is why anti-aliasing is switched back on in
		// the next step.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);// 抗锯齿
	}

	/**
	 * 绑定手机
	 * 
	 * @param textView
	 * @param mobile
	 */
	public static void bindMobileNumber(TextView textView, String mobile) {
		textView.setText("绑定手机号: " + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
	}
	
	/**
	 * 绑定邮箱
	 * 
	 * @param textView
	 * @param email
	 */
	public static void bindEmail(TextView textView, String email) {
		textView.setText("绑定邮箱: " + email.substring(0, 1) + "*******" + email.substring(email.indexOf("@") - 1, email.length()));
	}
	
	/**
	 * 格式化手机
	 * @param mobile
	 * @return
	 */
	public static String formattingMobile(String mobile){
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()); 
	}
}
