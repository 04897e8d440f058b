/*
 * Pages the product list for a second-level tab. The constructor takes the type, category type,
 * second id and third id from an Action, and each page load uses these values to pick one of
 * several GET helpers. It then parses the reply's product list and wraps each Product in a
 * SecondTabDataHolder together with the activity. For category type "0" the reply is read as
 * SecondTab; for any other value it is read as SalesNoGoodsBean. A refresh returns an empty list
 * without making a request.
 */
package com.norralin.mall.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SalesNoGoodsBean;
import com.norralin.mall.model.SecondTab;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.adapterview.SecondTabDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SecondTabLoader extends BasePageLoader {
	private Action mAction;
	private String mType;
	private String mThirdId;
	private String mCategoryType;
	private String mSecondId;
	
	private int mPageSize;
	private BaseActivity mActivity;
	
	/**
	 * pageSize goes both to the base class and to mPageSize, and mPageSize is the value the
	 * request helpers send.
	 */
	public SecondTabLoader(Context context, int pageSize, Object data, BaseActivity activity) {
		super(context, pageSize);
		mPageSize = pageSize;
		// If data is not an Action, all id fields stay null, so the null mCategoryType sends page
		// loads down the non-"0" branch and into getThirdList.
		if(data instanceof Action){
			mAction = (Action)data;
			mType = mAction.getType();
			mThirdId = mAction.getThirdId();
			mCategoryType = mAction.getCategoryType();
			mSecondId = mAction.getSecondId();
		} 
		mActivity = activity;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isRefresh, int start,
			int page) throws Exception {
		String rsp = null;
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		// A refresh returns the empty list at once; only non-refresh loads fetch the given page
		// number.
		if(!isRefresh) {
			List<Product> list;
			// For category type "0", mType picks the helper: "1" calls getBrandList and "2" calls
			// getSecondList, both with the third id; "3" calls getStoreList with the second id;
			// "4" calls getSelfList with no id; "5" calls getMoreList with the third id.
			if("0".equals(mCategoryType)){
				if ("1".equals(mType)) {
					rsp = getBrandList(mThirdId, null, null, mPageSize, page);
				} else if ("2".equals(mType)) { 
					rsp = getSecondList(mThirdId, null, null, null, mPageSize, page);
				} else if("3".equals(mType)){
					rsp = getStoreList(mSecondId, null, null, mPageSize, page);
				} else if("4".equals(mType)){
					rsp = getSelfList(mPageSize, page);
				} else if ("5".equals(mType)) {
					rsp = getMoreList(mThirdId, mPageSize, page);
				}
				
				JSONObject json = new JSONObject(rsp);
				Gson gson = new Gson();
				SecondTab secondTab = gson.fromJson(json.getJSONObject("data").toString(),
						new TypeToken<SecondTab>() {}.getType());
				list = secondTab.getProductList();
			} else {
				// Otherwise, types "1" and "3" pass the second id plus the third id as the
				// categorys filter, and every other type, null included, calls getThirdList with
				// the third id.
				if ("1".equals(mType)) {
					rsp = getBrandList(mSecondId, mThirdId, null, mPageSize, page);
				} else if ("3".equals(mType)) {
					rsp = getStoreList(mSecondId, mThirdId, null, mPageSize, page);
				} else {
					rsp = getThirdList(mThirdId, null, null, null, mPageSize, page);
				}
				
				JSONObject json = new JSONObject(rsp);
				Gson gson = new Gson();
				SalesNoGoodsBean sales = gson.fromJson(json.getJSONObject("data").toString(),
						new TypeToken<SalesNoGoodsBean>() {}.getType());
				list = sales.getProductList();
			}
			
			// Builds one holder per product, in reply order, and each holder gets the activity.
			for (Product product : list) {
				listHolders.add(new SecondTabDataHolder(product, null, mActivity));
			}
		}
		return listHolders;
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
		// brandId is always sent and categorys only when non-null. sort defaults to "4", and then
		// the paging values are added as strings.
		Map<String, String> requestParams = new HashMap<String, String>();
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
		// Has the same shape as the brand query, but is keyed by categoryId and adds an optional
		// brands filter.
		Map<String, String> requestParams = new HashMap<String, String>();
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
	 * 三级分类商品接口
	 * @param categoryId
	 * @param attributes
	 * @param price
	 * @param sort
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	private String getThirdList(String categoryId,String attributes,String price,String sort,int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		// categoryId is always sent; the optional filters are sent only when non-null, and sort
		// defaults to "4".
		requestParams.put("categoryId", categoryId);
		if(attributes != null){
			requestParams.put("attributes", attributes);
		}
		if(price != null){
			requestParams.put("brands", price);
		}
		if(sort != null){
			requestParams.put("sort", sort);
		} else {
			requestParams.put("sort", "4");
		}
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/search3", "GET", null, requestParams);
	}
	
	/**
	 * 店铺商品接口
	 * @param storeId
	 * @param categorys
	 * @param sort
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	private String getStoreList(String storeId,String categorys,String sort,int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("storeId", storeId);
		// categorys is checked here with TextUtils.isEmpty, so an empty string is dropped too,
		// unlike the null checks in the other helpers.
		if (!TextUtils.isEmpty(categorys)) {
			requestParams.put("categorys", categorys);
		}
		if (sort != null) {
			requestParams.put("sort", sort);
		} else {
			requestParams.put("sort", "4");
		}
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/store", "GET", null, requestParams);
	}

	/**
	 * 自营商品列表
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	private String getSelfList(int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		// Only the paging values are sent; this query takes no id.
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/self", "GET", null, requestParams);
	}

	/**
	 * Sends its id argument as productIds along with the paging values; page loads pass the third
	 * id here for type "5".
	 */
	private String getMoreList(String storeId,int pageSize,int currentPage) throws Exception{
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("productIds", storeId);
		requestParams.put("pageSize", pageSize+"");
		requestParams.put("currentPage", currentPage+"");
		
		return BaseNetController.request("http://www.shop.example/front/solr/moreProduct", "GET", null, requestParams);
	}

}
