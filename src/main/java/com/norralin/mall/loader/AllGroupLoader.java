/*
 * Loads pages of article groups from the allGroup endpoint for a paged list, deserializing the
 * data.list array of each response into item models. A refresh always requests page 1; later loads
 * use the page number handed in by the paging base class. merge appends each new page after the
 * items already held, and getCount reports how many items a page holds.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.AllGroupItemModel;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllGroupLoader extends BaseTaskPageLoader<List<AllGroupItemModel>> {

	/**
	 * Sent as pageSize on every request; the same value is also passed to the base class.
	 */
	private int mPageSize;
	
	private static final String ARTICLE_CAYEGORY_GROUP_ALL = "https://www.shop.example/article/allGroup";
	public AllGroupLoader(Context context, int pageSize) {
		super(context, pageSize);
		this.mPageSize = pageSize;
	}
	@Override
	protected List<AllGroupItemModel> loadPageInBackground(boolean isRefresh,
			int start, int page) throws Exception {
		List<AllGroupItemModel> allGroupItemModels=null;
		if (isRefresh) {
			allGroupItemModels=getList(1);
		}else {
			allGroupItemModels=getList(page);
		}
		return allGroupItemModels;
	}

	/**
	 * Throws if the response lacks data or data.list. The JSON array is turned back into text so
	 * Gson can map it to a typed list.
	 */
	private List<AllGroupItemModel> getList(int currentPage) throws  Exception{
		List<AllGroupItemModel> allGroupItemModels;
		String rsp = getData(currentPage);
		String data = new JSONObject(rsp).getJSONObject("data").getJSONArray("list").toString();
		Gson gson = new Gson();
		Type type =new TypeToken<ArrayList<AllGroupItemModel>>(){}.getType();
		allGroupItemModels  = gson.fromJson(data, type);
		return allGroupItemModels;
	}

	private String getData(int currentPage) throws  Exception {
		Map<String,String> requestParams =new HashMap<String	, String>();
	    requestParams.put("pageSize",""+ mPageSize);
	    requestParams.put("currentPage", currentPage+"");
	    String rsp = BaseNetController.request(ARTICLE_CAYEGORY_GROUP_ALL, "GET", null,
	    		requestParams);
		return rsp;
	}
	@Override
	protected int getCount(List<AllGroupItemModel> allGroupItemModels) {
		return allGroupItemModels.size();
	}
	@Override
	protected List<AllGroupItemModel> merge(List<AllGroupItemModel> old,
			List<AllGroupItemModel> add) {
		// Presized to hold both lists; old entries keep their order and the new page follows. For
		// example, 20 old plus 10 new gives 30 items, with the new ten at the end.
		List<AllGroupItemModel> all = new ArrayList<AllGroupItemModel>(
				old.size() + add.size());
		all.addAll(old);
		all.addAll(add);
		return all;
	}
	@Override
	protected void onReleaseData(List<AllGroupItemModel> allGroupItemModels) {

	}

}
