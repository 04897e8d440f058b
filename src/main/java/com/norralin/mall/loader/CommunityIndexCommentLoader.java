/*
 * Loads pages of articles for one author type from the same article list endpoint by POST, but
 * wraps each entry in a CommunityIndexCommentDataHolder. Page 1 is requested on refresh, otherwise
 * the page supplied by the paging base class. Entries are kept only when the response's
 * pageInfo.pageNum matches the requested page; any mismatch or empty list gives an empty result.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.TopicListBean;
import com.norralin.mall.view.adapterview.CommunityIndexCommentDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommunityIndexCommentLoader extends BasePageLoader {
	/**
	 * Used as the pageSize request value; the same number is given to the base class.
	 */
	private int mPageSize;
	/**
	 * Passed through as authorType without any check.
	 */
	private String mAuthorType;

	public CommunityIndexCommentLoader(Context context, int pageSize, String authorType) {
		super(context, pageSize);

		mPageSize = pageSize;
		mAuthorType = authorType;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isRefresh, int start,
			int page) throws Exception {
		int currentPage = 1;
		if (isRefresh) {
			currentPage = 1;
		} else {
			currentPage = page;
		}
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("authorType", mAuthorType);
		requestParams.put("currentPage", currentPage + "");
		requestParams.put("pageSize", "" + mPageSize);
		ArrayList<TopicListBean> topicList = null;
		String rsp = BaseNetController.request("https://www.shop.example/article/list", "POST", null,
				requestParams);
		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// Example: loading page 4 when the server replies with pageNum 4 parses the list; a reply
		// of pageNum 3 yields null, and the loop below is skipped.
		topicList = (currentPage == json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum")) ? gson
				.fromJson(json.getJSONObject("data").getJSONArray("list").toString(),
						new TypeToken<ArrayList<TopicListBean>>() {
						}.getType()) : null;
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		if (topicList != null && topicList.size() > 0) {
			for (int i = 0; i < topicList.size(); i++) {
				// Every holder is built with a null second argument.
				listHolders.add(new CommunityIndexCommentDataHolder(topicList.get(i), null));
			}
		}
		return listHolders;
	}


}
