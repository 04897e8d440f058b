/*
 * Fetches the unread-message counts and parses the response's data object into a MessageUnReadNum.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.MessageUnReadNum;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import org.json.JSONObject;

public class MessageNewLoader extends BaseTaskLoader<MessageUnReadNum>{

	public MessageNewLoader(Context context) {
		
		super(context);
	}

	@Override
	protected MessageUnReadNum loadInBackgroundImpl(boolean isRefresh) throws Exception {
		
		// 获取未读消息数
		String rspMsg = BaseNetController.request("https://api.shop.example/user/msg/remind", "GET", null, null);
		// The response's resCode is not checked; the result depends only on its data object.
		JSONObject json = new JSONObject(rspMsg);
		MessageUnReadNum messageUnReadNum = null;
		if(json.getJSONObject("data") != null){
			// Gson fills MessageUnReadNum by matching JSON keys to its field names.
			Gson gson = new Gson();
			messageUnReadNum =
			gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<MessageUnReadNum>() {
			}.getType());
		}
		return messageUnReadNum;
	}

	@Override
	protected void onReleaseData(MessageUnReadNum data) {
		
	}
}
