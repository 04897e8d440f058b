/*
 * Claims a coupon by its id from an Activity while a progress dialog is shown, and treats a
 * dismissal of that dialog as a cancel. doInBackgroundImpl posts the id to the coupon pick
 * endpoint. Once isCancelled is set, onPostExecute and onException do nothing; otherwise they
 * close the dialog and report the outcome. A resCode of "1" sends three app-wide broadcasts and
 * one local broadcast so coupon lists and personal details can reload. When isCloseActivity was
 * passed as true, it also finishes the Activity.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norralin.mall.R;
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

/**
 * 用户+领取优惠券接口
 */
public class GetCouponTask extends AsyncWeakTask<Object, Object, Object> {

	private Activity baseActivity;
	private CustomProgress customProgress = null;	//自定义加载进度条
    private String couponId;
    private boolean isCloseActivity;
    /**
     * Set only by the dialog's dismiss listener. Once true, the later result or error is dropped:
     * no toast, no broadcast, no finishing of the Activity.
     */
    private boolean isCancelled = false;
	
	public GetCouponTask(Activity activity,String couponId,boolean isCloseActivity) {
		baseActivity = activity;
		this.isCloseActivity = isCloseActivity;
		this.couponId = couponId;
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {

		Map<String,String> map = new HashMap<String,String>();
    	map.put("couponId", couponId);
    	return BaseNetController.request("https://www.store.example/user/coupon/pick", "POST", null, map);
	}
	
	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(baseActivity).show(baseActivity, "获取中...", true, null);	 
		// Any dismissal before the reply counts as a cancel, because the task's own dismissals
		// below remove this listener first.
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancelled=true;
			}
		});
	}
	
	@Override
	protected void onPostExecute(Object[] objs,Object result) {
		super.onPostExecute(objs,result);
		if(!isCancelled){
			if (customProgress != null && customProgress.isShowing()) {
				// The listener is cleared before dismiss so that this closing does not set
				// isCancelled.
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			// A null result or a null Activity skips parsing; the dialog has already been closed
			// above.
			if(baseActivity != null && result != null){
				String results = (String) result;
				JSONObject json;
				try {
					json = new JSONObject(results);
					String resCode = json.getString("resCode");
					// Both branches toast resMsg through the application context. A missing resMsg
					// key throws a JSONException before any broadcast is sent, and that exception
					// is only printed.
					if (resCode.equals("1")) {
						ToastManager.showLong(baseActivity.getApplicationContext(), json.getString("resMsg"));
						Intent intent3 = new Intent("GetCouponFragment");
						// These three use Activity.sendBroadcast, so any receiver registered for
						// those actions gets them, while the personal-details broadcast below
						// stays inside the process.
						baseActivity.sendBroadcast(intent3);
						Intent intent4 = new Intent("com.refresh.mycouponactivity");
						baseActivity.sendBroadcast(intent4);
						Intent intent5 = new Intent("MyCouponFragment");
						baseActivity.sendBroadcast(intent5);
						Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
				      	LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(intentPersonal);
						if (isCloseActivity) {
							baseActivity.finish();
						
						}
					}else  {
						ToastManager.showLong(baseActivity.getApplicationContext(), json.getString("resMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
		LogManager.logE(AfterMarketTask.class, "submit order failed", e);
		if(!isCancelled){
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			if (e instanceof CodeException) {
				((CodeException) e).getCode();
				String resMsg = ((CodeException) e).getDetailMessage();
				if(!TextUtils.isEmpty(resMsg) && baseActivity != null) {
					ToastManager.showLong(baseActivity.getApplicationContext(), resMsg);
				}
			} else {
				// Errors that are not a CodeException show the generic error string resource
				// instead of a server message.
				ToastManager.showLong(baseActivity,baseActivity.getString(R.string.error));
			}
			
		}
	}

}
