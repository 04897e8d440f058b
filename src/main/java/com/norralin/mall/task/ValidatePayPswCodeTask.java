/*
 * Posts to the server's code-generation endpoint and, on success, calls start on the
 * ActivitySetPayPsw it was given. The background step sends the verification type and, when
 * present, the mobile number, then returns the raw reply. onPostExecute reads resCode and resMsg
 * from that reply, while onException reports only CodeException messages. Both callbacks dismiss
 * the progress dialog opened in onPreExecute.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivitySetPayPsw;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b> 设置支付密码(验证)<br>
 * <p>
 */
public class ValidatePayPswCodeTask extends
		AsyncWeakTask<Object, Integer, Object> {
	private CustomProgress customProgress = null;
	private Context mContext;
	private String type;// 验证类型
	@SuppressWarnings("unused")
	private String taskType;
	private ActivitySetPayPsw activitySetPayPsw;
	private String mobileNumber;

	public ValidatePayPswCodeTask(Context mContext, String type,
			String taskType, ActivitySetPayPsw activitySetPayPsw,String mobileNumber) {
		this.mContext = mContext;
		this.type = type;
		this.taskType = taskType;
		this.activitySetPayPsw = activitySetPayPsw;
		this.mobileNumber= mobileNumber;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext, "", true,
				null);
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		// A null or empty number leaves the key out, so the request then carries only the type.
		if(null !=mobileNumber &&!TextUtils.isEmpty(mobileNumber)){
			map.put("mobileNumber",mobileNumber);
		}
		String rsp = BaseNetController.request("https://www.shop.example/generate/code",
				"POST", null, map);
		// Returned as the raw response string; onPostExecute parses it.
		return rsp;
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
			// resCode is read as a string, so a numeric 1 in the JSON is compared as "1".
			String resCode = json.getString("resCode");
			// Both keys must be present. A missing one throws JSONException, which is only
			// printed, so no toast appears and start is not called.
			String resMsg = json.getString("resMsg");
			if (resCode.equals("1")) {
				// start runs only on success and before the toast; failures show only the server
				// message, and only when it is non-empty.
				activitySetPayPsw.start();
				if(!TextUtils.isEmpty(resMsg)){
					ToastManager.showShort(mContext, resMsg);
				}
			} else {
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
		// Other exception types only dismiss the dialog and show the user no message.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if(!TextUtils.isEmpty(resMsg)){
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}
}
