package com.norralin.mall.alipay;

/**
 * 支付宝支付配置
 */
public class PayConfig {

	// 支付宝服务器异步通知地址
	public static final String notify_url = "http://www.shop.example/custom/pay/alipay_notify";
}
