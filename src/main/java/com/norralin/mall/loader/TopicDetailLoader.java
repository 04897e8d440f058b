/*
 * Fetches one article's details. The stored article id is posted as "id", and Gson parses the
 * reply's "data" object into a TopicDetailBean. A refresh makes the same request as the first
 * load, and releasing data does nothing.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.TopicDetailBean;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicDetailLoader extends BaseTaskLoader<TopicDetailBean> {

	private String mArticleId;

	public TopicDetailLoader(Context context, String articleId) {
		super(context);
		mArticleId = articleId;
	}

	@Override
	protected TopicDetailBean loadInBackgroundImpl(boolean isRefresh) throws Exception {

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("id", mArticleId);

		String rsp = BaseNetController.request("http://www.shop.example/article/baseInfo", "POST", null,requestParams);
        JSONObject json = new JSONObject(rsp);
        Gson gson = new Gson();
        // getJSONObject throws when "data" is absent or not an object, so the load fails instead
        // of returning an empty bean.
        TopicDetailBean topicDetail = gson.fromJson(json.getJSONObject("data").toString(), 
                                             new TypeToken<TopicDetailBean>(){}.getType());
		return topicDetail;
	}



	@Override
	protected void onReleaseData(TopicDetailBean data) {
	}
}
