/*
 * Runs a login request off the UI thread behind a progress dialog, and on success stores the user,
 * saves the credentials, signs in to the IM kit and closes the login screen. doInBackgroundImpl
 * posts the login map, then makes best-effort calls for personal details, an unread-message total
 * and a push registration sync; failures in those calls are only logged. The raw login response is
 * returned and parsed again in onPostExecute. The isCancelled flag is set when the user dismisses
 * the dialog, and it makes both result callbacks return without doing anything.
 */
package com.norralin.mall.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.fragment.LoginFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.MessageUnReadNum;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <b>功能描述：</b>登录网络请求<br>
 * <p>
 */
public class UserLoginTask extends AsyncWeakTask<Object, Object, Object> {

	private CustomProgress customProgress = null;
	/**
	 * Set by the dialog's dismiss listener; once true, onPostExecute and onException return
	 * without touching the UI.
	 */
	private boolean isCancelled = false;
	private LoginFragment loginFragment;
	private String mobileNumber;
	/**
	 * Request parameters taken from params[0] in the background step; its "password" entry is read
	 * again in onPostExecute when credentials are saved.
	 */
	private Map<String, String> map;

	public UserLoginTask(LoginFragment loginFragment, String mobileNumber) {
		this.loginFragment = loginFragment;
		this.mobileNumber = mobileNumber;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(loginFragment.getContext()).show(
				loginFragment.getContext(), "正在登录......", true, null);
		// Any dismissal while this listener is attached counts as a user cancel, so the result
		// callbacks detach it before closing the dialog themselves.
		customProgress
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isCancelled = true;
					}
				});

	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		// The first execute argument must be a Map; any other type fails this cast and the task
		// ends in onException.
		map = (Map<String, String>) params[0];
		String taskUrl ="https://www.shop.example/app/account/login";
		// An exception from the login request itself propagates out of this method, and none of
		// the follow-up calls below run.
		String loginInfo = BaseNetController.request(taskUrl,
				"POST", null, map);
		//得到用户额外信息
		try {
			// Best-effort: a failure is logged and the login still proceeds.
			BaseNetController.getPersonalDetails();
		} catch (Exception e) {
			LogManager.logE(UserLoginTask.class, "load personal details failed", e);
		}
		
		try {
			// Unread-message total; a failure while fetching or parsing it is logged at info level
			// and leaves MSG_UNREAD_NUM as it was.
			String rspMsg = BaseNetController.request(
					"http://www.shop.example/user/msg/remind", "GET", null,
					null);
			JSONObject json = new JSONObject(rspMsg);
			String resMsgCount = json.getJSONObject("data").toString();
			Gson gson = new Gson();
			MessageUnReadNum num = gson.fromJson(resMsgCount,
					new TypeToken<MessageUnReadNum>() {
					}.getType());
			BaseNetController.MSG_UNREAD_NUM = num.getTotal();
			/**
			 *判断是否有聊天未读消息 
			 */
			Handler handler = new Handler(Looper.getMainLooper());
			// The IM kit is read on the main thread, where the posted task adds the IM unread
			// count to the server total. For example, a server total of "3" plus 2 unread chats
			// gives "5". Nothing changes when the kit is null, the IM count is 0, or the total is
			// empty.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					int unReadNum = 0 ;
					if(LoginSampleHelper.getInstance().getIMKit() != null){
						unReadNum = LoginSampleHelper.getInstance().getIMKit().getConversationService().getAllUnreadCount();
						if(unReadNum > 0&& !TextUtils.isEmpty(BaseNetController.MSG_UNREAD_NUM)){
							int numMsg = Integer.parseInt(BaseNetController.MSG_UNREAD_NUM)+unReadNum;
							BaseNetController.MSG_UNREAD_NUM = String.valueOf(numMsg);
						}
					}
				}
			});
		} catch (Exception e) {
			LogManager.logI(UserLoginTask.class, "load message num failed", e);
		}

		// 手机登录极光推送同步
		if (loginInfo != null) {
			// The login response is parsed here too, so a malformed body or a missing resCode
			// throws out of this method and the task ends in onException.
			JSONObject jsonObject = new JSONObject(loginInfo.toString());
			int resCode = jsonObject.getInt("resCode");
			// Push sync runs only on resCode 1; for other codes it is skipped, but the raw
			// response is still returned.
			if (resCode == 1) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				UserLoginBean userInfo = gson.fromJson(data,
						UserLoginBean.class);
				// 进行极光推送同步
				if (userInfo != null) {
					HashMap<String, String> requestParamsJPUSH = new HashMap<String, String>();
					requestParamsJPUSH.put("alias", userInfo.getId());
					// Both tags are sent as one comma-joined string.
					requestParamsJPUSH.put("tag", BaseNetController.JPUSH_TAG1
							+ "," + BaseNetController.JPUSH_TAG2);
					// registrationId is left out when the push SDK reports no ID.
					if (!TextUtils.isEmpty(JPushInterface
							.getRegistrationID(loginFragment.getActivity()))) {
						requestParamsJPUSH
								.put("registrationId", JPushInterface
										.getRegistrationID(loginFragment
												.getActivity()));
					}
					requestParamsJPUSH.put("osType", "android");
					requestParamsJPUSH.put("deviceId", BaseNetController.CheckDeviceId());
					// A failed sync is only logged, so it never blocks the login result.
					try {
						BaseNetController.request("http://www.shop.example/user/msg/push/sync",
								"POST", null,
								requestParamsJPUSH);
					} catch (Exception e) {
						LogManager.logI(UserLoginTask.class,
								"sync jpush failed", e);
					}
				}
			}
		}
		
		// The raw string is returned rather than the parsed bean, and onPostExecute parses it
		// again.
		return loginInfo;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		// A user cancel drops the result entirely; the dialog is already gone by then.
		if (isCancelled) {
			return;
		}
		if (customProgress != null && customProgress.isShowing()) {
			// Detached first so that this dismiss does not set isCancelled.
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}
		if (result == null) {
			return;
		}
		// Any exception below, including a non-numeric MSG_UNREAD_NUM, is only printed. A resCode
		// other than 1 shows no message at all.
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			int resCode = jsonObject.getInt("resCode");
			//登录成功
			if (resCode == 1) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				UserLoginBean userInfo = gson.fromJson(data, UserLoginBean.class);
				if (userInfo != null) {
					BaseNetController.USER_LOGIN = userInfo;
					loginFragment.sendRefresh("Personal");
					loginFragment.sendRefresh("GoodDetailFragmentNew");
					//保存账号密码
					SPManager.removePwdAndAccount(loginFragment.getActivity());
					SPManager.savePwdAndAccount(loginFragment.getActivity(),
							map.get("password"),mobileNumber,userInfo.getSource());
					//登录旺旺
					LoginSampleHelper.getInstance().initIMKit(BaseNetController.USER_LOGIN.getId(),"YOUR_IM_APP_KEY");
					// The IM sign-in result is ignored, because all three callbacks are empty.
					LoginSampleHelper.getInstance().login_Sample( BaseNetController.USER_LOGIN.getId(), BaseNetController.USER_LOGIN.getImAccountPwd(), "YOUR_IM_APP_KEY", new IWxCallback() {
								@Override
								public void onSuccess(Object... objects) {
								}
								@Override
								public void onProgress(int progress) {
								}
								@Override
								public void onError(int code, String message) {
								}
					});
					//登录后
					loginFragment.getActivity().finish();
					loginFragment.sendRefresh("MyShoppingCartFragment");
					// Login state is announced as a global broadcast, and also as a local one when
					// there are unread messages.
					Intent intent=new Intent("com.norralin.islogin.refresh");
					loginFragment.getActivity().sendBroadcast(intent);
					
					// The local broadcast fires only for a positive total: "5" sends it, "0" does
					// not.
					if(BaseNetController.MSG_UNREAD_NUM!= null&& Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) > 0){
						Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM");
			            LocalBroadcastManager.getInstance(loginFragment.getActivity()).sendBroadcast(intentMsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (isCancelled) {
			return;
		}
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}
		
		// A CodeException shows its detail message, or the login_info string when that message is
		// empty. Any other exception shows the generic error string.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(loginFragment.getActivity(),resMsg);
			} else {
				ToastManager.showLong(loginFragment.getActivity(),loginFragment.getActivity().getString(R.string.login_info));
			}
		} else {
			ToastManager.showLong(loginFragment.getActivity(),loginFragment.getActivity().getString(R.string.error));
		}
	}
}
