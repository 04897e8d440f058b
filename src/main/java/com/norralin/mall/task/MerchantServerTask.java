/*
 * Opens a customer-service chat. It posts the seller id, plus the group name when that is
 * non-empty, to a chat-init endpoint, reads the "data" object into a ServiceOnline and picks which
 * chat screen to start. A salerType of "2" opens a direct chat with the returned seller id. A
 * salerType of "3" depends on mFlat: "0" opens a service-contact chat for the server account with
 * bypass enabled, and "1" starts YunWangChannelActivity. The progress dialog's dismiss listener
 * marks the task cancelled, so a response that arrives after the user closes the dialog is
 * dropped.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.ServiceOnline;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.norralin.mall.yunwang.YunWangChannelActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 类说明： 进入客服聊天界面的任务
 * </p>
 * 
 */
public class MerchantServerTask extends
		AsyncWeakTask<Object, Integer, Object> {

	private CustomProgress customProgress = null;
	private String mSalerId = null;
	private String mGroupName = null;
	private boolean isCancelled = false;
	/**
	 * Chat-path flag read only when salerType is "3"; "0" and "1" are the only values acted on,
	 * and any other value opens no screen and shows no message.
	 */
	private String mFlat = null;
	private Context mContext;

	/**
	 * 
	 * @param context
	 * @param salerId
	 *            商家ID
	 */
	public MerchantServerTask(String salerId, String groupName, String flat,
			Context context) {
		super();
		this.mSalerId = salerId;
		this.mGroupName = groupName;
		this.mFlat = flat;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

		customProgress = new CustomProgress(mContext).show(mContext,
				mContext.getString(R.string.personal_my_get_service), true, null);
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancelled = true;
			}
		});

	}

	@Override
	protected Object doInBackgroundImpl(Object... arg0) throws Exception {

		// 构造请求
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("salerId", mSalerId);
		// salerId is put unconditionally; groupName is added only when non-empty.
		if (!TextUtils.isEmpty(mGroupName)) {
			requestParams.put("groupName", mGroupName);
		}

		String path = "http://www.shop.example/wowChat/appChatInit";
		String rsp = BaseNetController.request(path, "POST", null,
				requestParams);

		return rsp;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);

		if (isCancelled) {
			return;
		}

		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}

		if (null != result) {

			String rsp = String.valueOf(result);

			try {
				JSONObject json = new JSONObject(rsp);

				// 解析“data”下数据
				LogManager.logE(MerchantServerTask.class, "rsp=" + rsp);
				// optJSONObject gives null instead of throwing when "data" is missing or not an
				// object, and in that case nothing happens and no message is shown.
				JSONObject jsonResult = json.optJSONObject("data");

				Gson gson = new Gson();
				if (null != jsonResult) {
					ServiceOnline mServiceOnline = gson.fromJson(
							jsonResult.toString(),
							new TypeToken<ServiceOnline>() {
							}.getType());

					// 开始进入聊天界面
					// 清空customView
					LoginSampleHelper.getInstance().getIMKit()
							.showCustomView(null);
					Intent mIntent = null;
					// Any salerType other than "2" or "3" falls through without starting an
					// activity.
					if ("2".equals(mServiceOnline.getSalerType())) {

						String target = mServiceOnline.getSalerId();
						String appKey = "YOUR_IM_APP_KEY";
						mIntent = LoginSampleHelper.getInstance().getIMKit()
								.getChattingActivityIntent(target, appKey);
						mContext.startActivity(mIntent);

					} else if ("3".equals(mServiceOnline.getSalerType())) {

						if ("0".equals(mFlat)) {
							EServiceContact serviceContact = new EServiceContact(
									mServiceOnline.getServerAccount(), 0);
							serviceContact.setNeedByPass(true);
							mIntent = LoginSampleHelper
									.getInstance()
									.getIMKit()
									.getChattingActivityIntent(serviceContact);
							mContext.startActivity(mIntent);

						} else if ("1".equals(mFlat)) {
							// 调用旺旺客服通道界面
							mIntent = new Intent();
							mIntent.setClass(mContext,
									YunWangChannelActivity.class);
							mContext.startActivity(mIntent);

						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON shows the generic error string, because this path
				// has no server detail message to show.
				ToastManager.showShort(mContext, mContext.getString(R.string.error));
			}
		}

	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		LogManager.logE(MerchantServerTask.class,"get service failed",e);
		// The failure is logged before the cancel check, so it is recorded even when the user has
		// already closed the progress dialog.
		if (isCancelled) {
			return;
		}

		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}

		if (e instanceof CodeException) {
			((CodeException) e).getCode();
			String resMsg = ((CodeException) e).getDetailMessage();
			// A server error with a non-empty detail message shows that message and an empty one
			// shows nothing, while any other exception type shows the generic error string.
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showShort(mContext, resMsg);
			}
		} else {
			ToastManager.showShort(mContext, mContext.getString(R.string.error));
		}

	}

}
