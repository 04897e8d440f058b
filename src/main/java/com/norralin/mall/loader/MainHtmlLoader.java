/*
 * Fetches the audience list for the main page and returns its first entry as a
 * MainIndexPeoplePoint, or null when there is none.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.MainIndexPeoplePoint;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHtmlLoader extends BaseTaskLoader<MainIndexPeoplePoint> {
	public MainHtmlLoader(Context context) {
		super(context);
	}

	@Override
	protected MainIndexPeoplePoint loadInBackgroundImpl(boolean isRefresh) throws Exception {
		
		MainIndexPeoplePoint peoplePoint = null;
		// 获取人群
		String rspPeople = BaseNetController.request("https://api.shop.example/app/index/titleLink/PEOPLE_CLICK/v5", "POST", null,
				null);
		JSONObject jsonPeople = new JSONObject(rspPeople);
		// resCode is read as a string and parsed, with "-1" used when it is absent. A non-numeric
		// code throws NumberFormatException out of the load. Only a positive code goes on to read
		// the data array.
		if (Integer.parseInt(jsonPeople.optString("resCode", "-1")) > 0) {
			JSONArray arrayPeople = jsonPeople.getJSONArray("data");

			Gson gson = new Gson();
			ArrayList<MainIndexPeoplePoint> peopleList = gson.fromJson(arrayPeople.toString(),
					new TypeToken<ArrayList<MainIndexPeoplePoint>>() {
					}.getType());// 人群
			// Only the first entry is kept; a null or empty list leaves the result null.
			if (peopleList != null && peopleList.size() > 0) {
				peoplePoint = peopleList.get(0);
			}
		}
			
		return peoplePoint;
	}

	@Override
	protected void onReleaseData(MainIndexPeoplePoint data) {
	}
}
