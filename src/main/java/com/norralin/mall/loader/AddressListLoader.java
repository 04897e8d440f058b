/*
 * Loads the seller's saved shipping addresses from the server for a paged list. Each load requests
 * the whole list and turns every element of the response's "data" array into an AddressBean with
 * Gson, and merge concatenates results.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.AddressBean;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName:  AddressListLoader 
 * @Description: 收货地址加载器
 */
public class AddressListLoader extends BaseTaskPageLoader<List<AddressBean>> {
	public  AddressListLoader(Context context, int pageSize) {
		super(context, pageSize);
	}

	
	@Override
	protected int getCount(List<AddressBean> data) {
		return data.size();
	}

	@Override
	protected List<AddressBean> loadPageInBackground(boolean currentPage, int start, int pageSize) throws Exception {
		ArrayList<AddressBean> list = new ArrayList<AddressBean>();
		
    	String rsp = getAddressList();
    	
    	JSONObject jsonObject = new JSONObject(rsp);
    	// If "data" is missing or not an array, a JSONException is thrown and the load fails.
    	JSONArray mArray = jsonObject.getJSONArray("data");
    	for(int i=0;i<mArray.length();i++){
    		Gson gson= new Gson();
    		AddressBean o=gson.fromJson(mArray.getString(i),
    				new TypeToken<AddressBean>(){}.getType());
    		list.add(o);
    	}
    	
		return list;
	}

	@Override
	protected ArrayList<AddressBean> merge(List<AddressBean> old, List<AddressBean> add) {
		ArrayList<AddressBean> list = new ArrayList<AddressBean>(old.size() + add.size());
		list.addAll(old);
		list.addAll(add);
		
		return list;
	}

	@Override
	protected void onReleaseData(List<AddressBean> arg0) {
		
	}


	private String getAddressList() throws Exception {
		// Sent with an empty parameter map as a GET request.
		Map<String, String> map = new HashMap<String, String>();
		return BaseNetController.request("https://www.mall.example/user/saler/address/list", "GET", null, map);
	}

}
