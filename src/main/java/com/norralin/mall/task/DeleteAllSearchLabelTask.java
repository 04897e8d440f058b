/*
 * Asks the server to delete all search history with a parameterless POST and no progress dialog.
 * When resCode is "1" it empties the caller's label list in place, hides both history layouts and
 * notifies the adapter, so the list and views passed in must be the ones on screen. A null result,
 * another code or a parse error leaves the screen as it is, and exceptions are only logged.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SearchLabel;
import com.norralin.mall.view.adapterview.SearchAdapter;
import com.wowpower.tools.util.AsyncWeakTask;
import com.wowpower.tools.util.LogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 清除所有搜索标签
 */

public class DeleteAllSearchLabelTask extends AsyncWeakTask<Object, Object, Object> {
    private Context mContext;
    /**
     * Cleared in place on success, so the caller's reference sees the empty list.
     */
    private List<SearchLabel> searchLabels;
    private SearchAdapter searchAdapter;
    private RelativeLayout historySearchRelativeLayout;
    private RelativeLayout historyContentRelativeLayout;

    public DeleteAllSearchLabelTask(Context context, List<SearchLabel> searchLabels, SearchAdapter searchAdapter,
                                    RelativeLayout historySearchRelativeLayout,
                                    RelativeLayout historyContentRelativeLayout) {
        this.mContext = context;
        this.searchLabels = searchLabels;
        this.searchAdapter = searchAdapter;
        this.historySearchRelativeLayout = historySearchRelativeLayout;
        this.historyContentRelativeLayout = historyContentRelativeLayout;
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        String rsp = BaseNetController.request("http://www.shop.example/user/solr/delAllhis", "POST", null,
                null);
        return rsp;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        // A null response skips all UI changes.
        if (result != null) {
            String results = (String) result;
            try {
                JSONObject json = new JSONObject(results);
                String resCode = json.getString("resCode");
                // Only "1" counts as success; the history stays visible for any other code.
                if (resCode.equals("1")) {
                    searchLabels.clear();
                    historySearchRelativeLayout.setVisibility(View.GONE);
                    historyContentRelativeLayout.setVisibility(View.GONE);
                    searchAdapter.notifyDataSetChanged();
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
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);
        // Failures are only logged; nothing is shown to the user and the history stays on screen.
        LogManager.logE(DeleteAllSearchLabelTask.class, "submit order failed", e);
    }
}
