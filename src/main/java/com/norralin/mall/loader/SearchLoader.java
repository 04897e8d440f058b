/*
 * Loads the first page of a keyword product search with one POST and returns the reply's data
 * object as a SearchResultBean. The request sends the keyword, sort and page size given to the
 * constructor, together with fixed platform and from values.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.norralin.mall.model.SearchResultBean;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchLoader  extends BaseTaskLoader<SearchResultBean>{
	private Context mContext;
	private String mKeyword;
	
	private String platform = "ANDROID";
	
	private int pageSize;
	
	private String brands = "";
	private String categoryId = "";
	private String attributes = "";
	private String price = "";
	private String sort = "";
	
	private String from = "android";

	/**
	 * With this constructor, mKeyword stays null and pageSize stays 0, so the request map gets a
	 * null q and pageSize "0".
	 */
	public SearchLoader(Context context) {
		super(context);
	}
	
	public SearchLoader(Context context,String mKeyword,String brands,String categoryId,String attributes,String price,String sort,String from, int pageSize) {
		super(context);
		mContext = context;
		this.mKeyword = mKeyword;
		this.pageSize = pageSize;
		this.sort = sort;
	}

	@Override
	protected SearchResultBean loadInBackgroundImpl(boolean isRefresh)
			throws Exception {
		SearchResultBean searchResultBean = null;
		// Always requests page 1; isRefresh does not change the request.
		String rsp = getThirdList(mKeyword,platform, pageSize, 1);
		JSONObject json = new JSONObject(rsp);
		// On resCode "2" the method returns null rather than an empty bean, so callers must handle
		// a null result.
		if (json.getString("resCode").equals("2")) {
			String resMsg = json.getString("resMsg");
		} else {
			String data = json.getJSONObject("data").toString();
			Gson gson = new Gson();
			searchResultBean = gson.fromJson(data, SearchResultBean.class);
		}
		
		return searchResultBean;
	}

	@Override
	protected void onReleaseData(SearchResultBean data) {
		
	}
	
	/**
	 * 商品搜索接口
	 * @param q
	 * @param platform
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	private String getThirdList(String q,String platform,int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		// Every parameter is put unconditionally, so a null keyword or sort goes into the map as a
		// null value.
		requestParams.put("q",q);
		requestParams.put("from", from);
		requestParams.put("sort", sort);
		requestParams.put("platform", platform);
		
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/search", "POST", null, requestParams);
	}
	
}
