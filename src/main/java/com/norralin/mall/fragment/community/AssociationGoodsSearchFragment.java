/*
 * Fragment for searching partner merchants' goods: a keyword box sits above a list of suggestion
 * or history labels, and a container below it shows search results. The loader supplies the first
 * labels, and onCreateResult stores them in searchLabels. The adapter is built on that same list,
 * so every task that changes searchLabels calls setIndex afterwards to refresh the view. Each edit
 * to the box starts a SearchLabelTask, and only the latest one may rewrite the list. Pressing
 * enter or tapping a label calls search, which hides the history and puts a result fragment in the
 * container; the clear row posts a delete-all request and empties the list.
 */
package com.norralin.mall.fragment.community;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.AssociationGoodsSearchLoader;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.FootmarkProduct;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SearchLabel;
import com.norralin.mall.model.SearchResultBean;
import com.norralin.mall.view.adapterview.AssociationGoodsChildAdapter;
import com.norralin.mall.view.adapterview.AssociationGoodsSearchAdapter;
import com.norralin.mall.view.customview.ContainsEmojiEditText;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.util.AsyncWeakTask;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟商家的商品搜索(简单页)
 *
 */
public class AssociationGoodsSearchFragment extends BaseLoaderFragment<List<SearchLabel>> implements View.OnClickListener {

    private FrameLayout frameLayout;
    /**
     * Shared with the adapter and replaced by the loader data in onCreateResult; the tasks clear
     * and refill it in place rather than reassigning it, so the adapter keeps seeing the same
     * list.
     */
    private List<SearchLabel> searchLabels = new ArrayList<SearchLabel>();
    private ContainsEmojiEditText searchKeyEditText;
    private AssociationGoodsSearchAdapter associationGoodsSearchAdapter;
    private LinearLayout clearSearchHistoryLinearLayout;
    private LinearLayout searchHistoryLinearLayout;
    private ListViewForScrollView historySearchKeyListViewForScrollView;
    private InputMethodManager inputMethodManager;
    // Only the most recently started suggestion task may update the list.
    private SearchLabelTask latestSearchLabelTask;

