/*
 * Loads all categories in one GET request with no parameters and maps the top-level data array to
 * a list of Category objects. A response without a data array makes the load throw.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.Category;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryLoader extends BaseTaskLoader<ArrayList<Category>> {

	public CategoryLoader(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<Category> loadInBackgroundImpl(boolean isRefresh) throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/app/front/category/all_categories", "GET", null, null);

		String data = new JSONObject(rsp).getJSONArray("data").toString();
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Category
		// objects rather than generic maps.
		Type type = new TypeToken<ArrayList<Category>>() {
		}.getType();
		ArrayList<Category> categoryList = gson.fromJson(data, type);
		
		return categoryList;
	}

	@Override
	protected void onReleaseData(ArrayList<Category> data) {

	}
}
