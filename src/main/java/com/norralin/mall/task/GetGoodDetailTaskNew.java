/*
 * Loads what the goods-detail fragment needs with two requests made one after the other in
 * doInBackgroundImpl. The first is the detail call, whose endpoint depends on whether a goods id
 * was given; the second is a related-goods call for the same goods id. The related reply is kept
 * in the fields hotGoodjson and data, and onPostExecute reads them after Gson turns the detail
 * reply's "data" object into a GoodDetailBean. The bean, with related products attached when that
 * call succeeded, is handed to the fragment to fill its views and to refresh the popup view passed
 * in as dialogView.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.fragment.GoodDetailFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.Product;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情获取数据接口任务逻辑类
 */

public class GetGoodDetailTaskNew extends AsyncWeakTask<Object, Integer, Object> {
		
		private CustomProgress customProgress = null;		//自定义加载进度条
		private Context mContext;		//上下文对象
		private String goodsId;		//商品id
		private String productId;
		private GoodDetailFragmentNew goodDetailFragmentNew;
		private View view;
		private JSONObject hotGoodjson;
        private String data;
        private View dialogView = null;
		
		/**
		 * 构造方法
		 */
		public GetGoodDetailTaskNew(Context mContext, String goodsId,String productId, View view, GoodDetailFragmentNew goodDetailFragmentNew,View dialogView) {
			this.mContext = mContext;
			this.goodsId = goodsId;
			this.productId = productId;
			this.goodDetailFragmentNew = goodDetailFragmentNew;
			this.view = view;
			this.dialogView = dialogView;
		}

		/**
		 * 方法回调
		 */
		@Override
		protected void onPreExecute(Object[] objs) {
			super.onPreExecute(objs);
			//加载进度条
			customProgress = new CustomProgress(mContext).show(mContext, "正在加载", true, null);
		}

		/**
		 * 请求接口
		 */
		@Override
		protected Object doInBackgroundImpl(Object... params) throws Exception {
			Map<String,String> map = new HashMap<String,String>();
			map.put("goodsId", goodsId);
			map.put("productId", productId);
			String url ="https://www.store.example/app/goods/goodsDetailsAllInOne";
			// A null or empty goods id switches to the V2 detail endpoint. For example, goodsId ""
			// with productId "88" calls V2 with both keys still in the map.
			if (goodsId == null || goodsId.equals("")) {
				//如果id 为空那么去掉参数接口
				url = "https://www.store.example/app/goods/goodsDetailsAllInOneV2";
			}
			if (goodsId != null) {
				map.put("goodsId", goodsId);
			}
			if (productId != null) {
				map.put("productId", productId);
			}
			String rsp = BaseNetController.request(url, "POST", null, map);
			Map<String,String> hotGoodmap = new HashMap<String,String>();
			hotGoodmap.put("goodsId", goodsId);
			// This runs only after the detail request has returned. If it throws, the detail reply
			// fetched before it is not returned either.
			String hotGoodrsp = BaseNetController.request("https://www.store.example/app/goods/related", "POST", null, hotGoodmap);
			hotGoodjson = new JSONObject(hotGoodrsp);
			// The related reply must contain a "data" array, or getJSONArray throws out of
			// doInBackgroundImpl. The array is kept as a string so Gson can parse it into Product
			// objects in onPostExecute.
			data = hotGoodjson.getJSONArray("data").toString();
			return rsp;
		}

		/**
		 * 接口请求完成方法回调
		 */
		@Override
		protected void onPostExecute(Object[] objs, Object result) {
			super.onPostExecute(objs, result);
			String results = (String) result;
            //关闭进度条
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			try {
				JSONObject json = new JSONObject(results);
				Gson gson = new Gson();
				GoodDetailBean goodDetailBean = (GoodDetailBean) gson.fromJson(json.getJSONObject("data").toString(),new TypeToken<GoodDetailBean>(){}.getType());
		     	// The related list is attached only when that reply's resCode is "1"; otherwise
		     	// the bean keeps whatever product list Gson gave it.
		     	if (hotGoodjson.getString("resCode").equals("1")) {
					Gson hotGoodgson = new Gson();
					Type type = new TypeToken<ArrayList<Product>>(){}.getType();
				    ArrayList<Product> productList=(ArrayList<Product>) hotGoodgson.fromJson(data,type);
					goodDetailBean.setProductList(productList);
				}
				// initViewData runs before refreshPopwindowView, and both get the same bean.
				goodDetailFragmentNew.initViewData(goodDetailBean);
				goodDetailFragmentNew.refreshPopwindowView(goodDetailBean, dialogView);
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
			if (e instanceof CodeException) {
				String resMsg = ((CodeException) e).getDetailMessage();
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showLong(mContext, resMsg);
				}
			} 
		}

}
