/*
 * Logs in with a third-party identity. login posts the request map, then tries to load personal
 * details, and returns the raw response text. On the UI thread, onPostExecute parses that text. On
 * resCode 1 it stores the user in BaseNetController.USER_LOGIN, starts the IM login, replaces
 * saved credentials with the third-party data, broadcasts refresh intents and closes the login
 * screen and the given activity. Any response message is toasted, and onException toasts a detail
 * or generic text. A progress dialog shown in onPreExecute is dismissed on both paths.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.util.CodeException;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录：参数data为加密的openid和type。登录成功后保存登录信息，关闭登录页面和当前页面
 */
public class ThirdLoginTask extends AsyncWeakTask<Object, Object, Object> {

	protected Context mContext;
	private Activity mActivity;
	private CustomProgress customProgress = null;
	/**
	 * Set by login from the request's data entry and saved on success, so onPostExecute relies on
	 * login having run first.
	 */
	private String mData;

	public ThirdLoginTask(Context context, Activity activity) {
		super();
		this.mContext = context;
		this.mActivity = activity;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		// params[0] must be a Map<String, String> holding a data entry; any other type throws
		// ClassCastException here.
		return login((Map<String, String>) params[0]);
	}

	/**
	 * Protected so a subclass can build its own map and still reuse the request and the detail
	 * fetch.
	 */
	protected String login(Map<String, String> requestParams) throws Exception {
		mData = requestParams.get("data");
		String rsp = BaseNetController.request("https://www.shop.example/app/third/login", "POST", null, requestParams);
		// A failure to load personal details is only logged, so the login response is still
		// returned.
		try {
			BaseNetController.getPersonalDetails();
		} catch (Exception e) {
			LogManager.logI(ThirdLoginTask.class, "load personal details failed", e);
		}
		return rsp;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		try {
			// A null result becomes the text "null", which is not a JSON object, so parsing throws
			// and lands in the catch.
			JSONObject json = new JSONObject(String.valueOf(result));
			String resMsg = json.optString("resMsg");
			// getInt throws JSONException when resCode is missing, which skips both the success
			// branch and the message toast.
			if (json.getInt("resCode") == 1) {
				UserLoginBean userInfo = new Gson().fromJson(json.getJSONObject("data").toString(), UserLoginBean.class);
				// If userInfo is null, only the IM login and the USER_LOGIN assignment are
				// skipped. Credentials are still saved, broadcasts sent and screens closed.
				if (userInfo != null) {
					BaseNetController.USER_LOGIN = userInfo;
					LoginSampleHelper.getInstance().initIMKit(userInfo.getId(), "YOUR_IM_APP_KEY");
					// The IM callbacks are empty, so an IM login failure does not change the app
					// login outcome.
					LoginSampleHelper.getInstance().login_Sample(userInfo.getId(), userInfo.getImAccountPwd(), "YOUR_IM_APP_KEY", new IWxCallback() {
						@Override
						public void onSuccess(Object... args) {
						}

						@Override
						public void onProgress(int progress) {
						}

						@Override
						public void onError(int code, String message) {
						}
					});
				}
				// 下次启动时由LoginTask以第三方登录方式自动登录
				SPManager.removePwdAndAccount(mContext);
				// Saves the encrypted data with flag "1" right after clearing the saved account
				// and password, so only the third-party record remains.
				SPManager.saveThirdLogin(mContext, mData, "1");
				mContext.sendBroadcast(new Intent("Personal"));
				mContext.sendBroadcast(new Intent("MyShoppingCartFragment"));
				mContext.sendBroadcast(new Intent("com.norralin.islogin.refresh"));
				// The unread-count broadcast goes through LocalBroadcastManager, and only when the
				// count parses above 0.
				if (BaseNetController.MSG_UNREAD_NUM != null && Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) > 0) {
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("android.intent.action.MESSAGE_STATE_NUM"));
				}
				// Closes the login screen first, then the caller's activity; either may be null.
				if (LoginActivity.getActivity() != null) {
					LoginActivity.getActivity().finish();
				}
				if (mActivity != null) {
					mActivity.finish();
				}
			}
			// The message is toasted for success and failure codes alike.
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
		LogManager.logE(ThirdLoginTask.class, "third login failed", e);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// A CodeException with non-empty detail shows that detail; any other exception, or an
		// empty detail, shows login_failed.
		if (e instanceof CodeException && !TextUtils.isEmpty(((CodeException) e).getDetailMessage())) {
			ToastManager.showShort(mContext, ((CodeException) e).getDetailMessage());
		} else {
			ToastManager.showShort(mContext, R.string.login_failed);
		}
	}
}
