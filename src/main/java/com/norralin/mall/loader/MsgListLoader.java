/*
 * Loads one category's message page and flattens three kinds of entries into one list. Msg items
 * from msgList come first, then MsgNotice items from noticeList, then MsgActivity items from
 * actList. The categoryId is fixed at construction, and currentPage is written into the same
 * parameter map before each request. A null page result stands for an error code, a missing data
 * object or a page-number mismatch, and merge then keeps the old entries unchanged.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.norralin.mall.model.Msg;
import com.norralin.mall.model.MsgActivity;
import com.norralin.mall.model.MsgCategory;
import com.norralin.mall.model.MsgNotice;
import com.norralin.mall.util.JsonUtils;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取消息列表
 */
public class MsgListLoader extends BaseTaskPageLoader<List<Object>> {

	public static final String ACTION = "https://api.shop.example/user/msg/list";

	/**
	 * Shared by every load of this instance. currentPage is overwritten in place, so two
	 * overlapping loads would both send whichever page was written last.
	 */
	private Map<String, String> requestParams;

	public MsgListLoader(Context context, int pageSize, MsgCategory category) {
		super(context, pageSize);

		this.requestParams = new HashMap<String, String>();

		requestParams.put("categoryId", String.valueOf(category.nativeInt));

	}

	@Override
	protected int getCount(List<Object> data) {
		// Null counts as zero entries.
		return data == null ? 0 : data.size();
	}

