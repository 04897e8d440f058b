/*
 * Loads after-sale service applications page by page from the server. Each AfterMarket in the
 * response is wrapped in an AfterMarketDataHolder bound to the given activity, and the base page
 * loader receives those holders.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.AfterMarket;
import com.norralin.mall.view.adapterview.AfterMarketDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AfterMarketLoader extends BasePageLoader{
	/**
	 * Page number sent as "currentPage"; a full reload resets it to 1.
	 */
	private int mCurrentPage=1;
	private Activity mActivity;
	/**
	 * @param context
	 * @param pageSize 每页显示的数量
	 */ 
	public AfterMarketLoader(Context context, int pageSize,Activity activity) {
		super(context, pageSize);
		this.mActivity=activity;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean currentPage, int start,int pageSize)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		List<DataHolder> listHolders=new ArrayList<DataHolder>();
		if(currentPage){
			mCurrentPage=1;
		}else{
			mCurrentPage=pageSize;
		}
		map.put("currentPage", mCurrentPage+"");
		String data = BaseNetController.request("https://www.mall.example/user/service_apply/list", "GET", null, map);
		JSONObject json=new JSONObject(data);
		Gson gson = new Gson();
		// Items are parsed only when the page number echoed in "pageInfo" equals the page
		// requested; otherwise the page comes back empty.
		int pageCount=json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum");
		//说明属于当前页面
		if (mCurrentPage==pageCount) {
			ArrayList<AfterMarket> afterList=gson.fromJson(json.getJSONObject("data")
					.getJSONArray("serviceApplyList").toString(), new TypeToken<ArrayList<AfterMarket>>() {
			}.getType());
			for(AfterMarket afterMarket:afterList){
				listHolders.add(new AfterMarketDataHolder(afterMarket, null, mActivity));
			}
		}
		return listHolders;
	}

}
