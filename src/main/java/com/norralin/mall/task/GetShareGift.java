/*
 * Sends a group id to the paid-gift share endpoint on an AsyncTask background thread, then reads
 * resCode from the reply on the main thread. A CodeException from the request is printed and
 * becomes a null result.
 */
package com.norralin.mall.task;

import android.os.AsyncTask;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CodeException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShareGift extends AsyncTask<String, Integer, String> {

	private String groupId = null;

	/**
	 * 构造方法
	 */
	public GetShareGift(String groupId) {
		this.groupId = groupId;
	}

	//异步方法前调用的方法
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String rsp = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("groupId", groupId);
			rsp = BaseNetController.request("https://www.store.example/user/act/paygift/share", "POST", null, map);
		} catch (CodeException ce) {
			ce.printStackTrace();
		}
		return rsp;
	}

	//异步方法执行完成后调用的方法
	@Override
	protected void onPostExecute(String result) {
		JSONObject json;
		// A null result, which comes from a CodeException caught in doInBackground, skips parsing
		// altogether.
		if (result != null) {
			try {
				json = new JSONObject(result);
				String resCode = json.getString("resCode");
				if (resCode.equals("1")) {
				} else if (resCode.equals("2")) {
				} else if (resCode.equals("3")) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
