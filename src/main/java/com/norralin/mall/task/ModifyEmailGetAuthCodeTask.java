/*
 * Sends or checks a verification code while the user changes their email, choosing the endpoint by
 * taskType. "GET_CODE" posts type and, when it is non-empty, the target email. "VALIDATE_CODE"
 * posts type and the code, with empty mobileNumber and email values. When resCode is "1", a
 * validation shows the new-email input on ActivityChangeEmail, and a send starts the mobile or
 * email countdown chosen by codeType. The progress dialog here has no dismiss listener, so results
 * are still handled after the user closes it.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityChangeEmail;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyEmailGetAuthCodeTask extends AsyncWeakTask<Object, Integer, Object> {
	private CustomProgress customProgress = null;
	private Context mContext;
	private String receverCodeEmail;
	private String type;
	private String taskType;
	private String codeType;
	private ActivityChangeEmail activityChangeEmail;
	private String code;
	public ModifyEmailGetAuthCodeTask(Context mContext , String type, String taskType, String codeType, ActivityChangeEmail activityChangeEmail, String code, String email) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType; //GET_CODE发送类型 VALIDATE_CODE 验证类型
		this.codeType = codeType; //GET_MOBILE_CODE:获取手机验证码 ， GET_EMAIL_CODE:获取email验证码
		this.activityChangeEmail = activityChangeEmail;
		this.code = code;
		this.receverCodeEmail = email;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext, "",true,null);
	}
	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		String taskUrl = "";
		if (taskType.equals("GET_CODE")) {
			if (receverCodeEmail != null && !TextUtils.isEmpty(receverCodeEmail)) {//　获取邮箱验证码
				map.put("email", receverCodeEmail);
			}
			taskUrl = "https://www.shop.example/generate/code";
		}else if (taskType.equals("VALIDATE_CODE")) { //校验验证码
			map.put("mobileNumber", "");
			map.put("email", "");
			map.put("code", code);
			taskUrl = "https://www.shop.example/validate/code";
		}
		return BaseNetController.request(taskUrl, "POST", null, map);
	}
	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		String results = (String) result;
		try {
			JSONObject json = new JSONObject(results);
			String resCode = json.getString("resCode");
			String resMsg = json.getString("resMsg");
			// Success is exactly "1". In both branches a non-empty resMsg is shown as a short
			// toast, so the only difference is the screen change on success.
			if (resCode.equals("1")) {

				if (taskType.endsWith("VALIDATE_CODE")) {//验证验证码成功后，让用户输入新的邮箱
					activityChangeEmail.shouInputEmailView();
				}else if (taskType.endsWith("GET_CODE")) {
					if (codeType.equals("GET_MOBILE_CODE")) {
						activityChangeEmail.mobileCodeStartCountdown();
					}else if (codeType.equals("GET_EMAIL_CODE")) {
						activityChangeEmail.emailCodeStartCountdown();
					}
				}
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showShort(mContext, resMsg);
				}
			}else {
				if (!TextUtils.isEmpty(resMsg)) {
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
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// Only a server error with a non-empty detail message is shown; any other exception just
		// dismisses the progress dialog.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}

}
