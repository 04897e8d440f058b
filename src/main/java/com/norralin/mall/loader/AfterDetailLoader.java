/*
 * Loads one after-sale service application's detail. The order item id comes from the "ORDERID"
 * extra of the given activity's intent, and the response's "data" object is parsed with Gson into
 * an AfterDetailModel.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.AfterDetailModel;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterDetailLoader extends BaseTaskLoader<AfterDetailModel> {
	private Activity activity;

	public AfterDetailLoader(Context context,Activity activity) {
		super(context);
		this.activity=activity;
	}

	@Override
	protected void onReleaseData(AfterDetailModel arg0) {
		
	}

	@Override
	protected AfterDetailModel loadInBackgroundImpl(boolean arg0) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderItemId", activity.getIntent().getStringExtra("ORDERID"));
		String date = BaseNetController.request("https://www.mall.example/user/serviceapply/detail", "GET", null, map);
		AfterDetailModel orderGroupList=null;
		// A null response, or a JSONException while parsing, makes the load return null instead of
		// throwing.
		if (date != null) {
			JSONObject json;
			try {
				json = new JSONObject(date);
				Gson gson = new Gson();
				orderGroupList = gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<AfterDetailModel>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orderGroupList;
	}

}
