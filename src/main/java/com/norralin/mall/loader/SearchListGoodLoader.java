/*
 * Runs a paged product search. Each page builds a POST parameter map from the keyword and the
 * filters fixed at construction, then parses the reply into a SearchResultBean. An error reply
 * with resCode "2" becomes a bean that holds only its message and code. merge appends a later
 * page's products to those already held, and getCount reports how many products a page holds.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SearchResultBean;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchListGoodLoader  extends BaseTaskPageLoader<SearchResultBean> {
	private Context mContext;
	private String mKeyword;
	/**
	 * The constructor always overwrites these defaults, so a null argument still reaches
	 * getThirdList as null.
	 */
	private String categoryId = "";
	private String attributes = "";
	private String price = "";
	private String sort;
	private int pageSize;
	private String brands;
	private String services;

	/**
	 * Both are constant and non-null, so every search request includes them.
	 */
	private String platform = "ANDROID";
	private String from = "ANDROID";
	
	/**
	 * 构造
	 * @param context
	 * @param mKeyword
	 * @param brands
	 * @param categoryId
	 * @param attributes
	 * @param price
	 * @param sort
	 * @param services
	 * @param pageSize
	 */
	public SearchListGoodLoader(Context context,String mKeyword,String brands,String categoryId,String attributes,String price,String sort,String services, int pageSize) {
		super(context, pageSize);
		mContext = context;
		this.mKeyword = mKeyword;
		this.categoryId = categoryId;
		this.attributes = attributes;
		this.price = price;
		this.sort = sort;
		this.pageSize = pageSize;
		this.brands = brands;
		this.services = services;
	}
	
	
	
	@Override
	protected SearchResultBean loadPageInBackground(boolean isRefresh, int start,
			int page) throws Exception {
		SearchResultBean list;
		// A refresh always requests page 1; otherwise the request uses the page number passed in.
		if (isRefresh) {
			list = getTemList(this.sort, 1, pageSize);
		} else {
			list = getTemList(this.sort, page, pageSize);
		}
		return list;
	}
	
	private SearchResultBean getTemList(String sort,int currentPage,int pageSize) throws Exception {
		SearchResultBean searchResultBean = new SearchResultBean();
		String rsp = getThirdList(mKeyword,platform, categoryId, attributes, price, sort, from, pageSize, currentPage,brands);
		JSONObject json = new JSONObject(rsp);
		// On resCode "2" a fresh bean holding only resMsg and resCode is returned. Any other code
		// is parsed from the data object, and getJSONObject throws if that object is absent.
		if (json.getString("resCode").equals("2")) {
			String resMsg = json.getString("resMsg");
			searchResultBean.setMsg(resMsg);
			searchResultBean.setResCode(json.getString("resCode"));
		} else {
			String data = json.getJSONObject("data").toString();
			Gson gson = new Gson();
			searchResultBean = gson.fromJson(data, SearchResultBean.class);
		}
		return searchResultBean;
	}
	
	/**
	 * 搜索接口
	 * @param q 关键字
	 * @param platform 平台
	 * @param categoryId
	 * @param attributes
	 * @param price
	 * @param sort
	 * @param from
	 * @param pageSize
	 * @param currentPage
	 * @param brands
	 * @return
	 * @throws Exception
	 */
	private String getThirdList(String q,String platform,String categoryId,String attributes, String price,String sort,String from,int pageSize,int currentPage,String brands) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		// Each filter is sent only when non-null, so null means no filter, while an empty string
		// is still sent as an empty value.
		if(q != null){
			requestParams.put("q",q);
		}
		if(platform != null){
			requestParams.put("platform", platform);
		}
		if(sort != null){
			requestParams.put("sort", sort);
		}else{
			// When sort is null, the request falls back to sort "5".
			requestParams.put("sort", "5");
		}
		if(categoryId != null){
			requestParams.put("categoryId", categoryId);
		}
		if(from != null){
			requestParams.put("from", from);
		}
		if(brands != null){
			requestParams.put("brands", brands);
		}
		if(attributes != null){
			requestParams.put("attributes", attributes);
		}else{
			requestParams.put("from", from);
		}
		if(price != null){
			requestParams.put("price", price);
		}
		
		// services is matched by substring: a value containing "bizType" adds bizType=1 and one
		// containing "stock" adds stock=1, so "bizType,stock" sets both.
		if(services != null){
			if(services.contains("bizType")){
				requestParams.put("bizType", "1");
			}
			if(services.contains("stock")){
				requestParams.put("stock", "1");
			}
		}
		// Paging values are sent as decimal strings; for example, pageSize 20 and page 3 become
		// "20" and "3".
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/search", "POST", null, requestParams);
	}



	@Override
	protected void onReleaseData(SearchResultBean data) {
		
	}



	@Override
	protected int getCount(SearchResultBean data) {
		// A null or empty product list counts as 0.
		if(data.getProductList() != null && data.getProductList().size() > 0){
			return data.getProductList().size();
		}else{
			return 0;
		}
	}



	@Override
	protected SearchResultBean merge(SearchResultBean old,
			SearchResultBean add) {
		// Builds a new bean instead of changing old. The attribute list comes from old only, and
		// the products are old's followed by add's; for example, 20 and 20 give 40. The message
		// and result code of either input are not carried over.
		SearchResultBean searchResultBean = new SearchResultBean();
		if (old.getAttributeList() != null) {
			searchResultBean.setAttributeList(old.getAttributeList());
		}
		List<Product> list = new ArrayList<Product>();
		if (old.getProductList() != null) {
			list.addAll(old.getProductList());
		}
		if (add.getProductList() != null) {
			list.addAll(add.getProductList());
		}
		searchResultBean.setProductList(list);
		return searchResultBean;
	}

	
}
