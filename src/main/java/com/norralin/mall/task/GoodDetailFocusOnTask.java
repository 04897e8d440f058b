/*
 * Sends a follow request for a product from the detail page, posting the product id with the fixed
 * from value "APP". On a resCode of "1" the task flips its own isCollectProduct and updates the
 * focus icon found in the passed view. It then tells the fragment the new state and broadcasts to
 * the footprint and attention screens. Any other code shows the not-followed icon and the server's
 * resMsg.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.GoodDetailFragmentNew;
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
 * 关注商品接口任务逻辑类
 */

public class GoodDetailFocusOnTask extends AsyncWeakTask<Object, Integer, Object> {
	
	private CustomProgress customProgress = null;		//自定义进度条
	private Context mContext;		//上下文对象
	private String productId;		//商品id
	private GoodDetailFragmentNew goodDetailFragmentNew;
	private View view;
	/**
	 * The state as the caller saw it when creating the task. onPostExecute picks the toast and
	 * icon from it and then inverts it.
	 */
	private boolean isCollectProduct = false;		//该商品是否已经被收藏  默认为false
	private static final String from = "APP";
	
	/**
	 * 构造方法
	 */
	public GoodDetailFocusOnTask(Context mContext, String productId, View view, boolean isCollectProduct,GoodDetailFragmentNew goodDetailFragmentNew) {
		this.mContext = mContext;
		this.productId = productId;
		this.view = view;
		this.isCollectProduct = isCollectProduct;
		this.goodDetailFragmentNew = goodDetailFragmentNew;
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
		Map<String,String> map = new HashMap<String,String>();
		map.put("productId", productId);
		map.put("from", from);
		return BaseNetController.request("https://www.store.example/user/collect/product/add", "POST", null, map);
	}

	/**
	 * 接口请求完成方法回调
	 */
	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		//进度条关闭
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		
		String results = (String) result;
		JSONObject json;
		
		try {
			json = new JSONObject(results);
			String resCode = json.getString("resCode");
			//详情页面关注图片
			ImageView focusOnImageView = (ImageView) view.findViewById(R.id.iv_focus_on_good);
			if (resCode.equals("1")) {
				// Example: created with isCollectProduct false, a "1" reply shows "已关注", sets the
				// focus_on icon and passes true to setFocusStatus. Created with true, the same
				// reply shows "取消关注成功", sets the default icon and passes false.
				if(!isCollectProduct){
		        	  ToastManager.showShort(mContext, "已关注");
		        	  //关注 已关注
		        	  focusOnImageView.setBackgroundResource(R.drawable.focus_on);
		        	  isCollectProduct = true;
				} else {
					ToastManager.showShort(mContext, "取消关注成功");
					//取消关注 未关注
					focusOnImageView.setBackgroundResource(R.drawable.focus_on_default);
					isCollectProduct = false;
				}
				goodDetailFragmentNew.setFocusStatus(isCollectProduct);
				// Both broadcasts use Context.sendBroadcast rather than LocalBroadcastManager, so
				// any registered receiver for these actions gets them.
				Intent intentFootmarkFragment = new Intent("FootmarkFragment");
				mContext.sendBroadcast(intentFootmarkFragment);
				Intent intent = new Intent("MyPersonalAttentFragment");
			    mContext.sendBroadcast(intent);
			} else {
				//显示未关注图标
				focusOnImageView.setBackgroundResource(R.drawable.focus_on_default);
				// A missing resMsg key makes getString throw, which ends in the catch below after
				// the icon has already been reset.
				if (json.getString("resMsg") != null) {
					ToastManager.showShort(mContext, json.getString("resMsg"));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 方法失败返回方法
	 */
	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		//关闭加载进度框
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// Errors that are not a CodeException only close the dialog and leave the icon as it was.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showShort(mContext, resMsg);
			}
		} 
	}

}
