/*
 * Removes products from the user's collected list with one POST that carries the given productIds
 * value, and reports success as a boolean.
 */
package com.norralin.mall.loader;

import com.norralin.mall.util.JsonUtils;
import com.norralin.mall.util.CodeException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowDeleteLoader{

	public static final String ACTION = "https://www.store.example/user/collect/product/del";

	private Map<String, String> requestParams = null;
	public FollowDeleteLoader(String productIds) {
		super();
		requestParams = new HashMap<String, String>();
		requestParams.put("productIds", productIds);
	}

	public boolean loadInBackgroundImpl() {
		try {
			String result = BaseNetController.request(ACTION, "POST", null,
					requestParams);
			JSONObject jsonObject = new JSONObject(result);
			
			String resCode = JsonUtils.getString(jsonObject,"resCode");
			// Only a resCode string of exactly "1" counts as success; a CodeException or
			// JSONException is printed and also yields false.
			if("1".equals(resCode)){
				return true;
			}else{
				return false;
			}
		} catch (CodeException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
