/*
 * Binds a third-party account, given as platform and openid, by posting a form map that the caller
 * passes as the first execute argument, then completes the login. On success with a nickname it
 * wraps openid and platform through BaseNetController.DesEncryptPwd and starts ThirdLoginTask.
 * Without a nickname it stores the returned data as the logged-in user, sends refresh broadcasts
 * and closes the login and bound-mobile screens. A non-"1" resCode just closes the bound-mobile
 * screen, and a CodeException shows its detail message in a toast.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityBoundMobile;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindTask extends AsyncWeakTask<Object, Object, Object>{
	
	private Context mContext;
	
	/* 自定义进度条 */
	private CustomProgress customProgress  = null;
	private String platform;
	private String openid;
	private ActivityBoundMobile activityBoundMobile;
	/**
	 * Stays null with the four-argument constructor, which makes a successful bind use the
	 * response's login data directly.
	 */
	private String nickname = null;
	
	public ThirdBindTask(Context context,String platform, 
			String openid, ActivityBoundMobile activityBoundMobile) {
		super();
		this.mContext = context;
		this.platform = platform;
		this.openid = openid;
		this.activityBoundMobile = activityBoundMobile;
	}
	
	public ThirdBindTask(Context context,String platform, String openid, 
			ActivityBoundMobile activityBoundMobile,String nickname) {
		super();
		this.mContext = context;
		this.platform = platform;
		this.openid = openid;
		this.activityBoundMobile = activityBoundMobile;
		this.nickname = nickname;
	}


	
	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(
				mContext, "",true, null);
	}
	
	@Override
	protected Object doInBackgroundImpl(Object... objs) throws Exception {
		Map<String, String> mRequestLoginParams = new HashMap<String, String>();
		// Replaces the empty map made above; objs[0] must be a HashMap of string form fields, or
		// the cast throws.
		mRequestLoginParams = (HashMap<String, String>) objs[0];
		String mResponse = BaseNetController.request("https://www.shop.example/app/third/bind", 
				"POST", null, mRequestLoginParams);
		return mResponse;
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
			// Both resCode and resMsg are required; if either is missing, the JSONException is
			// only printed and no screen is finished.
			String resCode = json.getString("resCode");
			String resMsg = json.getString("resMsg");
			
			if (resCode.equals("1")) {
				// 有昵称时再走一次第三方登录，否则直接使用返回的登录信息
				if (!TextUtils.isEmpty(nickname)) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("openid", openid);
					jsonObject.put("type", platform);
					// openid and type travel as one JSON string, passed through DesEncryptPwd and
					// sent under the key data, to a new ThirdLoginTask holding the same
					// activityBoundMobile.
					map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));
					ThirdLoginTask thirdLoginTask = new ThirdLoginTask(mContext, activityBoundMobile);
					thirdLoginTask.execute(map);
				}else {
					// The response is parsed again to extract its data object; a missing data key
					// throws before any broadcast is sent.
					String loginJson = new JSONObject(String.valueOf(result)).getJSONObject("data").toString();
					Gson gson = new Gson();
					// The same JSON is deserialized twice, and USER_LOGIN is replaced only when
					// Gson returns a bean.
					if (gson.fromJson(loginJson, UserLoginBean.class) != null) {
						BaseNetController.USER_LOGIN = gson.fromJson(loginJson, UserLoginBean.class);
					}
					Intent intent = new Intent("Personal");
					mContext.sendBroadcast(intent);
					/* 发送cart重新加载 */
					Intent intent1 = new Intent("MyShoppingCartFragment");
					mContext.sendBroadcast(intent1);
					/* 发送刷新广播 */
					Intent intent2 = new Intent("com.norralin.islogin.refresh");
					mContext.sendBroadcast(intent2);
					// MSG_UNREAD_NUM is text: "3" sends the local unread-count broadcast, "0" does
					// not, and non-numeric text throws NumberFormatException here.
					if(BaseNetController.MSG_UNREAD_NUM != null && Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) > 0){
					Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentMsg);
					}
					// LoginActivity exposes its current instance statically; it is finished only
					// when one is set.
					if(LoginActivity.getActivity() != null)
						LoginActivity.getActivity().finish();

					activityBoundMobile.finish();

					if (!TextUtils.isEmpty(resMsg)) {
						ToastManager.showShort(mContext, resMsg);
					}
				}

			}else {

				// A failed bind closes the screen without showing resMsg.
				activityBoundMobile.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCancelled(Object[] objs) {
		super.onCancelled(objs);
	}
	
	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		
		// Exceptions that are not a CodeException only dismiss the dialog, with no toast.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			ToastManager.showShort(mContext, resMsg);
		}
		
	}
	


}
