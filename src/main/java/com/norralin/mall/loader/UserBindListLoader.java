/*
 * Fetches the user bind list as strings: Gson parses the "data" array of a GET reply into an
 * ArrayList of String, and releasing data does nothing.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserBindListLoader extends BaseTaskLoader<ArrayList<String>> {

	public UserBindListLoader(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<String> loadInBackgroundImpl(boolean isRefresh) throws Exception {

		String rsp = BaseNetController.request("http://www.shop.example/user/bind/list", "GET", null, null);
		String data = new JSONObject(rsp).getJSONArray("data").toString();

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds String
		// elements rather than raw objects.
		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();

		ArrayList<String> bindList = gson.fromJson(data, type);

		return bindList;
	}



	@Override
	protected void onReleaseData(ArrayList<String> data) {
	}
}
