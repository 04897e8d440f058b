/*
 * Deletes messages. The id list is serialized to a JSON array string and posted as the single
 * "messageId" parameter, and a response with resCode "1" shows its message and refreshes the
 * owning MessageFragment. Unlike the neighbouring tasks it shows no progress dialog and has no
 * cancel flag to suppress its callbacks.
 */
package com.norralin.mall.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norralin.mall.R;
import com.norralin.mall.fragment.MessageFragment;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageTask extends AsyncWeakTask<Object, Object, Object> {

	private ArrayList<String> ids;
	private MessageFragment mFragment;

	public MessageTask(MessageFragment fragment,ArrayList<String> id) {
		super();
		this.mFragment = fragment;
		this.ids = id;
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Gson gson = new GsonBuilder().create();
		// For example, ids "12" and "15" become the one string ["12","15"], sent as a single form
		// value.
		String messageId = gson.toJson(ids);
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("messageId", messageId);
		String strUrl = "http://www.shop.example/user/message/delete";

		String results = BaseNetController.request(strUrl, "POST", null,
				requestParams);
		return results;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if (result == null) {
			return;
		}
		
		String results = (String) result;
		try {
			JSONObject json = new JSONObject(results);

			// Only "1" counts as success, and any other code is ignored without a message;
			// getString also turns a numeric 1 into "1", so both forms match.
			if (json.getString("resCode").equals("1")) {
				ToastManager.showLong(mFragment.getActivity(),
						json.getString("resMsg").toString());
				
				mFragment.refresh();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled(Object[] objs) {
		super.onCancelled(objs);
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		LogManager.logE(MessageTask.class, "submit order failed", e);

		// Every failure ends in a long toast: the server's detail message when one is present,
		// otherwise the message_delete_failed_new string.
		if (e instanceof CodeException) {
			CodeException ce = (CodeException) e;
			String errorMsg = ce.getDetailMessage();
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastManager.showLong(mFragment.getActivity(), errorMsg);
			} else {
				ToastManager.showLong(mFragment.getActivity(), mFragment
						.getActivity().getString(R.string.message_delete_failed_new));
			}
		} else {
			ToastManager.showLong(mFragment.getActivity(), mFragment
					.getActivity().getString(R.string.message_delete_failed_new));
		}
	}
}
