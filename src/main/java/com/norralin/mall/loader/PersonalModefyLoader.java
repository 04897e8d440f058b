/*
 * Loads profile field data with one GET request and maps the reply's data object into a single
 * PersonalModel with Gson.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.PersonalModel;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import org.json.JSONObject;

public class PersonalModefyLoader extends BaseTaskLoader<PersonalModel>{
	private Activity activity;

	public PersonalModefyLoader(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}


	@Override
	protected PersonalModel loadInBackgroundImpl(boolean isRefresh) throws Exception {
		String date = BaseNetController.request("http://www.shop.example/api/profile/field", "GET", null, null);
		// If the reply is not valid JSON or has no data object, org.json throws JSONException,
		// which leaves loadInBackgroundImpl through its throws Exception clause.
		JSONObject json = new JSONObject(date);
		Gson gson = new Gson();
		PersonalModel orderGroupList = gson.fromJson(json.getJSONObject("data").toString(),
				new TypeToken<PersonalModel>() {
				}.getType());
		return orderGroupList;
	}


	@Override
	protected void onReleaseData(PersonalModel data) {
		
	}
	
	
	
}
