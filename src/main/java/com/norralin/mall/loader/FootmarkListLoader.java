/*
 * Pages through the user's browsing footprints and parses each reply into a Footmark holding the
 * products and the category list. Query parameters sit in one persistent map, so filters from
 * setCategoryId and setCsort apply to every later load until reset clears them.
 * loadPageInBackground moves its own page counter and logs the raw reply. It returns null for
 * failed replies or for replies to a different page, and merge keeps only the newest result.
 */
package com.norralin.mall.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.Footmark;
import com.norralin.mall.model.FootmarkCategory;
import com.norralin.mall.model.FootmarkProduct;
import com.norralin.mall.util.JsonUtils;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootmarkListLoader extends BaseTaskPageLoader<Footmark> {

	public static final String ACTION = "http://www.store.example/user/footprint/listPage";

	private Map<String, String> requestParams = null;
	public FootmarkListLoader(Context context, int pageSize) {
		super(context, pageSize);
		requestParams = new HashMap<String, String>();
	}
	
	/**
	 * Zero until the first load, which then asks for page 1 either way.
	 */
	private int currentPage = 0;
	
	public void setCategoryId(String categoryId) {
		if (!TextUtils.isEmpty(categoryId)) {
			requestParams.put("categoryId", categoryId);
		}
	}
	
	@Override
	public void reset(){
		requestParams.clear();
	}

	public void setCsort(int i) {
		requestParams.put("csort", String.valueOf(i));
		
	}

	@Override
	protected int getCount(Footmark address) {
    	if (address != null && address.products != null) {
    		return address.products.size();
    	} else {
    		return 0;
    	}
	}

	@Override
	protected void onReleaseData(Footmark address) {
		
	}

	@Override
	protected Footmark loadPageInBackground(boolean isLoadMore,
			int currentPosition, int pageSize) throws Exception {
		
		// True restarts at page 1 and false advances, so after a restart two false loads request
		// pages 2 and 3.
		if (isLoadMore) {
			currentPage = 1;
		} else {
			currentPage++;
		}
			
		
		requestParams.put("currentPage", String.valueOf(currentPage));
		String result = BaseNetController.request(ACTION, "GET", null, requestParams);
		Log.i("TAG", "FootmarkListLoader:"+result);
		Log.i("TAG", "currentPage:"+currentPage);
		JSONObject jsonObject = new JSONObject(result);
		Footmark footmark = null;
		int responseCode = JsonUtils.getInt(jsonObject, "resCode");
		// A resCode at or below zero, or a missing data object, returns null without reading
		// pageInfo.
		if (responseCode <= 0) {
			// do nothing
		} else if ((jsonObject = JsonUtils.getJSONObject(jsonObject, "data")) == null) {
		} else {
			footmark = new Footmark();
			footmark.products = new ArrayList<FootmarkProduct>();
			footmark.categorys = new ArrayList<FootmarkCategory>();
			
			// When footprintList or categoryList is null, that list stays empty rather than null.
			JSONArray productList = JsonUtils.getJSONArray(jsonObject, "footprintList");
			if (productList != null) {
				for (int i = 0; i < productList.length(); i++) {
					JSONObject jsonObject2 = productList.getJSONObject(i);
					Gson gson = new Gson();
					FootmarkProduct footmarkProduct = gson.fromJson(jsonObject2.toString(),
							new TypeToken<FootmarkProduct>(){}.getType() );
					footmark.products.add(footmarkProduct);
				}
			}
			JSONArray categoryList = JsonUtils.getJSONArray(jsonObject, "categoryList");
			if (categoryList != null) {
				for (int i = 0; i < categoryList.length(); i++) {
					JSONObject categoryList2 = categoryList.getJSONObject(i);
					Gson gson = new Gson();
					FootmarkCategory footmarkCategory = gson.fromJson(categoryList2.toString(),
							new TypeToken<FootmarkCategory>(){}.getType() );
					footmark.categorys.add(footmarkCategory);
				}
			}
			footmark.hasNextPage = jsonObject.getJSONObject("pageInfo").getBoolean("hasNextPage");
			
			// hasNextPage is already set, but a pageNum other than the requested page still nulls
			// the whole result; e.g. asking for 3 and receiving pageNum 2 returns null.
			if (currentPage != jsonObject.getJSONObject("pageInfo").getInt("pageNum")) {
				footmark = null;
			}
		}
		return footmark;
	
		
	}

	@Override
	protected Footmark merge(Footmark oldData, Footmark newData) {
		return newData;
	}

}
