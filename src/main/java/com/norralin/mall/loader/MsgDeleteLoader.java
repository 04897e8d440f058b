/*
 * Asks the server to delete one message, identified by its category and id, and reports success as
 * a boolean. The parameters are fixed at construction, so one instance always repeats the same
 * request.
 */
package com.norralin.mall.loader;

import android.util.Log;

import com.norralin.mall.model.MsgCategory;
import com.norralin.mall.util.JsonUtils;
import com.norralin.mall.util.CodeException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息删除
 */
public class MsgDeleteLoader {

	public static final String ACTION = "https://api.shop.example/user/msg/del";

	private Map<String, String> requestParams;

	public MsgDeleteLoader(MsgCategory category, String id) {
		this.requestParams = new HashMap<String, String>();
		
		// The category's nativeInt is sent as its decimal string, beside the message id.
		requestParams.put("categoryId", String.valueOf(category.nativeInt));
		requestParams.put("id", id);
	}

	public boolean loadInBackgroundImpl() {
		try {
			String result = BaseNetController.request(ACTION, "POST", null, requestParams);
			
			Log.i("TAG", "result:" + result);
			
			JSONObject jsonObject = new JSONObject(result);

			String resCode = JsonUtils.getString(jsonObject, "resCode");
			
			// Returns true only for resCode "1". A caught CodeException or JSONException is
			// printed and gives false; other exceptions propagate.
			if ("1".equals(resCode)) {
				return true;
			}
			
		} catch (CodeException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
