/*
 * Posts the product-detail parameter map to one of three endpoints, chosen by the type string
 * "PAY", "CHANGE" or "REFRESH", and then acts on the JSON reply. A progress dialog is shown before
 * the request and dismissed in both the success hook and the exception hook. On resCode "1", PAY
 * opens the order-confirmation screen with the purchase identifiers, REFRESH parses a detail bean
 * and broadcasts it, and CHANGE parses the data object into a detail bean.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.OrderExtraModel;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;
import com.norralin.mall.view.customview.ImageCycleView;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description: 详情页面网络请求
 */
public class GoodDetailTask extends AsyncWeakTask<Object, Object, Object>{

	/**
	 * Picks both the endpoint in doInBackgroundImpl and the branch taken in onPostExecute; a value
	 * other than the three handled ones leaves url null.
	 */
	private String type;
	private String productId;
	private String cartProductNum;
	private String attributeIds;
	private View view = null;
	private View dialogView = null;
	private ImageCycleView mAdView;
	
	/** 默认的无圆角图片显示设置 */
	DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon,true,true);
	private String storeId = null;
	private String goodsId = null;
	private String auctionType = "";
	
	private Context mContext;
	private Map<String,String> parametersMap;
	
	private CustomProgress customProgress =null;

	/**
	 * Fits CHANGE and REFRESH, which read only the map and type, so the purchase fields stay null.
	 */
	public GoodDetailTask(Context context, Map<String,String> map, String type) {
		mContext = context;
		parametersMap = map;
		this.type = type;
	}
	
	public GoodDetailTask(Context context, Map<String,String> map, String type,String attributeIds,View view,View dialogView,ImageCycleView mAdView) {
		mContext = context;
		parametersMap = map;
		this.type = type;
		this.attributeIds = attributeIds;
		this.view = view;
		this.dialogView = dialogView;
		this.mAdView = mAdView;
	}
	
	/**
	 * Used for PAY: the product, quantity, store and goods ids go to onPostExecute to build the
	 * confirmation extras, and auctionType "3" also changes the request body.
	 */
	public GoodDetailTask(Context context, Map<String,String> map, String type,String productId,String cartProductNum,String storeId,String goodsId,String auctionType) {
		mContext = context;
		parametersMap = map;
		this.type = type;
		this.productId = productId;
		this.cartProductNum = cartProductNum;
		this.storeId = storeId;
		this.goodsId = goodsId;
		this.auctionType = auctionType;
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		String url = null;
		if(type.equals("PAY")){
			// For auctionType "3" the caller's map gains a "productJo" entry: a JSON object keyed
			// by productId whose value is the map's "productNum", e.g. productId "88" with
			// productNum "2" gives {"88":"2"}.
			if(!TextUtils.isEmpty(auctionType) && auctionType.equals("3")){
				JsonObject ob = new JsonObject();
				ob.addProperty(productId, parametersMap.get("productNum"));
				parametersMap.put("productJo", ob.toString());
				
				url = "http://www.shop.example/user/bill/bills/a";
			}else{
				url = "http://www.shop.example/user/bill/bills/a";
			}
		} else if(type.equals("CHANGE")){//活动轮播、商品描述
			url = "http://www.shop.example/app/goods/goodsImagesDescriptionInOne";
		} else if(type.equals("REFRESH")){//商品属性，优惠券，配送，服务
			url = "http://www.shop.example/app/goods/goodsDetailsAllInOne";
		}
		
		
		// The returned response string is the result that onPostExecute casts back to String.
		return BaseNetController.request(url, "POST", null, parametersMap);
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		// Kept in a field so that both onPostExecute and onException can dismiss it.
		customProgress = new CustomProgress(mContext).show(mContext, "正在加载", true,
				null);
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		// The dialog is dismissed before parsing, so it closes even when the reply is malformed
		// and the JSONException is only printed.
		String results = (String) result;
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		try {
			JSONObject json = new JSONObject(results);
			String resCode = json.getString("resCode");
			// Every branch needs resCode "1"; any other code does nothing beyond closing the
			// dialog.
			if (resCode.equals("1") && type.equals("PAY")) {
				
				Intent intent = new Intent(mContext, OrderConfirmActivity.class);
				intent.putExtra("ISSHOPCART", false);
				Bundle bundle = new Bundle();
				// A fresh OrderExtraModel replaces whatever the shared static field held before
				// the confirmation screen opens.
				BaseNetController.extraModel = new OrderExtraModel();
				
				// Positional list sent in the extras: store id, goods id, product id, quantity,
				// plus auctionType as a fifth element only when it is "3".
				ArrayList<String> parametersList = new ArrayList<>();
				parametersList.add(storeId);
				parametersList.add(goodsId);
				parametersList.add(productId);
				parametersList.add(cartProductNum);
				if(!TextUtils.isEmpty(auctionType) && auctionType.equals("3")){
					parametersList.add(auctionType);
				}
				bundle.putStringArrayList("parametersList", parametersList);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else if (resCode.equals("1") && type.equals("CHANGE")) {
				GoodDetailBean goodDetailBean = new GoodDetailBean();
				Gson gson = new Gson();
				// This local Type hides the String field type for the rest of the branch; the
				// field has already been tested above.
				Type type = new TypeToken<GoodDetailBean>() {
				}.getType();
				
				goodDetailBean = gson.fromJson(json.getJSONObject("data").toString(), type);
			} else if (resCode.equals("1") && type.equals("REFRESH")) {
				//从新加载商品属性
				Gson gson = new Gson();
				Type type = new TypeToken<GoodDetailBean>() {
				}.getType();
				GoodDetailBean goodDetailBean = gson.fromJson(
						json.getJSONObject("data").toString(), type);
				// The bean travels as a Serializable extra in an application-wide broadcast with
				// the changeUI action, so any receiver registered for it gets the reloaded
				// attributes.
				Intent intent = new Intent();
				intent.setAction("com.norralin.islogin.changeUI");
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("goodDetailBean",goodDetailBean);
				intent.putExtras(mBundle);
				mContext.getApplicationContext().sendBroadcast(intent);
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
		// Exceptions other than CodeException are only logged, with no toast.
		if (!(e instanceof CodeException)) {
			LogManager.logE(LoginTask.class, "submit order failed", e);
			return;
		}
		CodeException codeException = (CodeException) e;
		// The code must parse as an integer or parseInt throws here; negative codes are only
		// logged, while zero and positive codes also show the message as a long toast.
		if (Integer.parseInt(codeException.getCode().toString()) < 0) {
			LogManager.logE(LoginTask.class, "submit order failed", e);
		} else {
			switch (Integer.parseInt(codeException.getCode().toString())) {
			default:
				LogManager.logE(LoginTask.class, "submit order failed", e);
				ToastManager.showLong(mContext, e.getMessage());
				break;
			}
		}

	}
}
