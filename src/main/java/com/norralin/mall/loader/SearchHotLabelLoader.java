/*
 * Fetches hot search labels with a POST that carries an empty parameter map, then turns each
 * element of the reply's data array into a HotSearchLabel and returns them in server order.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.HotSearchLabel;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHotLabelLoader extends BaseTaskLoader<List<HotSearchLabel>>{
	private Context mContext;

	public SearchHotLabelLoader(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected List<HotSearchLabel> loadInBackgroundImpl(boolean isRefresh)
			throws Exception {
		List<HotSearchLabel> hotSearchLabels = new ArrayList<HotSearchLabel>();
		Map<String, String> requestParams = new HashMap<String, String>();
		
		String rsp = BaseNetController.request("http://www.shop.example/front/hot_search/app/list", "POST", null, requestParams);
		
		JSONObject json = new JSONObject(rsp);
		// A resCode of "2" is handled as a failure reply: the data array is not read, and the
		// empty list built above is returned, so callers get an empty list instead of an
		// exception.
		if (json.getString("resCode").equals("2")) {
			String resMsg = json.getString("resMsg");
		} else {
			JSONArray array = json.getJSONArray("data");
			for(int i = 0;i < array.length();i++){
				Gson gson = new Gson();
				// array.getString(i) gives each element's JSON text, so Gson parses the elements
				// one at a time into HotSearchLabel objects.
				HotSearchLabel hotSearchLabel = gson.fromJson(array.getString(i), new TypeToken<HotSearchLabel>() {}.getType());
				hotSearchLabels.add(hotSearchLabel);
			}
		}
		return hotSearchLabels;
	}

	@Override
	protected void onReleaseData(List<HotSearchLabel> data) {
		
	}
}
