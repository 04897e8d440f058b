/*
 * Reports a WeChat payment outcome to the cashier screen by broadcasting an intent whose RESULT
 * comes from PayProvider.pay() and whose PAY_TYPE is the localized WeChat label.
 */
package com.norralin.mall.wxpay;

import android.app.Activity;
import android.content.Intent;

import com.norralin.mall.R;

import standin.PayProvider;

/**
 * 微信支付：金额以分为单位，结果以广播 com.norralin.mall.payresult 发给收银台
 * (RESULT 为 success / failer / cancel)。
 */
public class WXPayCommon {

	/**
	 * Only the activity is kept; it supplies the label string and sends the broadcast.
	 */
	private Activity mActivity;

	public WXPayCommon(Activity activity, String subject, String serialNumber, String amountInFen, String notifyUrl) {
		mActivity = activity;
	}

	public void wxPay() {
		Intent mIntent = new Intent("com.norralin.mall.payresult");
		mIntent.putExtra("RESULT", PayProvider.pay());
		mIntent.putExtra("PAY_TYPE", mActivity.getString(R.string.cash_wechat_pay));
		mActivity.sendBroadcast(mIntent);
	}
}
