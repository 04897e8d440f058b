/*
 * Fetches keyword suggestions for the search screen and shows them as a clickable list. The
 * constructor stores the views and the keyword. doInBackgroundImpl posts the keyword to the server
 * and returns the raw response text. onPostExecute parses that text into SearchLabel items, sets
 * the history layouts' visibility and puts a SearchAdapter on the list, while onException shows a
 * toast instead. A tap on a suggestion opens GoodsSearchResultActivity with that suggestion's
 * keyword and finishes the SearchActivity.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SearchLabel;
import com.norralin.mall.view.adapterview.SearchAdapter;
import com.norralin.mall.view.search.GoodsSearchResultActivity;
import com.norralin.mall.view.search.SearchActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取搜索联想标签任务，显示标签列表, 异常Toast显示等等。
 *
 */
public class SearchLabelTask extends AsyncWeakTask<Object, Object, Object> {
	/**
	 * Created in onPostExecute and used again by the item click listener, which marks the tapped
	 * row as selected on it.
	 */
	private SearchAdapter searchAdapter;
	private Context mContext;
	private ListView historySearchListView;
	private SearchActivity searchActivity;
	private RelativeLayout historySearchRelativeLayout;
	private RelativeLayout historyContentRelativeLayout;
	private Button clearHistoryButton;
	/**
	 * The keyword typed so far. Null or empty means no input, and this also decides whether the
	 * history header is shown.
	 */
	private String kw = null;
    
	public SearchLabelTask(Context context, ListView historySearchListView,SearchActivity searchActivity,RelativeLayout historySearchRelativeLayout,
			RelativeLayout historyContentRelativeLayout,Button clearHistoryButton,String kw) {
		super();
		mContext = context;
		this.historySearchListView = historySearchListView;
		this.searchActivity = searchActivity;
		this.historySearchRelativeLayout = historySearchRelativeLayout;
		this.historyContentRelativeLayout = historyContentRelativeLayout;
		this.clearHistoryButton = clearHistoryButton;
		this.kw = kw;
	}

	@Override
	protected Object doInBackgroundImpl(Object... params)
			throws Exception {
		String rsp = null;
		Map<String, String> requestParams = new HashMap<String, String>();
		// The "kw" parameter is always sent: a null or empty keyword becomes an empty string, so
		// the server gets the same field either way.
		if(!TextUtils.isEmpty(kw)){
			requestParams.put("kw", kw);
		}else{
			requestParams.put("kw", "");
		}
		rsp = BaseNetController.request("http://www.shop.example/front/solr/suggest", "POST", null, requestParams);
		return rsp;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		
	}

	@Override
	protected void onPostExecute(final Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		// A null result leaves every view untouched.
		if(result != null){
			String results = (String) result;
			try {
				JSONObject json = new JSONObject(results);
				final List<SearchLabel>  searchLabels= new ArrayList<SearchLabel>();
				String resCode = json.getString("resCode");
				// Any resCode other than "1" also leaves the views as they were. A missing resCode
				// or data field throws JSONException, which is only printed.
				if(resCode.equals("1")){
				JSONArray array = json.getJSONArray("data");
				SearchLabel searchLabel;
				// Each array element is turned back into JSON text and mapped to a SearchLabel on
				// its own, so the array order becomes the row order of the list.
				for(int i=0 ;i< array.length() ;i++){
					Gson gson = new Gson();
					searchLabel = gson.fromJson(array.get(i).toString(),
							new TypeToken<SearchLabel>() {
							}.getType());
					searchLabels.add(searchLabel);
				}
				
				if(searchLabels != null && searchLabels.size() >= 1){
					// With a keyword typed, the history header is hidden and only the suggestion
					// content shows. With no keyword, both are visible.
					if(!TextUtils.isEmpty(kw)){
						historySearchRelativeLayout.setVisibility(View.GONE);
					}else{
						historySearchRelativeLayout.setVisibility(View.VISIBLE);
					}
					historyContentRelativeLayout.setVisibility(View.VISIBLE);
					searchAdapter = new SearchAdapter(mContext,searchLabels,historySearchRelativeLayout,historyContentRelativeLayout,clearHistoryButton);
					historySearchListView.setAdapter(searchAdapter);
					// searchLabels is final so this listener can read it. position indexes the
					// same list the adapter was built from: tapping row 2 sends the third label's
					// kw as the "keyword" extra.
					historySearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							searchAdapter.setSelectItem(position);
							searchAdapter.notifyDataSetInvalidated();
							Intent intent = new Intent(mContext, GoodsSearchResultActivity.class);
							intent.putExtra("keyword",searchLabels.get(position).getKw());
							mContext.startActivity(intent);
							searchActivity.finish();
						}
					});
				}else{
					// An empty suggestion array hides both history layouts.
					historySearchRelativeLayout.setVisibility(View.GONE);
					historyContentRelativeLayout.setVisibility(View.GONE);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled(Object[] objs) {
		super.onCancelled(objs);
		
	}

	@Override
	protected void onException(Object[] objs, java.lang.Exception e) {
		super.onException(objs, e);
		LogManager.logE(SearchLabelTask.class, "submit order failed", e);
		// A CodeException with a non-empty detail message shows that message. Every other case,
		// including a CodeException with an empty message, falls back to the get_data_failure
		// string.
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}else{
				ToastManager.showLong(mContext, mContext.getString(R.string.get_data_failure));
			}
		}else{
			ToastManager.showLong(mContext, mContext.getString(R.string.get_data_failure));
		}
	}
}
