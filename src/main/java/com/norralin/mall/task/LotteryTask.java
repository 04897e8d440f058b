/*
 * Requests a prize grant for shared goods with a GET and shows a progress dialog while it waits.
 * On a successful response it confirms in a result dialog; otherwise it reports the server
 * message. Closing the progress dialog runs its dismiss listener, which sets isCancelled, so a
 * response arriving after the user closed it gets no UI work in onPostExecute or onException.
 * Before the task dismisses that dialog itself, it clears the listener so its own dismissal is not
 * taken as a user cancel. On success it sends a local profile-change broadcast, closes the
 * caller's dialog mInstance and shows the result dialog with mInstance and view.
 */
package com.norralin.mall.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryTask extends AsyncWeakTask<Object, Object, Object> {

	private Context mContext;
	private BaseActivity baseActivity;
	private CustomProgress customProgress = null;
	/**
	 * Set only by the progress dialog's dismiss listener; once true, both the result callback and
	 * the error callback return before doing anything else.
	 */
	private boolean isCancelled = false;
	/**
	 * Caller-owned dialog: it is dismissed on success and on any reported error, and it is also
	 * handed to the result dialog.
	 */
	private Dialog mInstance = null;
	private View view;

	public LotteryTask(Context context, BaseActivity baseActivity, Dialog instance,View view) {
		super();
		this.mContext = context;
		this.baseActivity = baseActivity;
		this.mInstance = instance;
		this.view = view;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

		// 显示dialog
		customProgress = new CustomProgress(mContext).show(mContext, "奖品发放中...", true,
				null);
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancelled = true;
			}
		});
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		String path = "http://www.shop.example/user/act/goodsShare";

		String lotteryRsp = BaseNetController
				.request(path, "GET", null, null);

		return lotteryRsp;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);

		if (isCancelled) {
			return;
		}
		
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}
		if (result == null) {
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(result.toString());
			String resMsg = jsonObject.getString("resMsg");

			int resCode = jsonObject.getInt("resCode");

			// Any positive resCode counts as success. For example, 1 broadcasts and opens the
			// result dialog, while 0 or -1 only shows resMsg as a long toast, and only if resMsg
			// is non-empty; a missing key makes getString or getInt throw, and that is only
			// printed.
			if (resCode > 0) {
				Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentPersonal);
				if (mInstance != null && mInstance.isShowing()) {
					mInstance.dismiss();
				}
				
				DialogUtils.getInstance(baseActivity).showDialogResult(baseActivity, resMsg, "提示", mInstance, view);
				
			} else {
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showLong(mContext, resMsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled(Object[] objs) {
		super.onCancelled(objs);
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (isCancelled) {
			return;
		}
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}
		
		if (mInstance != null && mInstance.isShowing()) {
			mInstance.dismiss();
		}

		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			String resCode = ((CodeException) e).getCode();
			if (!TextUtils.isEmpty(resMsg)) {
				// Code "-1" gets a toast; any other code opens the same result dialog used on
				// success, and an empty detail message shows nothing.
				if (resCode.equals("-1")) {
					ToastManager.showLong(mContext, resMsg);
				}else {
					DialogUtils.getInstance(baseActivity).showDialogResult(baseActivity, resMsg, "提示", mInstance, view);
				}
			}
		}

	}

}
