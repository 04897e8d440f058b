/*
 * Fetches logistics information for one order and parses the response's data object into a
 * LogisticsMessageBean. The constructor's orderId is the only request parameter. resCode is not
 * examined, so a response without a data object ends the load with a JSONException.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.LogisticsMessageBean;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogisticsMessageLoader extends BaseTaskLoader<LogisticsMessageBean>{

	private String orderId;

	/**
	 * orderId stays null here, so the request goes out with no parameters.
	 */
	public LogisticsMessageLoader(Context context) {
		super(context);
	}

	public LogisticsMessageLoader(Context context, String orderId) {
		super(context);
		this.orderId = orderId;
	}

	@Override
	protected LogisticsMessageBean loadInBackgroundImpl(boolean isRefresh) throws Exception {
		
		String result = getLogisticsList(orderId);
		
		JSONObject json = new JSONObject(result);
		
		Gson gson = new Gson();
		LogisticsMessageBean logisticsMessageBean = gson.fromJson(
				json.getJSONObject("data").toString(),
				new TypeToken<LogisticsMessageBean>() {}.getType());

		return logisticsMessageBean;
	}

	@Override
	protected void onReleaseData(LogisticsMessageBean data) {

	}
	
	private String getLogisticsList(String orderId) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		// A null orderId is left out of the parameters rather than sent as an empty value.
		if (orderId != null) {
			requestParams.put("orderId", orderId);
		}
		return BaseNetController.request("https://api.shop.example/user/logistics/jsonNew", "POST", null, requestParams);
	}
}
