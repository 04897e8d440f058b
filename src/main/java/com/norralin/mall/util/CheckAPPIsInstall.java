/*
 * Reports whether each of two fixed packages is installed by asking the package manager for its
 * info.
 */
package com.norralin.mall.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方应用(微信、QQ)是否已安装
 */
public class CheckAPPIsInstall {

	private static final String WX_PACKAGE_NAME = "com.tencent.mm";
	private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

	/** 微信是否已安装 */
	public static boolean isWXClientAvailable(Context context) {
		return isInstalled(context, WX_PACKAGE_NAME);
	}

	/** QQ是否已安装 */
	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, QQ_PACKAGE_NAME);
	}

	/**
	 * Returns true when the package is found. The NameNotFoundException thrown for a name the
	 * package manager cannot see becomes false.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
