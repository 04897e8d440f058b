/*
 * Loads one page of the user's purse history and wraps each BalanceChildModel in a MyBalanceHolder
 * for a paged list. The requested page is kept in mCurrentPage. After its GET, getCommnetsList
 * returns data.userPurseDetailList only when the response's pageInfo.pageNum equals that page.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.BalanceChildModel;
import com.norralin.mall.view.adapterview.MyBalanceHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MybalanceLoader extends BasePageLoader {
	private String mType;
	private int mCurrentPage = 1;
	private Context context;
	private int pageSize = 0;

	public MybalanceLoader(Context context, int pageSize, String type) {
		super(context, pageSize);
		this.mType = type;
		this.pageSize = pageSize;
		this.context = context;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isRefresh,
			int total, int currentPage) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		mCurrentPage = currentPage;
		// Filtering by type happens only for "1" or "2". Other types leave the parameter out and
		// get unfiltered history, and a null mType throws here.
		if (mType.equals("1") || mType.equals("2")) {
			requestParams.put("type", mType);
		}
		requestParams.put("currentPage", "" + currentPage);
		// The page size comes from the constructor argument kept in this class.
		requestParams.put("pageSize", "" + pageSize);
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		currentPage = isRefresh ? 1 : currentPage;
		ArrayList<BalanceChildModel> list = getCommnetsList(mType, currentPage,
				requestParams);
		if (list != null && list.size() > 0) {
			for (BalanceChildModel orderGroup : list) {
				listHolders.add(new MyBalanceHolder(orderGroup, null));
			}
		}
		return listHolders;
	}

	private ArrayList<BalanceChildModel> getCommnetsList(String mType,
			int currentPage, Map<String, String> requestParams)
			throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/user/purse/list",
				"GET", null, requestParams);

		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// When the page check fails, for example on a request for page 2 answered with pageNum 1,
		// null is returned and no holders are built.
		return (mCurrentPage == json.getJSONObject("data")
				.getJSONObject("pageInfo").getInt("pageNum")) ? (ArrayList<BalanceChildModel>) gson.fromJson(json.getJSONObject("data")
				.getJSONArray("userPurseDetailList").toString(),
				new TypeToken<ArrayList<BalanceChildModel>>() {
				}.getType()) : null;
	}

}
