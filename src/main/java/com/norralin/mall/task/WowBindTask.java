/*
 * Runs a third-party login request with caller-supplied parameters and, on success, builds an
 * encrypted payload from the returned openid and the stored type and posts it to a bind endpoint
 * in a nested task. Each stage shows its own progress dialog whose dismissal sets that stage's
 * cancel flag, and a cancelled stage skips its result handling. The caller must pass a HashMap of
 * login parameters as the first execute argument. A successful bind sends a refresh for
 * "ThirdPartyInformationFragment" through the fragment and finishes its activity.
 */
package com.norralin.mall.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.fragment.PersonalInfoFragment;
import com.norralin.mall.fragment.WowpowerLoginFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WowBindTask extends AsyncWeakTask<Object, Object, Object> {

	private CustomProgress customProgress = null;
	private boolean isCancelled = false;
	private String type;
	private WowpowerLoginFragment wowpowerLoginFragment;
	private Context mContext;
	/**
	 * Holds the bind task started from onPostExecute so it stays referenced by this task.
	 */
	private AsyncWeakTask<Object, Object, Object> mBindTask;

	public WowBindTask(Context context,String type, WowpowerLoginFragment wowpowerLoginFragment) {
		super();
		this.mContext = context;
		this.type = type;
		this.wowpowerLoginFragment = wowpowerLoginFragment;
	}

	/* (non-Javadoc)
	 * @see com.wowpower.tools.util.AsyncWeakTask#onPreExecute(java.lang.Object[])
	 */
	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		// Created here rather than in the constructor, so the dialog exists only once execute has
		// started.
		customProgress = new CustomProgress(mContext)
		.show(mContext, "正在努力登录...", true, null);
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancelled=true;
			}
		});
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		
		Map<String, String> mRequestLoginParams = new HashMap<String, String>();
		
		// The cast requires the first execute argument to be a HashMap; the empty map created
		// above is replaced.
		mRequestLoginParams = (HashMap<String, String>) params[0];
		
		String rsp = BaseNetController.request("https://www.shop.example/app/third/wow/login", "POST", null, mRequestLoginParams);
		
		return rsp;
	}

	/* (non-Javadoc)
	 * @see com.wowpower.tools.util.AsyncWeakTask#onPostExecute(java.lang.Object[], java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		
		/**
		 * 如果自定义进度ProgressBar没有被取消
		 */
		if(!isCancelled) {
			if(customProgress!=null && customProgress.isShowing()) {
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			String results = (String)result;
			try {
				//返回整个结果
				JSONObject json=new JSONObject(results);
				// resCode is compared here as the string "200", while the bind response below
				// reads it as an int.
				String resCode=json.getString("resCode");
				String resMsg=json.getString("resMsg");
				
					if(resCode.equals("200")){
						Map<String, String> map = new HashMap<String, String>();
						JSONObject jsonObject = new JSONObject();
						// The payload is a JSON object with openid taken from the response's data
						// field and the constructor's type, encrypted as one string under the
						// "data" parameter.
						jsonObject.put("openid", json.getString("data").toString());
						jsonObject.put("type", type);
						
						map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));
						
						bindWowpower(map);
					} else if(!TextUtils.isEmpty(resMsg)) {
						ToastManager.showShort(mContext, resMsg);
					}
				
			} catch (JSONException e) {
				// A malformed login response is only printed; the progress dialog is already
				// closed and no message is shown.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled(Object[] objs) {
		super.onCancelled(objs);
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if(!isCancelled) {
			if(customProgress!=null && customProgress.isShowing()) {
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			LogManager.logE(WowBindTask.class, "login failed", e);
		}
	}
	
	private void bindWowpower(final Map<String, String> map) {

	
		mBindTask = new AsyncWeakTask<Object, Object, Object>() {
			ProgressDialog pDialog = null;
			// This field shadows the outer isCancelled, so dismissing the bind dialog does not
			// touch the login task's flag, and the reverse.
			boolean isCancelled = false;

			/* (non-Javadoc)
			 * @see com.wowpower.tools.util.AsyncWeakTask#onPreExecute(java.lang.Object[])
			 */
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				// Passing true for cancelable lets the user dismiss this dialog, which the
				// listener below records as a cancel.
				pDialog = ProgressDialog.show(wowpowerLoginFragment.getContext(),
						wowpowerLoginFragment.getString(R.string.personal_info_dialog_head_upload_title),
						wowpowerLoginFragment.getString(R.string.aftermarket_submit_loading), true, true);
				pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(android.content.DialogInterface dialog) {
						isCancelled = true;
					};
				});
			}

			@Override
			protected Object doInBackgroundImpl(Object... params) throws Exception {
				return BaseNetController.request("https://www.shop.example/user/center/third/bind", "POST", null, map);
			}

			/* (non-Javadoc)
			 * @see com.wowpower.tools.util.AsyncWeakTask#onPostExecute(java.lang.Object[], java.lang.Object)
			 */
			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				if(!isCancelled) {
					pDialog.setOnDismissListener(null);
					pDialog.dismiss();
					if(result!=null) {
						String rsp = String.valueOf(result);
						try {
							JSONObject json = new JSONObject(rsp);
							// Any positive resCode counts as a successful bind; resMsg is then
							// shown whenever it is not empty, in both the success and failure
							// cases.
							int resCode = json.getInt("resCode");
							
							String resMsg = json.getString("resMsg");
							
							//绑定成功
							if(resCode>0) {
								
								wowpowerLoginFragment.sendRefresh("ThirdPartyInformationFragment");
								wowpowerLoginFragment.getActivity().finish();
							}
							//返回服务器错误码对应的错误信息
							if(!TextUtils.isEmpty(resMsg)) {
								ToastManager.showShort(mContext, resMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				// Errors are logged even when cancelled; only a CodeException with a non-empty
				// detail message produces a toast.
				LogManager.logE(PersonalInfoFragment.class, "upload head failed", e);
				if(!isCancelled) {
					pDialog.setOnDismissListener(null);
					pDialog.dismiss();
					if(e instanceof CodeException) {
						String resMsg = ((CodeException) e).getDetailMessage();
						if(!TextUtils.isEmpty(resMsg)) {
							ToastManager.showLong(mContext, resMsg);
						}
					}
				}
			}
			
		};
		
		mBindTask.execute();
	}
	
}
