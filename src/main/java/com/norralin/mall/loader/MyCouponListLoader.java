/*
 * Fetches one page of the user's coupons for a given enabled type and turns each CouponModel into
 * a CouponHolder for a paged list. loadPageInBackground builds the query from the page number, the
 * stored page size and the type, and getOrderAllList then performs a GET and parses
 * data.couponList. mCurrentPage carries the requested page from the first method to the second,
 * where it is checked against the page number the server reports.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CouponModel;
import com.norralin.mall.view.adapterview.CouponHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCouponListLoader extends BasePageLoader {
	private String mType;
	private int mCurrentPage = 1;
	private Activity mActivity;
	private int pageSize = 0;

	public MyCouponListLoader(Context context, int pageSize,
			String type, Activity mActivity) {
		super(context, pageSize);
		this.mType = type;
		this.mActivity = mActivity;
		this.pageSize = pageSize;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isRefresh,
			int total, int currentPage) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		// Recorded before the request so that getOrderAllList can compare it with the pageNum in
		// the response.
		mCurrentPage = currentPage;
		requestParams.put("currentPage", "" + currentPage);
		requestParams.put("pageSize", "" + pageSize);
		requestParams.put("enabledType", mType);
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		currentPage = isRefresh ? 1 : currentPage;
		ArrayList<CouponModel> list = getOrderAllList(mType, currentPage,
				requestParams);
		// A null result from a page mismatch and an empty list both end as an empty holder list.
		if (list != null && list.size() > 0) {
			for (CouponModel orderGroup : list) {
				listHolders.add(new CouponHolder(orderGroup, null, mActivity, "0"));
			}
		}
		return listHolders;
	}

	private ArrayList<CouponModel> getOrderAllList(String mType,
			int currentPage, Map<String, String> requestParams)
			throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/user/coupon/list",
				"GET", null, requestParams);

		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// A page is accepted only when data.pageInfo.pageNum equals the requested page. For
		// example, asking for page 3 when the response reports pageNum 2 returns null. A missing
		// data or pageInfo key throws a JSONException to the caller.
		return (mCurrentPage == json.getJSONObject("data")
				.getJSONObject("pageInfo").getInt("pageNum")) ? (ArrayList<CouponModel>) gson
				.fromJson(
						json.getJSONObject("data").getJSONArray("couponList")
								.toString(),
						new TypeToken<ArrayList<CouponModel>>() {
						}.getType()) : null;
	}

}
