/*
 * Background task that sends the store, goods and product ids and the quantity to the cart
 * endpoint as a GET, and reports the outcome through IupdateNum. A progress dialog is shown before
 * the request. If the user dismisses it, isCancelled is set and both the error and the result
 * handlers do nothing. Otherwise each handler closes the dialog and passes a success flag and a
 * code to the callback, which must be set before the task finishes.
 */
package com.norralin.mall.view.activity.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加到购物车
 */
public class UpdateCountTask extends AsyncWeakTask<Object, Object, Object>{
	private Context mContext;
	private CustomProgress customProgress=null;
	/**
	 * Set only by the progress dialog's dismiss listener in this class.
	 */
	private boolean isCancelled=false;
	private String storeId, goodsId, productId, addNumber;
	public UpdateCountTask(Context context, String sId, String gId, String pId, String add){
		super();
		mContext=context;
		storeId=sId;
		goodsId=gId;
		productId=pId;
		addNumber=add;
	}
	
	@Override
	protected void onPreExecute(Object[] arg) {
		super.onPreExecute(arg);
		customProgress=new CustomProgress(mContext).show(mContext, "正在修改......", true, null);
		customProgress.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				isCancelled=true;
			}
		});
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		// All four values go into the query as given; addNumber stays a string and is not parsed.
		Map<String, String> urlParams=new HashMap<String, String>();
		urlParams.put("storeId", storeId);
		urlParams.put("goodsId", goodsId);
		urlParams.put("productId", productId);
		urlParams.put("addNumber", addNumber);
		return BaseNetController.request("http://www.shop.example/user/cart/add/lst", "GET", null, urlParams);
	}
	
	@Override
	protected void onException(Object[] arg, Exception exception) {
		super.onException(arg, exception);
		if(!isCancelled){
			if(null != customProgress && customProgress.isShowing()){
				// The listener is removed before dismissing, so closing the dialog here does not
				// mark the task as cancelled.
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			if(exception instanceof CodeException){
				String resCode=((CodeException)exception).getCode();
				String resMsg=((CodeException)exception).getDetailMessage();
				// The code string is parsed to int for the callback, so a CodeException must carry
				// a numeric code.
				if(iupdateNum != null){
					iupdateNum.updateNum(false, Integer.valueOf(resCode));
				}
				// An empty message shows no toast at all. Codes -1 and -3 to -8 show the server's
				// message; any other code, such as -2, shows the generic error text.
				if (!TextUtils.isEmpty(resMsg)) {
					if (resCode.equals("-1")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-3")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-4")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-5")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-6")) {
						ToastManager.showLong(mContext, resMsg);
					} else if(resCode.equals("-7")){
						ToastManager.showLong(mContext, resMsg);
					}else if(resCode.equals("-8")){
						ToastManager.showLong(mContext, resMsg);
					} else {
						ToastManager.showLong(mContext, mContext.getString(R.string.error));
					}
				}
			} else {
				// Failures that carry no server code are reported as -1.
				if(iupdateNum != null){
					iupdateNum.updateNum(false, -1);
				}
				ToastManager.showLong(mContext, mContext.getString(R.string.error));
			}
		}
	}
	
	@Override
	protected void onPostExecute(Object[] arg, Object result) {
		super.onPostExecute(arg, result);
		if(!isCancelled){
			if(null != customProgress && customProgress.isShowing()){
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			if(result == null){
				// The callback is called here without a null check, so setIupdateNum must run
				// before the task completes. A null result counts as failure -1.
				iupdateNum.updateNum(false, -1);
			}else{
				try {
					JSONObject json=new JSONObject(result.toString());
					int code=json.getInt("resCode");
					// resCode 1 means success. The callback gets true, and a local
					// "MainShoppingNum" broadcast reaches receivers registered for that action in
					// the app. Any other code is passed on as a failure.
					if(code == 1){
						iupdateNum.updateNum(true, code);
						Intent cartIntent=new Intent("MainShoppingNum");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(cartIntent);
					}else{
						iupdateNum.updateNum(false, code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					iupdateNum.updateNum(false, -1);
				}
			}
		}
	}
	private IupdateNum iupdateNum;
	public void setIupdateNum(IupdateNum iupdateNum){
		this.iupdateNum=iupdateNum;
	}
	/**
	 * flag is true only for resCode 1. resCode is the server code, or -1 for failures detected on
	 * the device.
	 */
	public interface IupdateNum{
		public void updateNum(boolean flag, int resCode);
	}
}