    @Override
    protected BaseTaskLoader<List<SearchLabel>> onCreateLoader() {

        // Loads the initial labels with an empty keyword, the same empty keyword SearchLabelTask
        // sends when the box is cleared.
        return new AssociationGoodsSearchLoader(getContext(),"");
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<List<SearchLabel>> loader, List<SearchLabel> data) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_association_goods_search, null);
        searchLabels = data;
        // Kept in a field so the item click handler and hideKeyboard can check whether the soft
        // keyboard is attached to the search box.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                getContext().INPUT_METHOD_SERVICE);
        // initView must run after searchLabels is assigned, because it sizes the history section
        // and builds the adapter from that list.
        initView(view);
        return view;
    }

    private void initView(View view) {
        frameLayout = (FrameLayout) view.findViewById(R.id.sssociation_goods_search_result);
        searchHistoryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_search_history);
        // A null or empty label list hides the whole history section, so an empty page shows no
        // header.
        if (searchLabels == null || searchLabels.size() <= 0) {
            searchHistoryLinearLayout.setVisibility(View.GONE);
        } else {
            searchHistoryLinearLayout.setVisibility(View.VISIBLE);
        }
        historySearchKeyListViewForScrollView = (ListViewForScrollView) view.findViewById(R.id.listview_association_goods_search);
        associationGoodsSearchAdapter = new AssociationGoodsSearchAdapter(getActivity(), searchLabels);
        historySearchKeyListViewForScrollView.setAdapter(associationGoodsSearchAdapter);
        searchKeyEditText = (ContainsEmojiEditText) view.findViewById(R.id.et_search_key);
        Drawable dealerDrawable = this.getResources().getDrawable(R.drawable.sssociation_goods_search);
        // Scales the search icon to two thirds of its minimum width, square, using integer
        // division first: a width of 100 gives 100 / 3 = 33, then 33 * 2 = 66 pixels per side.
        dealerDrawable.setBounds(0, 0, dealerDrawable.getMinimumWidth() / 3 * 2, dealerDrawable.getMinimumWidth() / 3 * 2);
        searchKeyEditText.setCompoundDrawables(dealerDrawable, null, null, null);
        searchKeyEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Reacts only to the key-down of enter, so a single press runs the search once and
                // not again on key-up.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Assumes some view in the activity has focus; the keyboard is hidden before
                    // the search whether or not the keyword is valid.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!TextUtils.isEmpty(searchKeyEditText.getText().toString().trim())) {
                        search(searchKeyEditText.getText().toString().trim());
                    } else {
                        ToastManager.showShort(getActivity(), "请输入关键字");
                    }
                }
                // Returning false leaves the key event unconsumed, so the edit text still gets its
                // normal enter handling.
                return false;
            }
        });
        clearSearchHistoryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_clear_search_history);
        clearSearchHistoryLinearLayout.setOnClickListener(this);
        historySearchKeyListViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //选择历史纪录的直接调用搜索结果页面
                searchKeyEditText.setText(searchLabels.get(i).getKw().trim());
                // Moves the cursor to the end of the text just filled in from the tapped label.
                Editable etext = searchKeyEditText.getText();
                Selection.setSelection(etext, etext.length());
                // setText above has already fired afterTextChanged and started a SearchLabelTask,
                // which may refill searchLabels later; the keyword is read from the label again
                // here, at the same index.
                search(searchLabels.get(i).getKw().toString().trim());
                if (inputMethodManager.isActive(searchKeyEditText)) {
                    hideKeyboard();
                }
            }
        });
        searchKeyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the one made by setText in the item click handler,
                // so each change sends its own suggestion request.
                SearchLabelTask searchLabelTask = new SearchLabelTask(getContext(), editable.toString().trim());
                // Recorded before execute so that the check in onPostExecute can drop responses
                // from older, slower tasks.
                latestSearchLabelTask = searchLabelTask;
                searchLabelTask.execute();
                // Clearing the box shows history again and hides the result container; any
                // non-empty text hides the clear row until the task's response decides its
                // visibility.
                if (editable.toString().trim().length() == 0) {
                    searchHistoryLinearLayout.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    clearSearchHistoryLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearSearchHistoryLinearLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Used for both enter and label taps; the keyword arrives already trimmed and non-empty from
     * both callers.
     */
    private void search(String info) {
        //隐藏历史搜索记录
        searchHistoryLinearLayout.setVisibility(View.GONE);
        //加载搜索结果的碎片
        frameLayout.setVisibility(View.VISIBLE);
        Action action = new Action();
        action.setKeyword(info);
        // The sort value is passed unchanged inside the Action handed to the result fragment.
        action.setSort("4");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        AssociationGoodsSearchResultFragment associationGoodsSearchResultFragment = new AssociationGoodsSearchResultFragment();
        associationGoodsSearchResultFragment.setSerializable(action);
        // replace removes any earlier result fragment from the container, so repeated searches
        // show only the newest results.
        transaction.replace(R.id.sssociation_goods_search_result, associationGoodsSearchResultFragment);
        transaction.commit();
    }

    @Override
    protected String getRefreshType() {
        return "AssociationGoodsSearchFragment";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_clear_search_history:
                // The list is emptied only after the server replies with resCode "1"; a failure
                // leaves the history as it is.
                DeleteAllSearchLabelTask deleteAllSearchLabelTask = new DeleteAllSearchLabelTask(getActivity());
                deleteAllSearchLabelTask.execute();
                break;
        }
    }

    /**
     * 隐藏键盘
     *
     * @return 如果原本是显示的情况下，则返回true，否则为false
     */
    private boolean hideKeyboard() {
        // Returns whether the keyboard was attached to the search box before the call.
        boolean isVisible = false;
        if (inputMethodManager.isActive(searchKeyEditText)) {
            // Requests focus on the fragment's root view so that focus leaves the search box
            // before the keyboard is hidden.
            this.getView().requestFocus();
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * 清空所有搜索历史记录
     */
    private class DeleteAllSearchLabelTask extends AsyncWeakTask<Object, Object, Object> {
        public DeleteAllSearchLabelTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            // No parameters are sent; the raw response string goes to onPostExecute for parsing.
            return BaseNetController.request("http://www.store.example/user/solr/delAllhis", "POST", null, null);
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            super.onPostExecute(objs, result);
            if (result != null) {
                final String results = (String) result;
                try {
                    JSONObject json = new JSONObject(results);
                    // A resCode of "1" counts as success; any other code, or a body that fails to
                    // parse, leaves the list and views unchanged.
                    if (json.getString("resCode").equals("1")) {
                        searchLabels.clear();
                        // Clears the shared list in place and passes the same list to the adapter,
                        // so the history view shows nothing.
                        associationGoodsSearchAdapter.setIndex(searchLabels);
                        searchHistoryLinearLayout.setVisibility(View.GONE);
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
            LogManager.logE(com.norralin.mall.task.DeleteAllSearchLabelTask.class, "submit order failed", e);
        }
    }

    /**
     * 模糊搜索获取历史记录列表或者是联想搜索记录
     */
    private class SearchLabelTask extends AsyncWeakTask<Object, Object, Object> {

        /**
         * The trimmed text from the box at the moment the task was created; it decides whether the
         * results count as history or as suggestions.
         */
        private String kw = null;

        public SearchLabelTask(Context context, String info) {
            super(context);
            kw = info;
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            Map<String, String> requestParams = new HashMap<String, String>();
            // A null or empty keyword is sent as an empty string, so the kw parameter is always
            // present in the request.
            if (!TextUtils.isEmpty(kw)) {
                requestParams.put("kw", kw);
            } else {
                requestParams.put("kw", "");
            }

            return BaseNetController.request("http://www.store.example/front/solr/suggest", "POST", null, requestParams);
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            super.onPostExecute(objs, result);
            if (result != null) {
                final String results = (String) result;
                try {
                    JSONObject json = new JSONObject(results);
                    // Both a success code and being the latest task are required; a stale response
                    // is parsed but otherwise ignored, so typing "ab" quickly cannot let the reply
                    // for "a" overwrite the reply for "ab".
                    if (json.getString("resCode").equals("1") && this == latestSearchLabelTask) {
                        // The list is cleared before refilling, so labels from earlier responses
                        // never mix with the new ones.
                        if (null != searchLabels && searchLabels.size() > 0) {
                            searchLabels.clear();
                        }
                        JSONArray array = json.getJSONArray("data");
                        // The clear row shows only when labels come back for an empty keyword
                        // (history); labels for a typed keyword are suggestions and keep it
                        // hidden, and an empty array hides it as well.
                        if (array.length() > 0) {
                            if (!TextUtils.isEmpty(kw)) {
                                //表明已经开始历史记录的模糊搜索
                                clearSearchHistoryLinearLayout.setVisibility(View.GONE);
                            } else {
                                clearSearchHistoryLinearLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            clearSearchHistoryLinearLayout.setVisibility(View.GONE);
                        }
                        // Each array element is converted back to JSON text and mapped to a
                        // SearchLabel, in server order.
                        for (int i = 0; i < array.length(); i++) {
                            Gson gson = new Gson();
                            SearchLabel searchLabel = gson.fromJson(array.get(i).toString(), new TypeToken<SearchLabel>() {
                            }.getType());
                            searchLabels.add(searchLabel);
                        }
                        // Refreshes the adapter with the list that was just refilled.
                        associationGoodsSearchAdapter.setIndex(searchLabels);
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
            LogManager.logE(com.norralin.mall.task.DeleteAllSearchLabelTask.class, "submit order failed", e);
        }
    }

    /**
     * 模糊搜索获取搜索后的产品列表
     */
    private class SearchKeyLabelTask extends AsyncWeakTask<Object, Object, Object> {
        /**
         * The request fields: platform and from are fixed, sort is sent empty, and pageSize comes
         * from the constructor.
         */
        private String keyWord;
        private int pageSize;
        private String platform = "ANDROID";
        private String from = "android";
        private String sort = "";

        public SearchKeyLabelTask(Context context, String info, int pageSizes) {
            super(context);
            keyWord = info;
            pageSize = pageSizes;
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            // Always asks for the first page.
            return getThirdList(keyWord, platform, pageSize, 1);
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            super.onPostExecute(objs, result);
            if (result != null) {
                final String results = (String) result;
                try {
                    JSONObject json = new JSONObject(results);
                    // For resCode "2" only the message is read; any other code is parsed as a data
                    // object holding a product list.
                    if (json.getString("resCode").equals("2")) {
                        json.getString("resMsg");
                    } else {
                        String data = json.getJSONObject("data").toString();
                        Gson gson = new Gson();
                        SearchResultBean searchResultBean = gson.fromJson(data, SearchResultBean.class);
                        List<FootmarkProduct> footmarkProducts = new ArrayList<FootmarkProduct>();
                        for (int i = 0; i < searchResultBean.getProductList().size(); i++) {
                            FootmarkProduct footmarkProduct = new FootmarkProduct();
                            // Takes the first image path and, below, the first product id of each
                            // product, so both lists must be non-empty or indexing them throws.
                            footmarkProduct.imagePath = searchResultBean.getProductList().get(i).getImagePath().get(0);
                            footmarkProduct.price = searchResultBean.getProductList().get(i).getPrice();
                            footmarkProduct.title = searchResultBean.getProductList().get(i).getTitle();
                            footmarkProduct.goodsId = searchResultBean.getProductList().get(i).getGoodsId();
                            footmarkProduct.productId = searchResultBean.getProductList().get(i).getProductId().get(0);
                            footmarkProduct.bizType = searchResultBean.getProductList().get(i).getBizType();
                            footmarkProducts.add(footmarkProduct);
                        }
                        // Wraps the mapped products in an AssociationGoodsChildAdapter.
                        new AssociationGoodsChildAdapter(getActivity(), footmarkProducts);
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
            LogManager.logE(com.norralin.mall.task.DeleteAllSearchLabelTask.class, "submit order failed", e);
        }

        /**
         * 获取搜索后的产品信息列表
         */
        private String getThirdList(String q, String platform, int pageSize, int currentPage) throws Exception {
            // Numbers are sent as decimal strings; for example, pageSize 20 and page 1 become "20"
            // and "1".
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("q", q);
            requestParams.put("from", from);
            requestParams.put("sort", sort);
            requestParams.put("platform", platform);
            requestParams.put("pageSize", pageSize + "");
            requestParams.put("currentPage", currentPage + "");
            return BaseNetController.request("http://www.store.example/front/solr/search", "POST", null, requestParams);
        }
    }
}
