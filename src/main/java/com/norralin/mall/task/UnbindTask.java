/*
 * Binds or unbinds a third-party account. doInBackgroundImpl posts the given map to the unbind URL
 * when type is exactly UNBIND, otherwise to the bind URL, and returns the response text.
 * onPostExecute dismisses the progress and the caller's dialog, broadcasts a refresh when resCode
 * is positive, and toasts any message. onException logs the error and toasts the error detail or a
 * generic text.
 */
package com.norralin.mall.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CodeException;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ThirdPartyInformationActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号绑定(BIND)和解绑(UNBIND)，成功后刷新第三方信息页面
 */
public class UnbindTask extends AsyncWeakTask<Object, Object, Object> {

	private Context mContext;
	private ThirdPartyInformationActivity mActivity;
	private Dialog mDialog;
	/**
	 * Compared case-sensitively with "UNBIND". Any other value, including null or lowercase,
	 * selects bind.
	 */
	private String mType;
	private CustomProgress customProgress = null;

	public UnbindTask(Context context, ThirdPartyInformationActivity activity, Dialog dialog, String type) {
		super();
		this.mContext = context;
		this.mActivity = activity;
		this.mDialog = dialog;
		this.mType = type;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		// The progress dialog is built on the activity, so mActivity must be non-null.
		customProgress = new CustomProgress(mActivity).show(mActivity, "", true, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> requestParams = (Map<String, String>) params[0];
		String url = "http://www.shop.example/user/center/third/bind";
		if ("UNBIND".equals(mType)) {
			url = "http://www.shop.example/user/center/third/unbind";
		}
		return BaseNetController.request(url, "POST", null, requestParams);
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// The caller's dialog is closed only on this result path; onException does not touch it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		try {
			JSONObject json = new JSONObject(String.valueOf(result));
			// Any positive code counts as success here, while ThirdLoginTask requires exactly 1.
			if (json.getInt("resCode") > 0) {
				mContext.sendBroadcast(new Intent("ThirdPartyInformationFragment"));
			}
			String resMsg = json.optString("resMsg");
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showShort(mContext, resMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		LogManager.logE(UnbindTask.class, "third bind failed", e);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// A CodeException's non-empty detail wins; otherwise the generic error string is shown.
		if (e instanceof CodeException && !TextUtils.isEmpty(((CodeException) e).getDetailMessage())) {
			ToastManager.showShort(mContext, ((CodeException) e).getDetailMessage());
		} else {
			ToastManager.showShort(mContext, R.string.error);
		}
	}
}
