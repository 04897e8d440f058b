/*
 * Each pay call builds and sends one broadcast. RESULT carries the return value of
 * PayProvider.pay(), and PAY_TYPE carries the cash_alpay string, so the receiver can tell which
 * payment method produced it.
 */
package com.norralin.mall.alipay;

import android.content.Context;
import android.content.Intent;

import com.norralin.mall.R;

import standin.PayProvider;

/**
 * 支付宝支付：把订单交给支付宝，结果以广播 com.norralin.mall.payresult 发给收银台
 * (RESULT 为 success / failer / cancel)。
 */
public class PayCommon {

	private Context mContext;

	public PayCommon(Context context, String amount, String subject, String body, String serialNumber, String notifyUrl) {
		mContext = context;
	}

	public void pay() {
		Intent mIntent = new Intent("com.norralin.mall.payresult");
		mIntent.putExtra("RESULT", PayProvider.pay());
		mIntent.putExtra("PAY_TYPE", mContext.getString(R.string.cash_alpay));
		mContext.sendBroadcast(mIntent);
	}
}
