/*
 * Loads one page of coupons and wraps each one as a GetCouponHolder row. The constructor's start
 * value doubles as the page size sent to the server. The coupon type filters the query unless it
 * is "-1". The requested page is stored in mCurrentPage so getOrderAllList accepts a reply only
 * for that page.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CouponModel;
import com.norralin.mall.view.adapterview.GetCouponHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class GetCouponListLoader extends BasePageLoader {

	private Activity mActivity;

	private int mCurrentPage = 1;

	private int pageSize = 0;

	private String mType;

	public GetCouponListLoader(Context context, int start, String type, Activity activity) {
		super(context, start);
		mType = type;
		mActivity = activity;
		// Sent as the pageSize parameter on every request.
		this.pageSize = start;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isOnStart,
			int start, int pageSi) throws Exception {
        Map<String, String> requestParams = new HashMap<String, String>();

		mCurrentPage = pageSi;

		//当前页码
		requestParams.put("currentPage", "" + pageSi);
		//每页数据大小
		requestParams.put("pageSize", "" + pageSize);

		// The value "-1" leaves couponType out of the query, so coupons of every type are listed.
		if(!mType.equals("-1")){
			requestParams.put("couponType", mType);
		}
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		ArrayList<CouponModel> list = getOrderAllList(mType, isOnStart ? 1 :pageSi, requestParams);
		if (list != null && list.size() > 0) {
			for (CouponModel orderGroup : list) {
				listHolders.add(new GetCouponHolder(orderGroup, null, mActivity));
			}
		}
		return listHolders;
	}

	private ArrayList<CouponModel> getOrderAllList(String type, int pageSi,
			Map<String, String> requestParams) throws Exception {
		String rsp = null;

			rsp = BaseNetController
					.request("http://www.store.example/front/coupon/list", "GET",
							null, requestParams);
		JSONObject json = new JSONObject(rsp);

		ArrayList<CouponModel> list = null;
		Gson gson = new Gson();

		// The coupon list is parsed only when pageInfo.pageNum matches the page just sent, e.g. 2
		// and 2; otherwise null comes back and the caller returns no rows.
		if (mCurrentPage == json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum")) {

			list = gson.fromJson(json.getJSONObject("data").getJSONArray("couponList").toString(),
					new TypeToken<ArrayList<CouponModel>>(){}.getType());

		}
		return list;
	}
}
