/*
 * Claims one coupon from the goods-detail coupon popup. onPreExecute shows a progress dialog,
 * doInBackgroundImpl posts the coupon id to the coupon pick endpoint, and onPostExecute or
 * onException closes that dialog before reacting. A reply whose resCode is "1" closes the popup,
 * refreshes the detail fragment and sends a local personal-details-changed broadcast. Any
 * non-empty resMsg is toasted whatever the code.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.norralin.mall.fragment.GoodDetailFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.adapterview.GoodDetailDiscountCouponAdapter;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情领取优惠券逻辑接口
 */

public class GetCouponPickTask extends AsyncWeakTask<Object, Integer, Object> {

	private CustomProgress customProgress = null;		//自定义加载进度条
	private Context mContext;		//上下文对象
	private String couponId;
	private GoodDetailFragmentNew goodDetailFragmentNew;
	private int position;
	private PopupWindow selectDiscountCouponPopupWindow;
	private GoodDetailDiscountCouponAdapter discountCouponAdapter;
	/**
	 * 构造方法
	 */
	public GetCouponPickTask(Context mContext, String couponId, GoodDetailFragmentNew goodDetailFragmentNew, int position, PopupWindow selectDiscountCouponPopupWindow, GoodDetailDiscountCouponAdapter discountCouponAdapter) {
		this.mContext = mContext;
		this.couponId = couponId;
		this.goodDetailFragmentNew = goodDetailFragmentNew;
		this.position = position;
		this.selectDiscountCouponPopupWindow = selectDiscountCouponPopupWindow;
		this.discountCouponAdapter = discountCouponAdapter;
	}

	/**
	 * 方法回调
	 */
	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		//加载进度条 
		customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
	}

	/**
	 * 请求接口
	 */
	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String,String> map = new HashMap<>();
		map.put("couponId",couponId);
		return BaseNetController.request("https://www.store.example/user/coupon/pick", "POST", null, map);
	}

	/**
	 * 接口请求完成方法回调
	 */
	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		//关闭进度条
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// The reply must be a JSON string holding both resCode and resMsg. If either key is
		// missing, getString throws a JSONException, which is only printed, so the dialog is
		// closed but nothing else changes.
		String results = (String) result;
		try {
			JSONObject json = new JSONObject(results);
			String resCode = json.getString("resCode");
			String resMsg = json.getString("resMsg");
			if(resCode.equals("1")) {
				// On success the popup is closed first and then the fragment is refreshed, so the
				// claimed coupon shows in the detail view.
				selectDiscountCouponPopupWindow.dismiss();
				goodDetailFragmentNew.refresh();
				Intent intentPersonal = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
	          	// Sent through LocalBroadcastManager, so only receivers registered in this process
	          	// for that action get it.
	          	LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentPersonal);
		          if(!TextUtils.isEmpty(resMsg)) {
		        	  ToastManager.showShort(mContext, resMsg);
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

	/**
	 * 请求接口失败返回方法
	 */
	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// Only a CodeException gives a message to show, as a long toast. Other exceptions just
		// close the dialog.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}

}
