/*
 * Requests a fresh verification code while the phone number is being changed, always posting type
 * and, when present, mobileNumber to the generate-code endpoint. A progress dialog covers the
 * request and is dismissed in onPostExecute and onException. On resCode "1" it calls
 * ActivityChangeMobile's start and toasts resMsg. Otherwise it toasts resMsg, and a
 * CodeException's detail message appears in a long toast.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityChangeMobile;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更手机时重新获取验证码的异步任务
 */
public class ChangeMobileGetAuthCodeTaskAgain extends AsyncWeakTask<Object, Integer, Object> {
	/**
	 * 网络加载的提示框
	 */
	private CustomProgress customProgress = null;

	private Context mContext;
	/**
	 *  0：注册，1：已注册，3：找回密码，4：个人中心绑定手机，5：变更手机 默认0
	 */
	private String type;
	/**
	 * "GET_CODE"(获取短信或邮箱验证码)，"VALIDATE_CODE"(校验短信或邮箱验证码)
	 */
	private String taskType;
	private ActivityChangeMobile activityChangeTel;
	private String mobileNumber;
	
	
	public ChangeMobileGetAuthCodeTaskAgain(final Context mContext,final String type,final String taskType,final ActivityChangeMobile activityChangeTel,
			final String mobileNumber) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.activityChangeTel = activityChangeTel;
		this.mobileNumber = mobileNumber;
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
		map.put("type", type);
		// A null or empty number is left out of the form instead of being sent blank.
		if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber)) {
			map.put("mobileNumber", mobileNumber);
		}
		return BaseNetController.request("https://www.shop.example/generate/code", "POST", null, map);
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if(customProgress!=null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		String results = (String)result;
		try {
			// A response missing resCode or resMsg throws JSONException, which is printed and
			// otherwise ignored.
			JSONObject json = new JSONObject(results);
			final String resCode = json.getString("resCode");
			final String resMsg = json.getString("resMsg");
			if (resCode.equals("1")) {//获取验证码成功
			// Success calls start(), the same method ChangeMobileGetAuthCodeTask calls after an
			// email-code request, not startCountdown.
			activityChangeTel.start();
			if(!TextUtils.isEmpty(resMsg)) {
				ToastManager.showShort(mContext, resMsg);
			}
			}else {
			// Failures show resMsg only when it is non-empty, and the activity is not told, so no
			// countdown starts.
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
