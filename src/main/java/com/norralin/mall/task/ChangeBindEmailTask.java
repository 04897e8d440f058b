/*
 * Binds an email address to the logged-in account by posting email and code to the bind-email
 * endpoint. A progress dialog appears before the request and is dismissed in both onPostExecute
 * and onException. On resCode "1", the cached login user gets the new email, an
 * "AccountSecurityFragment" broadcast is sent, resMsg is toasted and the calling activity
 * finishes. Failures show resMsg from the response or from a CodeException.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或变更邮箱
 */
public class ChangeBindEmailTask extends AsyncWeakTask<Object, Integer, Object> {
	/**
	 * 网络加载的提示框
	 */
	private CustomProgress customProgress = null;

	private Context mContext;
	private String code;
	private String email;
	private BaseActivity activityBoundEmail;

	public ChangeBindEmailTask(final Context mContext,final String email, final String code,
			final BaseActivity activityBoundEmail) {
		super();
		this.mContext = mContext;
		this.email = email;
		this.code = code;
		this.activityBoundEmail = activityBoundEmail;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext,
				"", true, null);
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		// Both values are put into the form as given, with no check for null or empty.
		map.put("code", code);
		return BaseNetController.request("https://www.shop.example/user/account/bind/email", "POST", null, map);
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if(customProgress!=null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		String results = (String)result;
		try {
			JSONObject json = new JSONObject(results);
			final String resCode = json.getString("resCode");
			final String resMsg = json.getString("resMsg");
			if (resCode.equals("1")) {//绑定邮箱成功
				// Success is applied only when resMsg is non-empty: resCode "1" with a blank
				// message stores nothing, sends no broadcast and leaves the activity open.
				if (!TextUtils.isEmpty(resMsg)) {
					// USER_LOGIN is updated before the "AccountSecurityFragment" broadcast goes
					// out, so it already holds the new email when the broadcast is sent.
					BaseNetController.USER_LOGIN.setEmail(email);
					Intent intent = new Intent("AccountSecurityFragment");
					mContext.sendBroadcast(intent);
					ToastManager.showShort(mContext, resMsg);
					activityBoundEmail.finish();
				}
			} else {
				if(!TextUtils.isEmpty(resMsg)) {
					ToastManager.showShort(mContext, resMsg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if(customProgress!=null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		if(e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if(!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}

}
