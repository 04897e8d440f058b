/*
 * Requests or validates a verification code for binding an email, posting to the generate or
 * validate endpoint according to taskType. Which constructor is used decides which fields are set.
 * The third supplies codeType and the email that GET_CODE sends. The second stores its email
 * argument in code, which VALIDATE_CODE sends. onPostExecute then tells ActivityBoundEmail to show
 * its next view or to start the matching countdown.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityBoundEmail;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱：获取验证码
 * 
 */
public class GetAuthCodeTask extends AsyncWeakTask<Object, Integer, Object> {

	private CustomProgress customProgress = null;
	private Context mContext;
	private String type;
	private String taskType;
	private String codeType;
	private String code;
	/**
	 * Only the third constructor sets this field, so only it adds an email to a GET_CODE request.
	 */
	private String receverCodeEmail;
	private ActivityBoundEmail activityBoundEmail;

	public GetAuthCodeTask(Context mContext, String type, String taskType) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
	}

	public GetAuthCodeTask(Context mContext, String type, String taskType, String email,
			ActivityBoundEmail activityBoundEmail) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.code = email;
		this.activityBoundEmail = activityBoundEmail;
	}

	public GetAuthCodeTask(Context mContext, String type, String taskType, String codeType, String email,
			ActivityBoundEmail activityBoundEmail) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.codeType = codeType;
		this.receverCodeEmail = email;
		this.activityBoundEmail = activityBoundEmail;
	}

	@Override
	protected void onPreExecute(Object[] params) {
		super.onPreExecute(params);
		customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		String taskUrl = "";
		if (taskType.equals("GET_CODE")) {
			// The email is sent only when non-empty; otherwise the generate request carries only
			// type.
			if (receverCodeEmail != null && !TextUtils.isEmpty(receverCodeEmail))
				map.put("email", receverCodeEmail);
			taskUrl = "https://www.shop.example/generate/code";
		} else if (taskType.equals("VALIDATE_CODE")) {
			// Validation posts blank mobileNumber and email fields next to the code field.
			map.put("mobileNumber", "");
			map.put("email", "");
			map.put("code", code);
			taskUrl = "https://www.shop.example/validate/code";
		}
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
			// A missing resCode or resMsg makes getString throw. The exception is only printed,
			// and the screen is left as it is.
			JSONObject json = new JSONObject(results);
			String resCode = json.getString("resCode");
			String resMsg = json.getString("resMsg");
			if (resCode.equals("1")) {// 成功
				// On success, VALIDATE_CODE calls setViewShow. For GET_CODE, a codeType of
				// EMAIL_CODE or MOBILE_CODE picks the countdown, and any other value starts none.
				if (taskType.endsWith("VALIDATE_CODE")) {
					activityBoundEmail.setViewShow();
				} else if (taskType.endsWith("GET_CODE")) {
					/* 按验证码类型开始倒计时 */
					if (codeType.equals("EMAIL_CODE")) {
						activityBoundEmail.getEmailCodeCountdown();
					} else if (codeType.equals("MOBILE_CODE")) {
						activityBoundEmail.getMobileCodeCountdown();
					}
				}
				if (!TextUtils.isEmpty(resMsg)) {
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
		
		// Only a CodeException's non-empty detail message is shown. Every failure dismisses the
		// dialog first.
		if (ex instanceof CodeException) {
			String resMsg = ((CodeException) ex).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}
}
