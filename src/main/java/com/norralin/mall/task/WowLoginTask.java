/*
 * Runs the same third-party login request as the bind flow, then on a "200" response encrypts the
 * returned openid with the given type and hands it to CheckOpenIdTask together with the raw openid
 * and the fragment. A progress dialog covers the request, and its dismissal sets isCancelled,
 * which makes onPostExecute and onException skip all handling. Any other response only shows the
 * server's message when one is present.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WowLoginTask extends AsyncWeakTask<Object, Object, Object> {

	private CustomProgress customProgress = null;
	private boolean isCancelled = false;
	private String type;
	private BaseFragment wowpowerLoginFragment;
	private Context mContext;

	/**
	 * Instantiates a new WowLogin Task.
	 * 
	 * @param context  the context
	 * @param type the type
	 * @param fragment the fragment
	 */
	public WowLoginTask(Context context,String type, BaseFragment fragment) {
		super();
		this.mContext = context;
		this.type = type;
		wowpowerLoginFragment = fragment;
	}

	/* (non-Javadoc)
	 * @see com.wowpower.tools.util.AsyncWeakTask#onPreExecute(java.lang.Object[])
	 */
	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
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
		//params[0]来接受Fragment中传递过来的Map<String, String>参数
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
		 *	如果自定义进度ProgressBar没有被取消
		 */
		if(!isCancelled) {
			if(customProgress!=null && customProgress.isShowing()) {
				// The listener is cleared before dismissing so this close is not recorded as a
				// cancel.
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			String results = (String)result;
			try {
				//返回整个结果
				JSONObject json=new JSONObject(results);
				String resCode=json.getString("resCode");
				String resMsg=json.getString("resMsg");

				if(resCode.equals("200")){
					Map<String, String> map = new HashMap<String, String>();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("openid", json.getString("data").toString());
					jsonObject.put("type", type);

					// Builds the same encrypted openid and type payload as WowBindTask, here
					// passed as the execute argument of the next task.
					map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));
										
					/**
					 * 执行第三方登录检查openID操作
					 */
					CheckOpenIdTask checkOpenIdTask = new CheckOpenIdTask(mContext,json.getString("data").toString(), type, null,null,wowpowerLoginFragment);
					checkOpenIdTask.execute(map);
				} else if(!TextUtils.isEmpty(resMsg)) {
					ToastManager.showShort(mContext, resMsg);
				}

			} catch (JSONException e) {
				// Parse errors are only printed, leaving the user with no message.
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
			// Failures are logged only when the task was not cancelled, and no toast is shown.
			LogManager.logE(WowLoginTask.class, "login failed", e);
		}
	}

}
