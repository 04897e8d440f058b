/*
 * Fetches the user's message reminder counts and fills a MsgRemind from the data object. Every
 * failure returns null instead of throwing: an exception, a non-positive resCode or a missing data
 * object.
 */
package com.norralin.mall.loader;

import com.norralin.mall.model.MsgRemind;
import com.norralin.mall.util.JsonUtils;

import org.json.JSONObject;

/**
 * 获取消息提醒
 */
public class MsgReminderLoader {
	
	public static final String ACTION = "https://api.shop.example/user/msg/remind";

	public MsgReminderLoader() {
	}

	public MsgRemind loadInBackgroundImpl() {
		MsgRemind msgRemind = new MsgRemind();
		try {
			String result = BaseNetController.request(ACTION, "GET", null, null);

			JSONObject jsonObject = new JSONObject(result);

			int resCode = JsonUtils.getInt(jsonObject, "resCode");

			// A zero or negative resCode gives null, the same as a failed request.
			if (resCode <= 0) {
				return null;
			}

			JSONObject child = JsonUtils.getJSONObject(jsonObject, "data");

			if (child == null) {
				return null;
			}
			msgRemind.userId = JsonUtils.getString(child, "userId");
			// total and the per-kind counts (logistics, trading, assets, notice, activity) are
			// read as ints through JsonUtils.
			msgRemind.total = JsonUtils.getInt(child, "total");
			msgRemind.logistics = JsonUtils.getInt(child, "logistics");
			msgRemind.trading = JsonUtils.getInt(child, "trading");
			msgRemind.assets = JsonUtils.getInt(child, "assets");
			msgRemind.notice = JsonUtils.getInt(child, "notice");
			msgRemind.activity = JsonUtils.getInt(child, "activity");

		} catch (Exception e) {
			// Catches every exception, including request and parse failures, so the caller sees
			// only null on failure.
			msgRemind = null;
		} 
		return msgRemind;
	}

}
