/*
 * Looks up the profile for a mobile number and passes it to the ActivityForgotPassword it was
 * given. The background step posts the number, after passing it through
 * BaseNetController.DesEncryptPwd, to a profile endpoint and returns the raw reply. onPostExecute
 * parses resCode, resMsg and data, and shows the verify view only when the returned profile has a
 * mobile number. onException reports only CodeException messages, and both callbacks dismiss the
 * dialog from onPreExecute.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityForgotPassword;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>校验账户<br>
 * <p>
 */
public class VerifyUserAccountTask extends AsyncWeakTask<Object, Integer, Object> {

	private CustomProgress customProgress = null;
	private Context mContext;
	private String mobileNumber;
	private ActivityForgotPassword activityForgotPassword;

	public  VerifyUserAccountTask(Context mContext,String mobileNumber,ActivityForgotPassword activityForgotPassword) {
		this.mContext = mContext;
		this.mobileNumber = mobileNumber;
		this.activityForgotPassword = activityForgotPassword;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext, "",
				true, null);
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// The number is sent in the form returned by DesEncryptPwd, not as entered.
		map.put("mobileNumber", BaseNetController.DesEncryptPwd(mobileNumber));
		String rsp = BaseNetController.request(
				"http://www.shop.example/get/profile", "POST",
				null, map);
		return rsp;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		String results = (String)result;
		try {
			JSONObject json = new JSONObject(results);
			// resCode is compared as a string. resMsg is read even on success, so a reply without
			// it throws JSONException, which is only printed.
			String resCode = json.getString("resCode");
			String resMsg = json.getString("resMsg");
			if (resCode.equals("1")) {
				String data = json.getString("data");
				Gson gson = new Gson();
				UserLoginBean userInfo = gson.fromJson(data,
						UserLoginBean.class);
				// An empty mobile number in the returned profile is treated as no such user. For
				// example, resCode "1" with data {} shows the fixed not-found toast instead of the
				// verify view.
				if(!TextUtils.isEmpty(userInfo.getMobileNumber())){
					activityForgotPassword.showVerifyView(userInfo);
				}else{
					ToastManager.showShort(mContext, "该用户不存在");
				}
			}else{
				// Failure codes show the server message only when it is non-empty; otherwise
				// nothing is shown.
				if(!TextUtils.isEmpty(resMsg)){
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
		// Other exception types only dismiss the dialog and show no message.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}
}
