/*
 * Loads one page of the user's gift cards, passes the account balance to the owning fragment, and
 * turns each card into a GiftCardHolder row. Each load first sends a local broadcast and then
 * fetches the page. It reads data.giftCardBalance before the page check, so the balance refreshes
 * even when the card list is dropped.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.fragment.GiftCardListFragment;
import com.norralin.mall.model.GiftCardListModel;
import com.norralin.mall.view.adapterview.GiftCardHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼品卡
 */
public class GiftCardListLoader extends BasePageLoader {

	private Activity mActivity;

	private GiftCardListFragment giftCardListFragment;

	private int pageSize = 0;

	private int mCurrentPage = 1;

	public GiftCardListLoader(Context context, int start, Activity activity, GiftCardListFragment giftCardListFragment) {
		super(context, start);
		mActivity = activity;
		// The constructor's start value is reused as the pageSize query parameter.
		this.pageSize = start;
		this.giftCardListFragment = giftCardListFragment;
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isOnStart,
			int start, int pageSi) throws Exception {

		Map<String, String> requestParams = new HashMap<String, String>();

		mCurrentPage = pageSi;

		// Sent through LocalBroadcastManager, so only receivers registered inside this app hear
		// it, once per page load.
		Intent intent = new Intent ("android.intent.action.PERSONAL_DETAILS_CHANGED");

		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		//当前页码
		requestParams.put("currentPage", "" + (isOnStart ? 1 :pageSi));
		//每页数据大小
		requestParams.put("pageSize", "" + pageSize);

		String res = BaseNetController.request("http://www.store.example/user/giftCard/listData", "GET", null, requestParams);

		JSONObject json = new JSONObject(res);
		Gson gson = new Gson();

		List<DataHolder> listHolders = new ArrayList<DataHolder>();

		String giftCardBalance = json.getJSONObject("data").getString("giftCardBalance");

		giftCardListFragment.setBalance(giftCardBalance);

		List<GiftCardListModel> giftCardList = null;

		// Cards are parsed only when the server's pageNum equals the page argument; e.g. page 2
		// answered with pageNum 2 yields rows, and any other value yields an empty list.
		if (mCurrentPage == json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum")) {

			giftCardList = gson.fromJson(json.getJSONObject("data").getJSONArray("giftCardList").toString(),
					new TypeToken<ArrayList<GiftCardListModel>>(){}.getType());
		}

		if (giftCardList != null && giftCardList.size() > 0) {
			for (GiftCardListModel giftCardListModel : giftCardList) {
				listHolders.add(new GiftCardHolder(giftCardListModel, null, mActivity));
			}
		}
		return listHolders;

	}
}
