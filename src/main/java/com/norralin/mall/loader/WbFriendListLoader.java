/*
 * Pages the user's Weibo friend list. Each page load sets mCurrentPage; getWbFriendList then reads
 * it to request that page, reports the total count to the fragment and returns the parsed list.
 * merge appends each new page after the pages already held.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.fragment.WbFriendListFragment;
import com.norralin.mall.model.FriendInfoModel;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WbFriendListLoader extends BaseTaskPageLoader<ArrayList<FriendInfoModel>> {

	private WbFriendListFragment fragment;
	/**
	 * Shared between the page load and getWbFriendList, so it must be set before that call.
	 */
	private int mCurrentPage = 1;
	private int pageSize;

	public WbFriendListLoader(Context context, int pageSize, WbFriendListFragment fragment) {
		super(context, pageSize);
		this.pageSize = pageSize;
		this.fragment = fragment;
	}

	@Override
	protected int getCount(ArrayList<FriendInfoModel> data) {
		return data.size();
	}

	@Override
	protected ArrayList<FriendInfoModel> loadPageInBackground(boolean isRefresh, int start, int page)
			throws Exception {

		ArrayList<FriendInfoModel> listHolders = new ArrayList<FriendInfoModel>();

		// A refresh always restarts at page 1; other loads use the page number they are given.
		if (isRefresh) {
			mCurrentPage = 1;
		} else {
			mCurrentPage = page;
		}

		ArrayList<FriendInfoModel> list = getWbFriendList();
		if (list != null && list.size() > 0) {
			listHolders.addAll(list);
		}
		return listHolders;
	}

	private ArrayList<FriendInfoModel> getWbFriendList() throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("currentPage", "" + mCurrentPage);
		requestParams.put("pageSize", "" + pageSize);

		String rsp = BaseNetController.request("http://www.shop.example/user/find/friend/weibo", "GET", null, requestParams);
		 JSONObject json = new JSONObject(rsp);
		 // The total is passed to the fragment on every reply, before the page check below, so the
		 // count updates even when no items are used.
		 fragment.setWbNum(json.getJSONObject("data").getJSONObject("pageInfo").getInt("total"));
		 
		Gson gson = new Gson();

		// A server page number that differs from mCurrentPage yields null, which the caller turns
		// into an empty page.
		return mCurrentPage == json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum") ? (ArrayList<FriendInfoModel>) gson.fromJson(
				json.getJSONObject("data").getJSONArray("list").toString(),
				new TypeToken<ArrayList<FriendInfoModel>>() {
				}.getType()) : null;
	}

	@Override
	protected ArrayList<FriendInfoModel> merge(ArrayList<FriendInfoModel> old, ArrayList<FriendInfoModel> add) {
		// The new list is sized to hold both parts, and old items come before new ones.
		ArrayList<FriendInfoModel> list = new ArrayList<FriendInfoModel>(old.size() + add.size());
		list.addAll(old);
		list.addAll(add);
		return list;
	}

	@Override
	protected void onReleaseData(ArrayList<FriendInfoModel> data) {
	}
}
