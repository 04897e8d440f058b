/*
 * Shows short or long toasts through one shared Toast, cancelling the previous one before showing
 * the next.
 */
package com.wowpower.tools.view.customview;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示管理：只用一个Toast，新的提示替换正在显示的提示，而不是排在其后。
 */
public final class ToastManager {

	/**
	 * Shared by all callers; only the latest toast is kept.
	 */
	private static Toast sToast = null;

	private ToastManager() {
	}

	public static void showShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(Context context, String text, int duration) {
		if (sToast != null) {
			sToast.cancel();
		}
		// The application context keeps the static toast from holding an activity.
		sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		sToast.show();
	}

}
