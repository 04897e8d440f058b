/*
 * Posts a first-level category id and maps the reply's data object into a CategoryNew.Menu with
 * Gson, making one request per load.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CategoryNew;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecondCategoryTabLoader extends BaseTaskLoader<CategoryNew.Menu>{

	private String mFirstId;
	public SecondCategoryTabLoader(Context context, String firstId) {
		super(context);
		mFirstId = firstId;
	}
	
	@Override
	protected CategoryNew.Menu loadInBackgroundImpl(boolean isRefresh) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		// firstId is the only request parameter; it is sent exactly as given to the constructor,
		// null included.
		requestParams.put("firstId", mFirstId);
		String rsp = BaseNetController.request("http://www.shop.example/app/category/banner", "POST", null, requestParams);
		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// A reply without a data object makes getJSONObject throw JSONException, which ends the
		// load with that exception.
		CategoryNew.Menu menu = gson.fromJson(json.getJSONObject("data").toString(),
				new TypeToken<CategoryNew.Menu>() {}.getType());
		return menu;
	}

	@Override
	protected void onReleaseData(CategoryNew.Menu data) {
		
	}

}
