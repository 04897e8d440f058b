/*
 * Makes one request chosen by mSecondType, which fetches the first page of 40 products by brand,
 * second category or store, and parses the reply's data object into a SecondTab. The helpers build
 * the same parameter maps as those in SecondTabLoader, except that the store helper takes no
 * category filter.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.SecondTab;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 二级导航头数据请求
 */
public class SecondTabParentLoader extends BaseTaskLoader<SecondTab>{
	private String mSecondType;
	private String mSecondId;
	
	/**
	 * This constructor leaves mSecondType and mSecondId null, so no helper is chosen.
	 */
	public SecondTabParentLoader(Context context) {
		super(context);
	}
	
	public SecondTabParentLoader(Context context, String mSecondType, String mSecondId) {
		super(context);
		this.mSecondType = mSecondType;
		this.mSecondId = mSecondId;
	}

	@Override
	protected SecondTab loadInBackgroundImpl(boolean isRefresh) throws Exception {
		String rsp = null;
		// Every branch uses mSecondId and asks for page 1 with 40 items: type "1" by brand, "2" by
		// category, and "3" by store.
		if ("1".equals(mSecondType)) {
			rsp = getBrandList(mSecondId, null, null, 40, 1);
		} else if ("2".equals(mSecondType)) { 
			rsp = getSecondList(mSecondId, null, null, null, 40, 1);
		} else if("3".equals(mSecondType)){
			rsp = getStoreList(mSecondId, null, 40, 1);
		}
		// The data object is read as SecondTab, the same shape SecondTabLoader uses for category
		// type "0".
		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		SecondTab secondTabs = gson.fromJson(json.getJSONObject("data").toString(), 
				new TypeToken<SecondTab>() {}.getType());
		return secondTabs;
	}
	
	@Override
	protected void onReleaseData(SecondTab data) {
		
	}

	/**
	 * 品牌商品接口
	 * @param brandId
	 * @param categorys
	 * @param sort
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	private String getBrandList(String brandId,String categorys,String sort,int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		// brandId is sent as given and categorys only when non-null; sort defaults to "4", which
		// applies here because every call passes null.
		requestParams.put("brandId", brandId);
		if(categorys != null){
			requestParams.put("categorys", categorys);
		}
		
		if(sort != null){
			requestParams.put("sort", sort);
		} else {
			requestParams.put("sort", "4");
		}
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/search_brand", "GET", null, requestParams);
	}
	
	/**
	 * 二级分类商品接口
	 * @param categoryId
	 * @param categorys
	 * @param brands
	 * @param sort
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	private String getSecondList(String categoryId,String categorys,String brands,String sort,int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		// categoryId is sent as given, categorys and brands only when non-null, and sort again
		// defaults to "4".
		requestParams.put("categoryId", categoryId);
		if(categorys != null){
			requestParams.put("categorys", categorys);
		}
		if(brands != null){
			requestParams.put("brands", brands);
		}
		if(sort != null){
			requestParams.put("sort", sort);
		} else {
			requestParams.put("sort", "4");
		}
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/search2", "GET", null, requestParams);
	}
	
	/**
	 * 店铺商品接口
	 * @param storeId
	 * @param sort
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	private String getStoreList(String storeId,String sort,int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		// No categorys filter is accepted, unlike in the paging loader's store helper; sort
		// defaults to "4", and the paging values become strings.
		requestParams.put("storeId", storeId);
		if(sort != null){
			requestParams.put("sort", sort);
		}else{
			requestParams.put("sort", "4");
		}
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/store", "GET", null, requestParams);
	}
}
