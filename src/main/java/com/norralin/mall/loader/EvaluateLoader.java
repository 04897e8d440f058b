/*
 * Loads one page of the user's comments and turns each parsed comment into a CommentUserDataHolder
 * row. loadPageInBackground builds the query from the comment status given at construction and the
 * page number it receives. getCommentList then picks the endpoint by that status and fetches the
 * page. It parses the reply only when the server echoes the page that was asked for.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CommentUser;
import com.norralin.mall.view.adapterview.CommentUserDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全部评价
 */
public class EvaluateLoader extends BasePageLoader {

	private String mType;

	private Activity mActivity;

	private int mCurrentPage = 1;

	public EvaluateLoader(Context context, int start, String type, Activity activity) {
		super(context, start);
		mType = type;
		mActivity = activity;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isOnStart,
			int start, int pageSize) throws Exception {

		Map<String, String> requestParams = new HashMap<String, String>();

		// Stored before the request so getCommentList can reject a reply for another page; e.g. a
		// third argument of 3 sends currentPage 3 and keeps the reply only if pageInfo.pageNum is
		// 3.
		mCurrentPage = pageSize;
        //评论状态
        requestParams.put("commentStatus", mType);
        //当前页码
        requestParams.put("currentPage", "" + pageSize);
        //每页数据大小
        requestParams.put("pageSize", "" + 5);

        List<DataHolder> listHolders = new ArrayList<DataHolder>();

        ArrayList<CommentUser> list = getCommentList(mType, isOnStart ? 1 :pageSize, requestParams);

		// A null list means the page check failed, so the caller gets an empty holder list rather
		// than null.
		if (list != null && list.size() > 0) {
			for (CommentUser comment : list) {
				listHolders.add(new CommentUserDataHolder(comment, null,
						mActivity, mType));
			}
		}
		return listHolders;

	}

	private ArrayList<CommentUser> getCommentList(String type, int pageSize, Map<String, String> requestParams) throws Exception {
		String rsp = null;

		// Status "2" reads the commented order item endpoint; every other status, null included,
		// reads the general comment list.
		if("2".equals(type)){
			rsp = BaseNetController
					.request("https://www.store.example/user/commentedOrderItem/list", "GET",
							null, requestParams);
		}else{
			rsp = BaseNetController
					.request("https://www.store.example/user/comment/list", "GET",
							null, requestParams);
		}

		JSONObject json = new JSONObject(rsp);

		ArrayList<CommentUser> list = null;
		Gson gson = new Gson();

		if (mCurrentPage == json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum")) {

			list = gson.fromJson(json.getJSONObject("data").getJSONArray("userCommentVoList").toString(),
					new TypeToken<ArrayList<CommentUser>>(){}.getType());

		}
		return list;
	}
}
