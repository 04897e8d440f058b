/*
 * Loads the community home page in one GET request with no parameters and maps the response's data
 * object to a CommunityIndex. A body without a data object makes the load throw.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CommunityIndex;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import org.json.JSONObject;

public class CommunityIndexLoader extends BaseTaskLoader<CommunityIndex> {

	public CommunityIndexLoader(Context context) {
		super(context);
	}

	@Override
	protected CommunityIndex loadInBackgroundImpl(boolean isRefresh) throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/article/communityIndex", "GET", null, null);
		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// Only data is mapped; any status fields beside it are not checked.
		CommunityIndex communityIndex = gson.fromJson(json.getJSONObject("data").toString(),
				new TypeToken<CommunityIndex>() {
				}.getType());
		return communityIndex;
	}

	@Override
	protected void onReleaseData(CommunityIndex data) {

	}
}
