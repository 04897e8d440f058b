/*
 * Loads one product's detail data in the background and returns it in a DetailBean. getGoodDetail
 * fetches the detail JSON, and on a non-negative resCode it is parsed into a GoodDetailBean. If a
 * user is logged in, a second call checks whether the product is followed, and a third call
 * fetches related goods that are attached to the detail. The goodsId and productId fields drive
 * every request.
 */
package com.norralin.mall.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.DetailBean;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.Product;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodDetailLoader extends BaseTaskLoader<DetailBean> {

	private String goodsId;
	private String productId;

	/**
	 * Leaves goodsId and productId null, so getGoodDetail sends neither parameter and picks the V2
	 * endpoint.
	 */
	public GoodDetailLoader(Context context) {
		super(context);
	}

	public GoodDetailLoader(Context context, String goodsId, String productId) {
		super(context);
		this.goodsId = goodsId;
		this.productId = productId;
	}

	@Override
	protected DetailBean loadInBackgroundImpl(boolean isRefresh) throws Exception {
		DetailBean detailBean = new DetailBean();
		String result = getGoodDetail(goodsId, productId);
		JSONObject json = new JSONObject(result);
		// Only a negative resCode counts as an error; zero takes the success branch. With resCode
		// -2 and an empty resMsg, the returned DetailBean has neither code nor message set.
		if (json.getInt("resCode") < 0) {
			if (!TextUtils.isEmpty(json.getString("resMsg").toString())) {
				detailBean.setResCode(json.getString("resCode"));
				detailBean.setResMsg(json.getString("resMsg").toString());
			}

		}else{
			Gson gson = new Gson();
			GoodDetailBean goodDetailBean = gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<GoodDetailBean>() {
			}.getType());
			if(BaseNetController.USER_LOGIN != null){ //isFollow product 
				Map<String,String> requestMap = new HashMap<String,String>();
				// Uses the productId passed in; when it is null or empty, the id from the parsed
				// detail is used instead.
				if(!TextUtils.isEmpty(productId)){
					requestMap.put("productId", productId);
				}else{
					requestMap.put("productId", goodDetailBean.getProductId());
				}
				String rsp = BaseNetController.request("https://api.shop.example/user/collect/product/isExists","GET",null,requestMap);
				JSONObject isFoucsOnJsonObject = new JSONObject(rsp);
				// Only resCode 1 means followed; any other code clears the flag.
				if(isFoucsOnJsonObject.getInt("resCode") == 1){
					detailBean.setFoucsOn(true);
				}else{
					detailBean.setFoucsOn(false);
				}
				
			}
			//请求相关商品
			Map<String,String> map = new HashMap<String,String>();
			map.put("goodsId", goodDetailBean.getGoodsId());
			String hotGoodrsp = BaseNetController.request("https://api.shop.example/app/goods/related","POST",null,map);
			JSONObject hotGoodjson = new JSONObject(hotGoodrsp);
			// The data array is read before resCode is checked, so the response must carry an
			// array under data whatever its code, or a JSONException ends the load.
			String data = hotGoodjson.getJSONArray("data").toString();
			String resCode = hotGoodjson.getString("resCode");
			// Related goods are attached only when resCode is the string "1".
			if(resCode.equals("1")){
				Gson hotGoodgson = new Gson();
				Type type = new TypeToken<ArrayList<Product>>() {
				}.getType();
				ArrayList<Product> productList = hotGoodgson.fromJson(data, type);
				goodDetailBean.setProductList(productList);
			}
			detailBean.setGoodDetailBean(goodDetailBean);
			detailBean.setResCode(json.getString("resCode"));
		}
		return detailBean;
	}

	@Override
	protected void onReleaseData(DetailBean data) {
	}

	private String getGoodDetail(String goodsId, String productId) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		String url = "https://api.shop.example/app/goods/goodsDetailsAllInOne";
		// Picks the V2 endpoint when goodsId is null or empty. An empty goodsId is still sent,
		// since only null is skipped: goodsId "" with productId "42" posts goodsId="" and
		// productId="42" to V2.
		if (goodsId == null || goodsId.equals("")) {
			url = "https://api.shop.example/app/goods/goodsDetailsAllInOneV2";
		}
		if (goodsId != null) {
			requestParams.put("goodsId", goodsId);
		}
		if (productId != null) {
			requestParams.put("productId", productId);
		}
		return BaseNetController.request(url, "POST", null, requestParams);
	}
}
