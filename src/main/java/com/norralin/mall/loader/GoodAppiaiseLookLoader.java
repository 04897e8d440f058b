/*
 * Fetches the detail of one of the user's own commented order items by itemId and maps
 * data.itemDetail onto a CommentUser.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CommentUser;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的评价详细
 */
public class GoodAppiaiseLookLoader extends BaseTaskLoader<CommentUser> {

	private String mItemId;

	public GoodAppiaiseLookLoader(Context context, String itemId) {
		super(context);
		mItemId = itemId;
	}

	@Override
	protected CommentUser loadInBackgroundImpl(boolean isRefresh) throws Exception {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The itemId from construction is the only parameter, so a reload asks for the same item.
		requestParams.put("itemId", mItemId);

		String rsp = BaseNetController
				.request("https://www.store.example/user/commentedOrderItem/detail", "GET",
						null, requestParams);

		JSONObject json = new JSONObject(rsp);

		CommentUser comment = null;
		Gson gson = new Gson();

		// A missing data or itemDetail object makes getJSONObject throw JSONException, which
		// propagates out of the load.
		comment = gson.fromJson(json.getJSONObject("data").getJSONObject("itemDetail").toString(),
				new TypeToken<CommentUser>(){}.getType());

		return comment;
	}

	@Override
	protected void onReleaseData(CommentUser data) {

	}

}
