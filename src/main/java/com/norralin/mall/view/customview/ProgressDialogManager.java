/*
 * Static helpers that open a ProgressDialog in one call, from either string resource ids or plain
 * strings.
 */
package com.norralin.mall.view.customview;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressDialogManager {

	/**
	 * Resolves both resource ids through the context, then shows the dialog like the string
	 * overload.
	 */
	public static ProgressDialog showBeforeLoadingDialog(Context context,
			int titleId, int messageId, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context,
				context.getString(titleId), context.getString(messageId),
				indeterminate, cancelable);

	}

	public static ProgressDialog showBeforeLoadingDialog(Context context,
			String title, String message, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate,
				cancelable);
	}
	
}
