/*
 * Binds or changes the account's phone number by posting mobileNumber and code, then signs the
 * user out once the server accepts it. A progress dialog shows before the request and is dismissed
 * in both onPostExecute and onException, which toast resMsg on failure. On resCode "1" with a
 * non-empty message, logoutApp ends the server session in the background and clears the cached
 * user and saved credentials. It then calls LoginSampleHelper's loginOut_Sample, sends refresh
 * broadcasts, opens LoginActivity, resets the push alias and finishes the calling activity.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.httphelper.HttpConnectionManager;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或变更手机
 */
public class ChangeBobileNumberTask extends AsyncWeakTask<Object, Integer, Object> {
	/**
	 * 网络加载的提示框
	 */
	private CustomProgress customProgress = null;

	private Context mContext;
	private String code;
	private String mobileNumber;
	private Activity activityChangeTel;

	public ChangeBobileNumberTask(final Context mContext,final String mobileNumber, final String code,
			final Activity activityChangeTel) {
		super();
		this.mContext = mContext;
		this.mobileNumber = mobileNumber;
		this.code = code;
		this.activityChangeTel = activityChangeTel;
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
		map.put("mobileNumber", mobileNumber);
		map.put("code", code);
		return BaseNetController.request("https://www.shop.example/user/account/bind/mobileNumber", "POST", null, map);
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
			if (resCode.equals("1")) {//修改手机成功,自动退出APP
				// Sign-out runs only when resMsg is non-empty, so resCode "1" with a blank message
				// shows nothing and leaves the user signed in.
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showShort(mContext, resMsg);
					logoutApp();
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
	/**
	 * 注销APP
	 */
	private void logoutApp() {
		// The server logout runs in the background and its result is ignored. Session cookies are
		// cleared once it has run; the rest of the local sign-out below does not wait for it.
		new AsyncWeakTask<Object, Integer, Object>(){
			@Override
			protected Object doInBackgroundImpl(Object... params) throws Exception {
				try {
					return BaseNetController.request("https://www.shop.example/user/logout", "GET", null, null);
				} finally {
					HttpConnectionManager.removeSessionCookies();
				}
			}
		}.execute("");
		//执行注销本地请求
		BaseNetController.USER_LOGIN = null;
		SPManager.removePwdAndAccount(activityChangeTel);//清除账号与密码  
		LoginSampleHelper.getInstance().loginOut_Sample();
		Intent intentPersonal = new Intent("Personal");
		activityChangeTel.sendBroadcast(intentPersonal);//发通知给首页刷新"我的"页面
		// Intents sent through LocalBroadcastManager reach only receivers registered with it,
		// while "Personal" goes out through the activity's global sendBroadcast. A receiver must
		// listen on the matching channel to get each one.
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		Intent intentPersonInfoFragment = new Intent("PersonalInfoFragment");
		mLocalBroadcastManager.sendBroadcast(intentPersonInfoFragment);//发通知给首页刷新"我的"页面
		//跳转到login页面
		Intent intent = new Intent(activityChangeTel, LoginActivity.class);
		activityChangeTel.startActivity(intent);
		
		//发通知刷新首页消息个数大于等于1时红点显示
		Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM");
		LocalBroadcastManager.getInstance(activityChangeTel).sendBroadcast(intentMsg);
		
		//退出成功后设置极光推送别名为空，不再接收推送消息
		JPushInterface.setAlias(activityChangeTel, "", new TagAliasCallback() {
			// The result is ignored, so a failed alias reset is neither retried nor reported.
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				
			}
		});
		// Finishing after LoginActivity has been started leaves the login screen showing in place
		// of the calling activity.
		activityChangeTel.finish();
	}
}
