/*
 * Fetches the first page of reviews for a product and maps the response's data object to an
 * AppraiseModel. The request asks for type all, with at most ten per page. A null body or
 * malformed JSON gives a null result instead of an error, because JSON exceptions are caught and
 * only printed.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.AppraiseModel;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentLoader extends BaseTaskLoader<AppraiseModel> {

	/**
	 * goodsId is optional in the request, while productId is always put.
	 */
	String goodsId, productId;

	public CommentLoader(Context context, String goodsId, String productId) {
		super(context);
		this.goodsId = goodsId;
		this.productId = productId;
	}

	@Override
	protected AppraiseModel loadInBackgroundImpl(boolean isRefresh) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("type", "all");
		requestParams.put("currentPage", "1");
		if (goodsId != null && !goodsId.equals("")) {
			requestParams.put("goodsId", goodsId);
		}
		requestParams.put("productId", productId);
		requestParams.put("pageSize", "10");

		String date = BaseNetController.request("https://www.shop.example/front/comment/init", "GET", null,
				requestParams);

		AppraiseModel orderGroupList = null;
		// A null body skips parsing, and the method returns null.
		if (date != null) {
			JSONObject json = null;
			try {
				json = new JSONObject(date);
				Gson gson = new Gson();
				// Gson mapping errors are not JSONExceptions, so they still propagate to the
				// caller.
				orderGroupList = gson.fromJson(json.getJSONObject("data").toString(),
						new TypeToken<AppraiseModel>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return orderGroupList;
	}

	@Override
	protected void onReleaseData(AppraiseModel data) {

	}

}
