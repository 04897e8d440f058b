/*
 * Loads one page of the user's orders, optionally filtered by status, and wraps each OrderGroup in
 * an AllOrderDataHolder tied to the Activity. The requested page is stored in mCurrentPage.
 * getOrderAllList returns data.groupList only when the response's pageInfo.pageNum equals that
 * page.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.OrderGroup;
import com.norralin.mall.view.adapterview.AllOrderDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderLoader extends BasePageLoader {
	private int mCurrentPage = 1;
	private String mType;
	private Activity mActivity;

	public OrderLoader(Context context, int pageSize, String type,
			Activity activity) {
		super(context, pageSize);
		this.mType = type;
		this.mActivity = activity;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isRefresh,
			int total, int currentPage) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		mCurrentPage = currentPage;
		// "-1" 表示全部订单，不按状态筛选
		if (!"-1".equals(mType)) {
			// "0", "1" and "2" map to NOT_PAID, PAID and SEND. Any other type besides "-1" also
			// sends no status, so it lists orders the same way "-1" does.
			if ("0".equals(mType)) {
				requestParams.put("orderStatus", "NOT_PAID");
			} else if ("1".equals(mType)) {
				requestParams.put("orderStatus", "PAID");
			} else if ("2".equals(mType)) {
				requestParams.put("orderStatus", "SEND");
			}
		}
		// Only the page number is sent. The pageSize given to the constructor goes to the base
		// class but not into this query.
		requestParams.put("currentPage", "" + currentPage);
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		currentPage = isRefresh ? 1 : currentPage;
		ArrayList<OrderGroup> list = getOrderAllList(mType, currentPage,
				requestParams);
		if (list != null && list.size() > 0) {
			for (OrderGroup orderGroup : list) {
				listHolders.add(new AllOrderDataHolder(orderGroup, null, mActivity));
			}
		}
		return listHolders;
	}

	private ArrayList<OrderGroup> getOrderAllList(String mType,
			int currentPage, Map<String, String> requestParams)
			throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/user/order/all_orders",
				"GET", null, requestParams);

		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// For example, a request for page 6 answered with pageNum 5 returns null, which gives an
		// empty holder list.
		return (mCurrentPage == json.getJSONObject("data")
				.getJSONObject("pageInfo").getInt("pageNum")) ? (ArrayList<OrderGroup>) gson
				.fromJson(
						json.getJSONObject("data").getJSONArray("groupList")
								.toString(),
						new TypeToken<ArrayList<OrderGroup>>() {
						}.getType()) : null;
	}
}
