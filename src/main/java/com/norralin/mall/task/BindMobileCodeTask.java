/*
 * Requests or checks an SMS verification code while a third-party login is being bound to a phone
 * number, then acts on the server's answer. onPreExecute shows a progress dialog whose dismissal
 * sets isCancelled. doInBackgroundImpl posts type, mobileNumber and, when checking, code to an
 * endpoint chosen by taskType. onPostExecute and onException close the dialog and react only if it
 * had not already been dismissed. After a successful check, hasRegister "1" starts a ThirdBindTask
 * with encrypted credentials, and "2" asks the activity to show its registration view.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityBoundMobile;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登陆时，用于绑定手机 发送网络请求获取短信验证码等
 */
public class BindMobileCodeTask extends AsyncWeakTask<Object, Integer, Object> {
	/**
	 * 网络加载的提示框
	 */
	private CustomProgress customProgress = null;
	/**
	 * 提示框被关闭后不再处理结果
	 */
	private boolean isCancelled = false;

	private Context mContext;
	/**
	 *  0：注册，1：已注册，3：找回密码，4：个人中心绑定手机或邮箱，5：变更手机或邮箱 6获取语音验证码 默认0,7.订单交易第三方支付流程
	 */
	private String type;
	/**
	 * "GET_CODE"(获取短信或邮箱验证码)，"VALIDATE_CODE"(校验短信或邮箱验证码)
	 */
	private String taskType;
	private ActivityBoundMobile activityBoundMobile;
	private String code;
	private String mobileNumber;
	/**
	 * 该标识在登陆时第三方账号第一次绑定账号时使用,返回：1，该账户已注册，登陆绑定；2，该账户未注册，注册绑定
	 */
	private String hasRegister;
	/**
	 * 微信、微博、QQ三个平台之一
	 */
	private String platform;
	/**
	 * 登陆的openId
	 */
	private String openid;

	/**
	 * Leaves platform, openid and hasRegister null. Of these, onPostExecute reads hasRegister only
	 * after a successful VALIDATE_CODE response, and reads openid and platform only when
	 * hasRegister is "1".
	 */
	public BindMobileCodeTask(final Context mContext,final String type,final String taskType,
			final ActivityBoundMobile activityBoundMobile,final String code,final String mobileNumber) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.activityBoundMobile = activityBoundMobile;
		this.code = code;
		this.mobileNumber = mobileNumber;
	}

	public BindMobileCodeTask(final Context mContext,final String type,final String taskType,
			final ActivityBoundMobile activityBoundMobile,final String code,final String mobileNumber,
			final String platform,final String openid,final String hasRegister) {
		super();
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.activityBoundMobile = activityBoundMobile;
		this.code = code;
		this.mobileNumber = mobileNumber;
		this.platform = platform;
		this.openid = openid;
		this.hasRegister = hasRegister;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext,
				"", true, null);
		// Any dismissal marks the task cancelled. onPostExecute and onException test the flag
		// before they dismiss the dialog themselves, so their own dismissal does not stop the
		// handling already under way.
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancelled = true;
			}
		});
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		// If taskType is neither "GET_CODE" nor "VALIDATE_CODE", taskUrl stays empty and the empty
		// URL is still passed to request.
		String taskUrl = "";
		if(taskType.equals("GET_CODE")){
			taskUrl = "https://www.shop.example/generate/code";
			// Null or empty numbers are left out of the form rather than sent as blank values;
			// code below is handled the same way.
			if (!TextUtils.isEmpty(mobileNumber)) {
				map.put("mobileNumber", mobileNumber);
			}
		}else if(taskType.equals("VALIDATE_CODE")){
			taskUrl = "https://www.shop.example/validate/code";
			if(!TextUtils.isEmpty(code)){
				map.put("code", code);
			}
			if (!TextUtils.isEmpty(mobileNumber)) {
				map.put("mobileNumber", mobileNumber);
			}
		}
		return BaseNetController.request(taskUrl, "POST", null, map);
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		// When the dialog was dismissed before the response arrived, no toast is shown and no
		// activity method or follow-up task runs.
		if(!isCancelled) {
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			String results = (String) result;
			try {
				JSONObject json = new JSONObject(results);
				final String resCode = json.getString("resCode");
				final String resMsg = json.getString("resMsg");
				// Any resCode other than "1" only shows resMsg, and only when it is non-empty. A
				// response missing either field throws JSONException, which is printed and
				// otherwise ignored, so the screen stays unchanged.
				if (resCode.equals("1")) {//成功交互
					if(taskType.equals("GET_CODE")){
						activityBoundMobile.bindMobileStart(resCode);
					}else if(taskType.equals("VALIDATE_CODE")){
						// With hasRegister "1", binding and sign-in need both openid and platform;
						// if either is empty, nothing happens after a successful check. Values
						// other than "1" and "2" also lead to no action.
						if(hasRegister.equals("1")) {//返回1是已注册，则直接登陆
							if(!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(platform)){
								//已注册，去绑定并登陆
								Map<String, String> map = new HashMap<String, String>();
								// The three values go into one JSON object whose text is encrypted
								// with DesEncryptPwd, so they reach ThirdBindTask as a single
								// "data" form field.
								JSONObject object = new JSONObject();
								object.put("mobileNumber", mobileNumber);//手机
								object.put("openid", openid);//第三方登陆后的openId
								object.put("type", platform);//第三方平台类型
								//加密
								map.put("data", BaseNetController.DesEncryptPwd(object.toString()));
								//联网绑定登陆
								ThirdBindTask thirdBindTask = new ThirdBindTask(mContext, openid, platform, activityBoundMobile);
								thirdBindTask.execute(map);

								//IMPORTANT! PROFILE SIGN-IN: 如果是账号集成模式
								MobclickAgent.onProfileSignIn(platform, mobileNumber);
							}
						}else if(hasRegister.equals("2")) {//未注册，则提示输入密码及确认密码注册并登陆
							//校验成功，展示输入密码的页面，提供注册
							activityBoundMobile.bindMobileView(resCode);
							if(!TextUtils.isEmpty(resMsg)){
								ToastManager.showShort(mContext, resMsg);
							}
						}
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
	}
	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if(!isCancelled) {
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			// Only a CodeException has its detail message shown, in a long toast; other exceptions
			// just close the dialog.
			if (e instanceof CodeException) {
				String resMsg = ((CodeException) e).getDetailMessage();
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showLong(mContext, resMsg);
				}
			}
		}
	}

}
