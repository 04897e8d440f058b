/*
 * Loads the category listing from the new list endpoint in one GET request and maps the response's
 * data object onto a single CategoryNew. data must be a JSON object here; if it is missing or of
 * another type, getJSONObject throws and the load fails.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CategoryNew;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CategoryLoaderNew extends BaseTaskLoader<CategoryNew> {

	public CategoryLoaderNew(Context context) {
		super(context);
	}

	@Override
	protected CategoryNew loadInBackgroundImpl(boolean isRefresh) throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/app/category/new/list", "GET", null, null);

		String data = new JSONObject(rsp).getJSONObject("data").toString();
		Gson gson = new Gson();
		Type type = new TypeToken<CategoryNew>() {
		}.getType();
		CategoryNew categoryNew = gson.fromJson(data, type);
		
		return categoryNew;
	}

	@Override
	protected void onReleaseData(CategoryNew data) {

	}
}
