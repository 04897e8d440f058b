/*
 * Logs a user in by mobile number and password off the UI thread, and along the way preloads the
 * startup ad, personal details, the unread message count and a hot search keyword into static
 * fields of BaseNetController. onPreExecute shows a progress dialog. doInBackgroundImpl runs the
 * network calls and returns the raw login response. onPostExecute parses that response into
 * USER_LOGIN, logs into the IM kit, sets the push alias and opens the next screen. If the user
 * dismisses the dialog, the shared isCancelled flag makes both onPostExecute and onException do
 * nothing.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.fragment.LoginRegisterFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.HotSearchLabel;
import com.norralin.mall.model.MessageUnReadNum;
import com.norralin.mall.model.StartAdv;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.AdvertisingActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.personal.FastLoginActivity;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastLoginTask extends AsyncWeakTask<Object, Object, Object> {

	private Context mContext;
	private String mobileNumber;
	private String password;
	private CustomProgress customProgress = null;
	/**
	 * Only the dialog's dismiss listener sets this flag. Once it is true, the result or failure of
	 * this run is dropped without any change to the screen.
	 */
	private boolean isCancelled = false;
	private FastLoginActivity fastLoginActivity;

	public FastLoginTask(Context mContext, String mobileNumber, String password,FastLoginActivity fastLoginActivity) {
		super();
		this.mContext = mContext;
		this.mobileNumber = mobileNumber;
		this.password = password;
		this.fastLoginActivity = fastLoginActivity;
	}

	@Override
	protected void onPreExecute(Object[] params) {
		super.onPreExecute(params);
		customProgress = new CustomProgress(mContext).show(mContext, "正在努力登录...", true, null);
		// Dismissing the dialog by hand counts as cancelling the login. The background work keeps
		// running, but its outcome is ignored.
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				isCancelled = true;
			}
		});
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {

		// 加载广告图
		try {
			// Each preload step has its own try block, so a failure there is only logged and the
			// login still goes ahead.
			String rspStartAdv = BaseNetController.request("http://www.shop.example/app/start/pic/app_list/v5", "GET", null, null);

			JSONObject jsonAdv = new JSONObject(rspStartAdv);

			JSONArray advArray = jsonAdv.getJSONArray("data");

			if (advArray != null && advArray.length() > 0) {
				Gson gsonAdv = new Gson();
				ArrayList<StartAdv> advList = gsonAdv.fromJson(advArray.toString(),
						new TypeToken<ArrayList<StartAdv>>() {
						}.getType());
				// Only the first ad in the list is kept. When the array is empty, START_ADV keeps
				// whatever value it had before.
				BaseNetController.START_ADV = advList.get(0);
			}
		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "load advertising  failed", e);
		}

		// 登录
		String taskUrl = "https://www.shop.example/app/account/login";
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("username", mobileNumber);
		requestParams.put("password", BaseNetController.DesEncryptPwd(password));
		// The login request is not inside a try block, so its exception leaves this method and
		// skips every step below. In all other cases this response string is what the method
		// returns.
		String rsp = BaseNetController.request(taskUrl, "POST", null, requestParams);

		// 加载用户信息
		try {
			BaseNetController.getPersonalDetails();
		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "load personal details failed", e);
		}

		// 加载消息
		try {
			String rspMsg = BaseNetController.request("http://www.shop.example/user/msg/remind", "GET", null, null);

			JSONObject json = new JSONObject(rspMsg);

			String resMsgCount = json.getJSONObject("data").toString();
			Gson gson = new Gson();
			BaseNetController.MSG_UNREAD_NUM = ((MessageUnReadNum) gson.fromJson(resMsgCount, new TypeToken<MessageUnReadNum>() {
			}.getType())).getTotal();

			// 重新获取数据库中消息总未读数
			Handler handler = new Handler(Looper.getMainLooper());
			// Adding the IM kit's unread count is posted to the main looper, so it runs on the UI
			// thread rather than here. For example, a server total of "3" with 2 unread IM
			// messages gives "5", while 0 unread IM messages leaves "3".
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 登录后，重新获取消息未读数,判断有无IM数据库,获取IM数据库中未读取的消息总
					if (LoginSampleHelper.getInstance().getIMKit() != null) {
						int unReadNum = LoginSampleHelper.getInstance().getIMKit().getConversationService()
								.getAllUnreadCount();
						if (unReadNum > 0 && !TextUtils.isEmpty(BaseNetController.MSG_UNREAD_NUM)) {
							BaseNetController.MSG_UNREAD_NUM = String.valueOf(Integer
									.parseInt(BaseNetController.MSG_UNREAD_NUM) + unReadNum);
						}
					}
				}
			});

		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "load message num failed", e);
		}

		// 加载热门标签
		try {
			String rspSearch = BaseNetController.request("http://www.shop.example/front/hot_search/app/list", "POST", null, null);
			JSONObject jsonSearch = new JSONObject(rspSearch);
			// A resCode of "2" skips the keyword. Any other code reads the data array.
			if (!"2".equals(jsonSearch.getString("resCode"))) {
				JSONArray array = jsonSearch.getJSONArray("data");
				HotSearchLabel hotSearchLabel = null;
				for (int i = 0; i < array.length(); i++) {
					// The loop stops at the first element, so only the first label's name becomes
					// SEARCH_KEYWORD.
					if (i == 0) {

						Gson gson = new Gson();
						hotSearchLabel = gson.fromJson(array.getString(i), new TypeToken<HotSearchLabel>() {
						}.getType());
						break;
					}
				}
				BaseNetController.SEARCH_KEYWORD = hotSearchLabel.getName();
				return rsp;
			}
		} catch (Exception e) {
			LogManager.logI(LoginTask.class, "load search keyword failed", e);
		}
		return rsp;
	}

	@Override
	protected void onPostExecute(Object[] params, Object result) {
		super.onPostExecute(params, result);

		// A dialog the user dismissed means the screen must not change, so the login response is
		// thrown away.
		if (isCancelled) {
			return;
		}

		// 关闭加载动画
		if (customProgress != null && customProgress.isShowing()) {
			// The listener is cleared first so that this dismissal by the code does not set
			// isCancelled.
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}
		//登录成功联网获取IM
		if (result != null) {
			try {
				JSONObject resultJsonObject = new JSONObject(String.valueOf(result));
				String loginJson = resultJsonObject.getJSONObject("data").toString();
				Gson gson = new Gson();
				// The data object of the login response becomes USER_LOGIN. Its id and IM password
				// then initialise the IM kit and log into it, and the callbacks ignore the
				// outcome.
				if (gson.fromJson(loginJson, UserLoginBean.class) != null) {
					BaseNetController.USER_LOGIN = gson.fromJson(loginJson, UserLoginBean.class);
					LoginSampleHelper.getInstance().initIMKit(BaseNetController.USER_LOGIN.getId(),
							"YOUR_IM_APP_KEY");
					LoginSampleHelper.getInstance().login_Sample(
							BaseNetController.USER_LOGIN.getId(),
							BaseNetController.USER_LOGIN.getImAccountPwd(),
							"YOUR_IM_APP_KEY", new IWxCallback() {
								@Override
								public void onSuccess(Object... arg0) {

								}

								@Override
								public void onError(int code, String info) {

								}

								@Override
								public void onProgress(int arg0) {
								}
							});

				}
			} catch (JSONException e) {
				// A response without a data object ends up here and only prints the trace. The
				// navigation below still runs.
				e.printStackTrace();
			}
		}

		// 设置别名
		if (BaseNetController.USER_LOGIN != null) {
			// The alias comes from the shared USER_LOGIN, which may hold an earlier login when
			// this result had no parsable data. The callback ignores the result.
			JPushInterface.setAlias(fastLoginActivity, BaseNetController.USER_LOGIN.getAlias(), new TagAliasCallback() {

			    @Override
			    public void gotResult(int code, String alias, Set<String> tags) {
			    }
			});
		}

		// 告诉Fragement重新获得状态
		Intent intentBroadCast = new Intent("Personal");
		fastLoginActivity.sendBroadcast(intentBroadCast);
		BaseNetController.LOGIN_FLAT = true;
		Intent intent = new Intent();

		// The data URI and extras of the intent that opened the login screen are passed on to the
		// next screen.
		if (fastLoginActivity.getIntent().getData() != null) {
			intent.setData((fastLoginActivity.getIntent().getData()));
		}

		// If a startup ad was loaded, now or earlier, the user goes to AdvertisingActivity;
		// otherwise straight to MainActivity.
		if (BaseNetController.START_ADV == null) {
			intent.setClass(fastLoginActivity, MainActivity.class);
		} else {
			intent.setClass(fastLoginActivity, AdvertisingActivity.class);
		}
		Bundle bundle = fastLoginActivity.getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		fastLoginActivity.startActivity(intent);
		// 告诉Fragement重新获得状态
		Intent intent2 = new Intent("PersonalFragment");
		fastLoginActivity.sendBroadcast(intent2);
		fastLoginActivity.finish();

		// When LoginRegisterFragment.getFragment() returns a fragment, its host activity is
		// finished as well.
		if(LoginRegisterFragment.getFragment() != null){
			LoginRegisterFragment loginRegisterFragment = LoginRegisterFragment.getFragment();
			loginRegisterFragment.getActivity().finish();
		}
	}

	@Override
	protected void onCancelled(Object[] params) {
		super.onCancelled(params);
	}

	@Override
	protected void onException(Object[] params, Exception ex) {
		super.onException(params, ex);

		// As in onPostExecute, a dismissed dialog silences the failure, including the error log.
		if (isCancelled) {
			return;
		}

		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}
		// Only a CodeException with a non-empty detail message is shown to the user. Every failure
		// that is not cancelled is logged.
		if (ex instanceof CodeException) {
			String resMsg = ((CodeException) ex).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}

		LogManager.logE(FastLoginTask.class, "login failed", ex);
	}
}
