/*
 * Fetches the details of one order, whose id comes from the ORDERID intent extra of the supplied
 * Activity. It returns data.orderGroup mapped to an OrderGroup, with data.currentTime attached.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.OrderGroup;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailLoader extends BaseTaskLoader<OrderGroup> {
	private Activity activity;

	public OrderDetailLoader(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected OrderGroup loadInBackgroundImpl(boolean isUpdate) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderId",  activity.getIntent()
				.getStringExtra("ORDERID"));
		String date = BaseNetController.request("https://www.shop.example/app/user/order/detail",
				"GET", null, requestParams);
		JSONObject json = null;
		OrderGroup orderGroupList = null;
		// A null response returns null. A JSONException is printed and swallowed: if it happens
		// while reading orderGroup the result is null, but if only currentTime is missing the
		// group is returned without it.
		if (date != null) {
			try {
				json = new JSONObject(date);
				Gson gson = new Gson();
				orderGroupList = gson.fromJson(json.getJSONObject("data").getJSONObject("orderGroup").toString(), new TypeToken<OrderGroup>() {
				}.getType());
				orderGroupList.setCurrentTime(json.getJSONObject("data").getString("currentTime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orderGroupList;
	}

	@Override
	protected void onReleaseData(OrderGroup data) {

	}
}
