/*
 * Loads the member's certification records with one GET request and wraps each element of the data
 * array in a CertificationHolder. Each holder is also given the total number of records, so every
 * holder built from one response carries the same count.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CertificationModel;
import com.norralin.mall.view.adapterview.CertificationHolder;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificationLoader extends BaseTaskLoader<List<DataHolder>> {

	public CertificationLoader(Context context) {
		super(context);
	}

	@Override
	protected List<DataHolder> loadInBackgroundImpl(boolean isRefresh) throws Exception {
		List<DataHolder> list = new ArrayList<DataHolder>();
		String rsp = getCertificationInfo();
		JSONArray array = new JSONObject(rsp).getJSONArray("data");
		for (int j = 0; j < array.length(); j++) {
			Gson gson = new Gson();
			CertificationModel bean = gson.fromJson(array.getString(j),
					new TypeToken<CertificationModel>() {
					}.getType());
			// The third argument is the array length; for example, when three records arrive, each
			// of the three holders receives 3.
			list.add(new CertificationHolder(bean, null, array.length()));
		}

		return list;
	}

	/**
	 * Sends a GET request with no query parameters and returns the raw body unparsed.
	 */
	private String getCertificationInfo() throws Exception {

		String rsp = BaseNetController.request("https://www.shop.example/member/certification/selectAll", "GET", null,
				null);
		return rsp;
	}

	@Override
	protected void onReleaseData(List<DataHolder> data) {

	}
}
