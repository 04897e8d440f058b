/*
 * Fetches the user's footprint list with one GET request, reads data.productList from the JSON
 * reply into PersonalFoot objects with Gson, and wraps each one in a PersonalFootDataHolder for an
 * adapter view.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.PersonalFoot;
import com.norralin.mall.view.adapterview.PersonalFootDataHolder;
import com.wowpower.tools.view.adapterview.BaseLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalFootLoader extends BaseLoader{

	public PersonalFootLoader(Context context) {
		super(context);
	}


	@Override
	protected List<DataHolder> loadInBackgroundImpl(boolean isRefresh)
			throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/user/footprint/list", "GET", null, null);
		
		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass carries the List<PersonalFoot> element type into Gson,
		// which a plain class literal cannot express for a generic list.
		List<PersonalFoot> footList = gson.fromJson(json.getJSONObject("data").getJSONArray("productList").toString(),
				new TypeToken<List<PersonalFoot>>() {}.getType());
		List<DataHolder> listHolder = new ArrayList<DataHolder>();
		// If Gson yields null or the array is empty, the method returns an empty holder list
		// rather than null; otherwise there is one holder per item, in reply order.
		if(footList!=null && footList.size()>0){	
			for (int i = 0; i < footList.size(); i++){
				listHolder.add(new PersonalFootDataHolder(footList.get(i), null));
			}
		}
		return listHolder;
	}

	
	
}
