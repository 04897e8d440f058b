/*
 * Requests or checks a verification code during a phone-number change, for either a mobile or an
 * email code. doInBackgroundImpl picks the "type" form value from codeType and type, then posts to
 * the generate or validate endpoint according to taskType. onPostExecute maps success to a step in
 * ActivityChangeMobile: showViewSecond after a check, startCountdown after a mobile code request,
 * and start otherwise. The dialog and error-toast handling match the sibling tasks.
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
 * 变更手机时获取或校验验证码的异步任务
 */
public class ChangeMobileGetAuthCodeTask extends AsyncWeakTask<Object, Integer, Object> {
	/**
	 * 网络加载的提示框
	 */
	private CustomProgress customProgress = null;

	private Context mContext;
	/**
	 *  0：注册，1：已注册，3：找回密码，4：个人中心绑定手机或邮箱，5：变更手机或邮箱 6获取语音验证码 默认0,7.订单交易第三方支付流程
	 */
	private String type;
	/**
	 * 接收验证码的邮箱
	 */
	private String receverCodeEmail;
	/**
	 * "GET_CODE"(获取短信或邮箱验证码)，"VALIDATE_CODE"(校验短信或邮箱验证码)
	 */
	private String taskType;
	private ActivityChangeMobile activityChangeTel;
	private String codeType;
	private String code;
	private String mobileNumber;
	
	/**
	 * Used for code requests: code and mobileNumber stay null, so the request sends no
	 * mobileNumber.
	 */
	public ChangeMobileGetAuthCodeTask(final Context mContext,final String type,final String taskType,final ActivityChangeMobile activityChangeTel,
			final String codeType) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.activityChangeTel = activityChangeTel;
		this.codeType = codeType;
	}
	/**
	 * Used for checks: codeType stays null unless setCodeType is called before execute, so "type"
	 * then comes from the type field.
	 */
	public ChangeMobileGetAuthCodeTask(final Context mContext,final String type,final String taskType,final ActivityChangeMobile activityChangeTel,
			final String code,final String mobileNumber) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.activityChangeTel = activityChangeTel;
		this.code = code;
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
		// Example: codeType "EMAIL_CODE" sends type "11", while "MOBILE_CODE", null or an empty
		// string sends the stored type value.
		if(codeType != null && !TextUtils.isEmpty(codeType)){
			//如果是邮箱获取验证码所用为11，手机获取为type
			if(codeType.equals("EMAIL_CODE")){
				map.put("type", "11");
			}else{
				map.put("type", type);
			}
		}else{
			map.put("type", type);
		}
		String taskUrl = "";
		if(taskType.equals("GET_CODE")){
			if (receverCodeEmail != null && !TextUtils.isEmpty(receverCodeEmail)) {
				map.put("email", receverCodeEmail);
			}
			if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber)) {
				map.put("mobileNumber", mobileNumber);
			}
			taskUrl = "https://www.shop.example/generate/code";
		}else if(taskType.equals("VALIDATE_CODE")){
			taskUrl = "https://www.shop.example/validate/code";
			// The check always sends mobileNumber and email as empty strings, whatever the fields
			// hold, so code is the only value sent besides type.
			map.put("mobileNumber", "");
			map.put("email", "");
			map.put("code", code);
		}

		return BaseNetController.request(taskUrl, "POST", null, map);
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
			if (resCode.equals("1")) {//检验验证码或者获取验证码成功
				// Uses endsWith, so any taskType ending in "VALIDATE_CODE" counts as a check. Any
				// other success that is not a GET_CODE with codeType "MOBILE_CODE", such as an
				// email code request, falls through to start().
				if(taskType.endsWith("VALIDATE_CODE")){
					activityChangeTel.showViewSecond();
				}else if(taskType.endsWith("GET_CODE") && codeType.equals("MOBILE_CODE")){
					//获取手机验证码做倒计时
					activityChangeTel.startCountdown();
				} else {
					//获取邮箱验证码做倒计时
					activityChangeTel.start();
				}
				// Here the activity callback runs even when resMsg is blank, and the toast follows
				// it.
				if(!TextUtils.isEmpty(resMsg)) {
					ToastManager.showShort(mContext, resMsg);
				}
			}else {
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
	
	/**
	 * Must be called before execute to take effect, since both doInBackgroundImpl and
	 * onPostExecute read codeType.
	 */
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

}
