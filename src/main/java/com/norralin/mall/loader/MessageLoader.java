/*
 * Loads the user's messages page by page. loadPageInBackground picks the page number, and
 * getMessage sends it with the page size. getMessageList takes the first object of the data array
 * and returns its message list. getCount and merge let the paging base count pages and join them.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.MessageBean;
import com.norralin.mall.model.MessageBean.MsgList;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageLoader extends BaseTaskPageLoader<List<MsgList>> {

	/**
	 * Kept from the constructor so every request sends the same page size.
	 */
	private int mPageSize;

	public MessageLoader(Context context, int pageSize) {
		super(context, pageSize);
		mPageSize = pageSize;
	}

	@Override
	protected List<MsgList> loadPageInBackground(boolean isRefresh, int start, int page) throws Exception {
		List<MsgList> list;

		// A refresh always requests page 1, whatever page is passed in.
		if (isRefresh) {
			list = getMessageList(1);
		} else {
			list = getMessageList(page);
		}
		return list;
	}
	
	
	private List<MsgList> getMessageList(int currentPage) throws Exception {

		MessageBean messageBean = new MessageBean();
		List<MsgList> msgList = null;

		String rsp = getMessage(currentPage);

		JSONObject json = new JSONObject(rsp);

		Gson gson = new Gson();
		
		JSONArray jsonArray = json.getJSONArray("data");

		// Only the first element of data is parsed; an empty array gives a null list.
		if (jsonArray != null && jsonArray.length() > 0) {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			messageBean = gson.fromJson(jsonObject.toString(),
					new TypeToken<MessageBean>() {
					}.getType());
			msgList = messageBean.getMsgList();
		}


		return msgList;
	}
	

	private String getMessage(int currentPage) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		// With pageSize 20 and page 3, the request sends pageSize=20 and pageNum=3.
		requestParams.put("pageSize", "" + mPageSize);
		requestParams.put("pageNum", "" + currentPage);
		return BaseNetController.request("https://api.shop.example/user/message/list", "GET", null, requestParams);
	}

	@Override
	protected int getCount(List<MsgList> data) {
		return (data != null && data.size() > 0) ? data.size() : 0;
	}

	@Override
	protected List<MsgList> merge(List<MsgList> old, List<MsgList> add) {

		// Both lists must be non-null. The result is a new list with the old entries before the
		// added ones.
		List<MsgList> all = new ArrayList<MsgList>(old.size() + add.size());
		all.addAll(old);
		all.addAll(add);

		return all;
	}

	@Override
	protected void onReleaseData(List<MsgList> data) {

	}

}
