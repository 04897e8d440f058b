/*
 * Deletes browsing footprints for the given ids with one POST, sending them under productIds. It
 * logs the raw reply before judging it.
 */
package com.norralin.mall.loader;

import android.util.Log;

import com.norralin.mall.util.JsonUtils;
import com.norralin.mall.util.CodeException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FootmarkDeleteLoader {

	public static final String ACTION = "http://www.store.example/user/footprint/batchDelFootprint";

	private Map<String, String> requestParams = null;

	public FootmarkDeleteLoader(String ids) {
		super();
		requestParams = new HashMap<String, String>();
		requestParams.put("productIds", ids);
	}

	public boolean loadInBackgroundImpl() {
		try {
			String result = BaseNetController.request(ACTION, "POST", null,
					requestParams);
			Log.i("TAG", "result:"+result);
			JSONObject jsonObject = new JSONObject(result);
			String rescode = JsonUtils.getString(jsonObject,"resCode");
			// Success needs resCode to be exactly the string "1"; a CodeException or JSONException
			// is printed and also gives false.
			if ("1".equals(rescode)) {
				return true;
			} else {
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
