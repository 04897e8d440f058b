/*
 * Fetches search suggestions for a keyword from the suggest endpoint by POST. Each element of the
 * response's data array is mapped to a SearchLabel and collected in order. A response whose
 * resCode is not "1" yields an empty list.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.SearchLabel;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssociationGoodsSearchLoader extends BaseTaskLoader<List<SearchLabel>> {
	/**
	 * A null keyword is sent as an empty kw value.
	 */
	private String keyWord="";
	private Context mContext;
	public AssociationGoodsSearchLoader(Context context,String keyWord) {
		super(context);
		this.mContext=context;
		this.keyWord=keyWord;
	}
	@Override
	protected List<SearchLabel> loadInBackgroundImpl(boolean isRefresh) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("kw", keyWord == null ? "" : keyWord);
		String result = BaseNetController.request("https://www.shop.example/front/solr/suggest", "POST", null, requestParams);
		JSONObject json = new JSONObject(result);
		
		List<SearchLabel> searchLabels=new ArrayList<SearchLabel>();
		
		// Any resCode other than the string "1" returns an empty list rather than an error, but a
		// missing resCode makes getString throw.
		if (json.getString("resCode").equals("1")) {
			
			JSONArray array=json.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
				Gson gson=new Gson();
				// Each array element is turned back into JSON text and mapped on its own.
				SearchLabel searchLabel=gson.fromJson(array.get(j).toString(), new TypeToken<SearchLabel>(){}.getType());
				searchLabels.add(searchLabel);
			}
		}
		return searchLabels;
	}

	@Override
	protected void onReleaseData(List<SearchLabel> data) {
		
	}

}
