/*
 * Submits a password reset for a mobile number, then reports the server's answer. The request
 * carries the new password passed through BaseNetController.DesEncryptPwd, plus the type and the
 * verification code. The constructor shows the progress dialog, and onPostExecute or onException
 * dismisses it. A successful reset closes the forgot-password screen.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityForgotPassword;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPswMallTask extends AsyncWeakTask<Object, Integer, Object> {

	private CustomProgress customProgress = null;
	private Context mContext;
	private String mobileNumber;
	private String password;
	private String type;
	private String code;

	private ActivityForgotPassword activityForgotPassword;

	public FindPswMallTask(Context mContext, String mobileNumber, String password, String type, String code, ActivityForgotPassword activityForgotPassword) {
		super();
		this.mContext = mContext;
		this.mobileNumber = mobileNumber;
		this.password = password;
		this.type = type;
		this.code = code;
		this.activityForgotPassword = activityForgotPassword;
		// The dialog appears as soon as the task is constructed, not in onPreExecute.
		customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
	}

	@Override
	protected void onPreExecute(Object[] params) {
		super.onPreExecute(params);
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobileNumber", mobileNumber);
		map.put("password", BaseNetController.DesEncryptPwd(password));
		map.put("type", type);
		map.put("code", code);
		String taskUrl = "https://www.shop.example/app/account/reset/password";
		return BaseNetController.request(taskUrl, "POST", null, map);
	}

	@Override
	protected void onPostExecute(Object[] params, Object result) {
		super.onPostExecute(params, result);
		
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		
		String results = (String) result;
		try {
			// A response missing resCode or resMsg makes getString throw. The exception is only
			// printed, so no message is shown.
			JSONObject json = new JSONObject(results);
			String resCode = json.getString("resCode");
			String resMsg = json.getString("resMsg");
			// On resCode "1", the screen is finished only when resMsg is non-empty. With an empty
			// message, the screen stays open and nothing is shown.
			if (resCode.equals("1")) {// 成功
				if (!TextUtils.isEmpty(resMsg)) {
					activityForgotPassword.finish();
					ToastManager.showShort(mContext, resMsg);
				}
			} else {
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showShort(mContext, resMsg);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onException(Object[] params, Exception ex) {
		super.onException(params, ex);
		
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		
		// Only a CodeException's non-empty detail message reaches the user. Other failures just
		// close the dialog.
		if (ex instanceof CodeException) {
			String resMsg = ((CodeException) ex).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}
}