	@Override
	protected List<Object> loadPageInBackground(boolean isRefresh, int start, int page) throws Exception {

		// A refresh always starts at page 1; otherwise the page passed in is used.
		int currentPage = isRefresh ? 1 : page;

		requestParams.put("currentPage", String.valueOf(currentPage));

		List<Object> msgs = new ArrayList<Object>();

		String result = BaseNetController.request(ACTION, "GET", null, requestParams);

		JSONObject jsonObject = new JSONObject(result);

		int resCode = JsonUtils.getInt(jsonObject, "resCode");

		// A zero or negative resCode returns null instead of throwing.
		if (resCode <= 0) {
			return null;
		}

		JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
		if (data == null) {
			return null;
		}
		
		// Each of the three arrays is optional, and a missing one adds nothing. Entries keep the
		// server's order within each group.
		JSONArray msgList = JsonUtils.getJSONArray(data, "msgList");

		Msg msg = null;
		
		if (msgList != null) {
			for (int i = 0; i < msgList.length(); i++) {
				JSONObject child = msgList.getJSONObject(i);
				// Each entry becomes a new Msg. categoryId is read as an int, createTime as a long
				// and the rest as strings.
				msg = new Msg();
				msg.id = JsonUtils.getString(child, "id");
				msg.userId = JsonUtils.getString(child, "userId");
				msg.title = JsonUtils.getString(child, "title");
				msg.content = JsonUtils.getString(child, "content");
				msg.categoryId = JsonUtils.getInt(child, "categoryId");
				msg.status = JsonUtils.getString(child, "status");
				msg.createTime = JsonUtils.getLong(child, "createTime");
				msg.appType = JsonUtils.getString(child, "appType");
				msg.appParam = JsonUtils.getString(child, "appParam");
				msgs.add(msg);
			}
		}
		
		MsgNotice msgNotice = null;
		
		JSONArray noticeList = JsonUtils.getJSONArray(data, "noticeList");
		
		// Notices are appended after all messages, so the list mixes Msg, MsgNotice and
		// MsgActivity objects.
		if (noticeList != null) {
			for (int i = 0; i < noticeList.length(); i++) {
				JSONObject child = noticeList.getJSONObject(i);
				msgNotice = new MsgNotice();
				msgNotice.id = JsonUtils.getString(child, "id");
				msgNotice.type = JsonUtils.getString(child, "type");
				msgNotice.title = JsonUtils.getString(child, "title");
				msgNotice.url = JsonUtils.getString(child, "url");
				msgNotice.createTime = JsonUtils.getLong(child, "createTime");
				msgNotice.updateTime = JsonUtils.getLong(child, "updateTime");
				msgNotice.isTop = JsonUtils.getBoolean(child, "isTop");
				msgNotice.isDelete = JsonUtils.getBoolean(child, "isDelete");
				msgNotice.topDays = JsonUtils.getString(child, "topDays");
				msgNotice.userId = JsonUtils.getString(child, "userId");
				msgNotice.userName = JsonUtils.getString(child, "userName");
				msgNotice.content = JsonUtils.getString(child, "content");
				msgNotice.userType = JsonUtils.getString(child, "userType");
				msgNotice.isHot = JsonUtils.getString(child, "isHot");
				msgNotice.intro = JsonUtils.getString(child, "intro");
				msgNotice.appType = JsonUtils.getString(child, "appType");
				msgNotice.appParam = JsonUtils.getString(child, "appParam");
				msgs.add(msgNotice);
			}
		}
		
		MsgActivity msgActivity = null;
		
		JSONArray actList = JsonUtils.getJSONArray(data, "actList");
		if (actList != null) {
			// Activities come last. orderNum and limitNum are read as ints, and the time fields as
			// longs.
			for (int i = 0; i < actList.length(); i++) {
				JSONObject child = actList.getJSONObject(i);
				msgActivity = new MsgActivity();
				msgActivity.id = JsonUtils.getString(child, "id");
				msgActivity.key = JsonUtils.getString(child, "key");
				msgActivity.name = JsonUtils.getString(child, "name");
				msgActivity.pic = JsonUtils.getString(child, "pic");
				msgActivity.desc = JsonUtils.getString(child, "desc");
				msgActivity.url = JsonUtils.getString(child, "url");
				msgActivity.status = JsonUtils.getString(child, "status");
				msgActivity.appName = JsonUtils.getString(child, "appName");
				msgActivity.appPic = JsonUtils.getString(child, "appPic");
				msgActivity.appDesc = JsonUtils.getString(child, "appDesc");
				msgActivity.appTitle = JsonUtils.getString(child, "appTitle");
				msgActivity.appType = JsonUtils.getString(child, "appType");
				msgActivity.appParam = JsonUtils.getString(child, "appParam");
				msgActivity.appStatus = JsonUtils.getString(child, "appStatus");
				msgActivity.beginTime = JsonUtils.getLong(child, "beginTime");
				msgActivity.endTime = JsonUtils.getLong(child, "endTime");
				msgActivity.isDel = JsonUtils.getString(child, "isDel");
				msgActivity.orderNum = JsonUtils.getInt(child, "orderNum");
				msgActivity.limitNum = JsonUtils.getInt(child, "limitNum");
				msgActivity.createTime = JsonUtils.getLong(child, "createTime");
				msgActivity.nowTime = JsonUtils.getLong(child, "nowTime");
				msgActivity.isEnd = JsonUtils.getString(child, "isEnd");
				msgs.add(msgActivity);
			}
		}
		
		// pageInfo is required: getJSONObject and getInt throw when it or pageNum is missing. A
		// reply for a different page, for example pageNum 2 when page 3 was asked for, returns
		// null and discards the parsed entries.
		int pageNum = data.getJSONObject("pageInfo").getInt("pageNum");
		if (currentPage != pageNum) {
			return null;
		}

		return msgs;
	}

	@Override
	protected List<Object> merge(List<Object> old, List<Object> add) {
		// Appends only when add has entries. Old must be non-null in both branches.
		if (add != null && add.size() > 0) {
			List<Object> all = new ArrayList<Object>(old.size() + add.size());
			all.addAll(old);
			all.addAll(add);
			return all;
		}
		// When add is null or empty, the result is a fresh copy of old, so a null page leaves the
		// loaded list as it was.
		List<Object> all = new ArrayList<Object>();
		all.addAll(old);
		return all;
	}

	@Override
	protected void onReleaseData(List<Object> data) {

	}

}
