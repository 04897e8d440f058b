/*
 * Requests the user's coupon counts and returns them as a three-element array: index 0 unused, 1
 * used, 2 overdue.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import org.json.JSONObject;

/**
 * 优惠卷数量
 */
public class MyCouponNumLoader extends BaseTaskLoader<int[]>{

	public MyCouponNumLoader(Context context) {
		super(context);
	}

	@Override
	protected int[] loadInBackgroundImpl(boolean isUpdate) throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/user/coupon/count",
				"GET", null, null);
		JSONObject json = new JSONObject(rsp);
		json = json.getJSONObject("data");
		// Each absent key leaves its slot at 0, so a response holding only "used":4 yields [0, 4,
		// 0]. A missing "data" object throws instead.
		int[] nums = new int[3];
		nums[0] = json.has("unUsed") ? json.getInt("unUsed") : 0;// 未使用数量
		nums[1] = json.has("used") ? json.getInt("used") : 0;// 已使用数量
		nums[2] = json.has("overdue") ? json.getInt("overdue") : 0;// 过期数量
		return nums;
	}

	@Override
	protected void onReleaseData(int[] data) {

	}

}
