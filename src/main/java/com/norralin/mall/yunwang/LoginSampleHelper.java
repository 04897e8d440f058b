/*
 * Holds one process-wide IM kit: initIMKit creates it, login_Sample logs in through it with the
 * password and callback, and loginOut_Sample drops it so getIMKit returns null.
 */
package com.norralin.mall.yunwang;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 云旺(阿里IM)登录帮助类：持有当前用户的IM kit
 */
public class LoginSampleHelper {

	private static LoginSampleHelper sInstance = new LoginSampleHelper();

	private YWIMKit mIMKit;

	public static LoginSampleHelper getInstance() {
		return sInstance;
	}

	/**
	 * 为用户建立IM kit，登录前调用
	 */
	public void initIMKit(String userId, String appKey) {
		mIMKit = new YWIMKit(userId, appKey);
	}

	public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
		// Needs initIMKit first, since the kit it creates is the one that logs in.
		mIMKit.login(password, callback);
	}

	/**
	 * 退出IM：去掉kit，下次登录前没有未读数和聊天
	 */
	public void loginOut_Sample() {
		mIMKit = null;
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}
}
