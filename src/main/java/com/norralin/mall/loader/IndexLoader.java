/*
 * Builds the home-page Index from one request, then tries to add shortcut buttons from a second. A
 * failure in the first request or its parsing propagates out of the load. The second request is
 * wrapped, so any failure there is only logged and the index is returned without buttons.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.Index;
import com.norralin.mall.model.IndexSuspensionButton;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class IndexLoader extends BaseTaskLoader<Index> {

	public IndexLoader(Context context) {
		super(context);
	}

	@Override
	protected Index loadInBackgroundImpl(boolean isRefresh) throws Exception {
		String rsp = BaseNetController.request("https://api.shop.example/app/new_index/v5", "GET", null, null);
		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		Index index =
		gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<Index>() {
		}.getType());
		
		try{
			// 获取悬浮按钮
			String rspSuspensionBtn = BaseNetController.request("https://api.shop.example/app/index/titleLink/SHORTCUT_ICON/v5", "POST",
					null, null);
			JSONObject jsonSuspensionBtn = new JSONObject(rspSuspensionBtn);
			// A missing resCode reads as -1, so only a positive code goes on to parse the list.
			if (jsonSuspensionBtn.optInt("resCode", -1) > 0) {
				String resSuspension = jsonSuspensionBtn.getJSONArray("data").toString();
				Gson gsonSuspension = new Gson();
				ArrayList<IndexSuspensionButton> indexSuspensionList = gsonSuspension.fromJson(resSuspension,
						new TypeToken<ArrayList<IndexSuspensionButton>>() {
						}.getType());
				// The whole list is attached only when it is non-empty and its first entry's
				// status is "1". The status of later entries is not checked.
				if (indexSuspensionList != null && indexSuspensionList.size() > 0
						&& "1".equals(indexSuspensionList.get(0).getStatus())) {
					index.setIndexSuspensionButtonList(indexSuspensionList);
				}
			}
		} catch (Exception e) {
			LogManager.logI(IndexLoader.class, "load index suspension failed", e);
		}
		
		return index;
	}

	@Override
	protected void onReleaseData(Index data) {
	}
}
