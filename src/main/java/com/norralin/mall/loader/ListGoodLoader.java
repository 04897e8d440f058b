/*
 * Loads one category's products page by page from the shop search endpoint and turns each JSON
 * reply into a SalesNoGoodsBean. loadPageInBackground picks the page, getTemList fetches and
 * parses it through getThirdList, getCount reports how many products a page held and merge joins a
 * new page onto the earlier ones. Category, sort and attribute filters are fixed at construction
 * and sent with every page.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SalesNoGoodsBean;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**分类商品列表
 */
public class ListGoodLoader extends BaseTaskPageLoader<SalesNoGoodsBean> {
	
	private String mCategoryId;
	private String sort;
	private String attr;
	/**
	 * Kept alongside the value handed to the superclass so each request can send it as pageSize.
	 */
	private int pageSize;

	public ListGoodLoader(Context context,String categoryId, int pageSize,String sort,String attributes) {
		super(context, pageSize);
		mCategoryId=categoryId;
		this.sort=sort;
		this.attr=attributes;
		this.pageSize=pageSize;
	}

	@Override
	protected SalesNoGoodsBean loadPageInBackground(boolean isRefresh,
			int count, int pageNum) throws Exception {
		SalesNoGoodsBean list = null;
		if (isRefresh) {
			// A refresh always restarts at page 1; with pageNum 3 and isRefresh true, page 1 is
			// requested.
			list = getTemList(sort, 1, pageSize);
		} else {
			list = getTemList(sort, pageNum, pageSize);
		}
		return list;
	}
	
	private SalesNoGoodsBean getTemList(String sort,int currentPage, int pageSize) throws Exception {
		SalesNoGoodsBean salesNoGoodsBean = new SalesNoGoodsBean();
		String rsp = getThirdList(mCategoryId, attr, null, sort, pageSize, currentPage);
		JSONObject json = new JSONObject(rsp);
		// A missing resCode makes getString throw; when resCode is "2" the bean keeps only resMsg
		// and its product list stays unset, so getCount gives 0.
		if(json.getString("resCode").equals("2")){
			String resMsg = json.getString("resMsg");
			salesNoGoodsBean.setMsg(resMsg);
		}else{
			String data = json.getJSONObject("data").toString();
			Gson gson = new Gson();
			// Otherwise the whole "data" object is mapped by Gson, replacing the empty bean made
			// above.
			salesNoGoodsBean = gson.fromJson(data, SalesNoGoodsBean.class);
		}
		
		return salesNoGoodsBean;
	}

	// 请求分类商品搜索接口，返回原始响应
	private String getThirdList(String categoryId,String attributes,String price,String sort,int pageSize,int currentPage) throws Exception{
		String URL = "http://shop.example/front/solr/search3";
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("categoryId",categoryId);
		if(attributes != null){
			requestParams.put("attributes", attributes);
		}
		// Filters that are null are left out of the request; getTemList always passes price as
		// null, so it is never sent.
		if(price != null){
			requestParams.put("price", price);
		}
		if(sort != null){
			requestParams.put("sort", sort);
		}
		requestParams.put("pageSize",pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		return BaseNetController.request(URL, "GET", null, requestParams);
	}

	@Override
	protected int getCount(SalesNoGoodsBean data) {
		int count = 0;
		// A null or empty list counts as 0 products.
		if (data.getProductList() != null && data.getProductList().size() > 0) {
			count = data.getProductList().size();
		}
		return count;
	}

	@Override
	protected void onReleaseData(SalesNoGoodsBean data) {
	}

	@Override
	protected SalesNoGoodsBean merge(SalesNoGoodsBean old, SalesNoGoodsBean add) {
		SalesNoGoodsBean saleNoGoodsBean = new SalesNoGoodsBean();
		// The attribute list comes only from old, and neither bean's message is carried over.
		if(old.getAttributeList() != null){
			saleNoGoodsBean.setAttributeList(old.getAttributeList());
		}
		List<Product> list = new ArrayList<Product>();
		if (old.getProductList() != null) {
			list.addAll(old.getProductList());
		}
		// Products keep their order, old first: 10 loaded plus 10 added gives one new list of 20.
		if (add.getProductList() != null){
			list.addAll(add.getProductList());
		}
		saleNoGoodsBean.setProductList(list);
		return saleNoGoodsBean;
	}

}
