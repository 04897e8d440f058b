/*
 * Loads the article categories with one POST that has no parameters. Gson parses the reply's
 * "data" array into a list of TopicListCategory, and releasing data does nothing.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.TopicListCategory;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicListLoader extends BaseTaskLoader<ArrayList<TopicListCategory>> {

	public TopicListLoader(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<TopicListCategory> loadInBackgroundImpl(boolean isRefresh) throws Exception {

		String rsp = BaseNetController.request("http://www.shop.example/article/category", "POST", null, null);
		JSONObject json = new JSONObject(rsp);
        Gson gson = new Gson();
        // optJSONArray returns null when "data" is missing or is not an array, so toString then
        // throws and the load fails.
        ArrayList<TopicListCategory> categoryList = gson.fromJson(
        		json.optJSONArray("data").toString(), 
                new TypeToken<ArrayList<TopicListCategory>>(){}.getType());
		return categoryList;
	}



	@Override
	protected void onReleaseData(ArrayList<TopicListCategory> data) {
	}
}
