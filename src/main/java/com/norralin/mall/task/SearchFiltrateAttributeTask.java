/*
 * Runs a first-page product search with the current filter values and turns the returned facets
 * into one list of filter groups. doInBackgroundImpl posts the query, and onPostExecute parses the
 * data with Gson. It merges the service, category, brand and attribute facets into AttributeBean
 * groups and broadcasts the result. BaseNetController's static attributeBeansList, brandsMap and
 * filtrateMap carry the last facet list and the chosen filters between runs, and a new attribute
 * list with no overlap clears those filters.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.Options;
import com.norralin.mall.model.SearchResultBean;
import com.norralin.mall.model.TestModel;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.adapterview.GridViewScreenAdapter;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索筛选，根据条件获取属性
 */

public class SearchFiltrateAttributeTask extends AsyncWeakTask<Object, Object, Object> {
    /**
     * The constructor overwrites these defaults, so a null argument, not an empty string, is what
     * drops a parameter.
     */
    private String q = "";
    private String brands = "";
    private String categoryId = "";
    private String attributes = "";
    private String price = "";
    private String sort = "";
    /**
     * platform and from are never reassigned, so both are always "ANDROID".
     */
    private String platform = "ANDROID";// 平台
    private String from = "ANDROID";// 操作来源
    private Context mContext;// 上下文
    private CustomProgress customProgress = null;
    private GridViewScreenAdapter gridViewScreenAdapter;
    private Map<String, Boolean> mapStatus;

    /**
     * keyword is stored as q and sent as the "q" parameter.
     */
    public SearchFiltrateAttributeTask(Context context, String keyword, String brands, String categoryId, String attributes, String price, String sort
            , GridViewScreenAdapter gridViewScreenAdapter, Map<String, Boolean> mapStatus) {
        super();
        // 初始化数据源
        this.mContext = context;
        this.q = keyword;
        this.brands = brands;
        this.categoryId = categoryId;
        this.attributes = attributes;
        this.price = price;
        this.sort = sort;
        this.gridViewScreenAdapter = gridViewScreenAdapter;
        this.mapStatus = mapStatus;
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        // 声明mRequestLoginParams
        Map<String, String> mRequestLoginParams = new HashMap<String, String>();
        // Each value is sent only when it is non-null; an empty string is still sent.
        if (q != null) {
            mRequestLoginParams.put("q", q);
        }
        if (platform != null) {
            mRequestLoginParams.put("platform", platform);
        }
        if (sort != null) {
            mRequestLoginParams.put("sort", sort);
        }
        if (categoryId != null) {
            mRequestLoginParams.put("categoryId", categoryId);
        }
        if (from != null) {
            mRequestLoginParams.put("from", from);
        }
        if (brands != null) {
            mRequestLoginParams.put("brands", brands);
        }

        if (attributes != null) {
            mRequestLoginParams.put("attributes", attributes);
        } else {
            mRequestLoginParams.put("from", from);
        }
        if (price != null) {
            mRequestLoginParams.put("price", price);
        }

        // Always asks for page 1 with 10 results per page, because only the facets in the result
        // are used.
        mRequestLoginParams.put("pageSize", "10");
        mRequestLoginParams.put("currentPage", "1");
        // 声明rsp
        return BaseNetController.request("http://www.mall.example/front/solr/search", "POST", null, mRequestLoginParams);
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);

        // Show the indeterminate progress dialog
        customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        // Dismissed first, so the dialog closes even when result is null or parsing fails.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }

        if (result != null) {
            String results = (String) result;
            try {
                // 创建JSONObject
                JSONObject json = new JSONObject(results);
                // 获取key值
                String resCode = json.getString("resCode");
                // Codes other than "1" are ignored without any toast.
                if (resCode.equals("1")) {
                    Gson gson = new Gson();
                    // Maps the "data" object onto SearchResultBean; getJSONObject throws
                    // JSONException if "data" is missing, which ends in the catch block.
                    SearchResultBean searchResultBean = gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<SearchResultBean>() {
                    }.getType());
                    
                    //如果上次筛选结果与本次筛选的结果不等，就清除属性集合与品牌集合
                    if (BaseNetController.attributeBeansList != null && searchResultBean.getAttributeList() != null 
                    		&& Collections.disjoint(BaseNetController.attributeBeansList, searchResultBean.getAttributeList())) {
                		// Reached when the cached list and the new attribute list share no element
                		// by equals, for example when the new list is empty; the stored brand and
                		// attribute choices are then cleared. On the first run the cache is null
                		// and nothing is cleared.
                		if (BaseNetController.brandsMap.size()>0) {
            				BaseNetController.brandsMap.clear();
            			}
                		if (BaseNetController.filtrateMap.size()>0) {
            				BaseNetController.filtrateMap.clear();
            			}
					}
                    // Groups are added in a fixed order: services, categories, brands, then the
                    // server's own attributes.
                    List<AttributeBean> attributeBeansList = new ArrayList<AttributeBean>();
                    
                    //循环遍历集合，将服务，分类，品牌转化为属性并添加到集合
                    if (searchResultBean.getServiceList() != null && searchResultBean.getServiceList().size()>0) {
                    	// Services become one group in which each item's field is the option id
                    	// and its comment is the option text.
                    	AttributeBean attributeBean = new AttributeBean();
                        List<Options> list = new ArrayList<Options>();
                        if (searchResultBean != null && searchResultBean.getServiceList() != null && searchResultBean.getServiceList().size()>0) {
                        	attributeBean.setName("服务");
                            for (int i = 0; i < searchResultBean.getServiceList().size(); i++) {
                            	Options options = new Options();
                            	options.setAttributeId(searchResultBean.getServiceList().get(i).getField());
                            	options.setOptions(searchResultBean.getServiceList().get(i).getComment());
                            	list.add(options);
							}
                            attributeBean.setOptions(list);
                        }
                        attributeBeansList.add(attributeBean);
					}
                    
                    if (searchResultBean.getCategoryList() != null && searchResultBean.getCategoryList().size()>0) {
                    	// Categories map id to attributeId and name to the option text.
                    	AttributeBean attributeBean = new AttributeBean();
                        List<Options> list = new ArrayList<Options>();
                        if (searchResultBean != null && searchResultBean.getCategoryList() != null && searchResultBean.getCategoryList().size()>0) {
                        	attributeBean.setName("分类");
                        	if (searchResultBean != null && searchResultBean.getCategoryList() != null && searchResultBean.getCategoryList().size()>0) {
                            	attributeBean.setName("分类");
                                for (int i = 0; i < searchResultBean.getCategoryList().size(); i++) {
                                	Options options = new Options();
                                	options.setAttributeId(searchResultBean.getCategoryList().get(i).getId());
                                	options.setOptions(searchResultBean.getCategoryList().get(i).getName());
                                	list.add(options);
    							}
                                attributeBean.setOptions(list);
                                attributeBeansList.add(attributeBean);
                            }
                        }
					}
                    
                    if (searchResultBean.getBrandList() != null && searchResultBean.getBrandList().size()>0) {
                    	// Brands map id to attributeId and brand_name to the option text.
                    	AttributeBean attributeBean = new AttributeBean();
                        List<Options> list = new ArrayList<Options>();
                        if (searchResultBean != null && searchResultBean.getBrandList() != null && searchResultBean.getBrandList().size()>0) {
                        	attributeBean.setName("品牌");
                            for (int i = 0; i < searchResultBean.getBrandList().size(); i++) {
                            	Options options = new Options();
                            	options.setAttributeId(searchResultBean.getBrandList().get(i).getId());
                            	options.setOptions(searchResultBean.getBrandList().get(i).getBrand_name());
                            	list.add(options);
							}
                            attributeBean.setOptions(list);
                            attributeBeansList.add(attributeBean);
                        }
					}
                    // The cache is replaced only when the server returned attributes; otherwise
                    // the previous cache stays for the next comparison. The stored list is the
                    // merged one, so the next disjoint check also compares against the service,
                    // category and brand groups.
                    if (searchResultBean.getAttributeList() != null && searchResultBean.getAttributeList().size()>0) {
						for (int i = 0; i < searchResultBean.getAttributeList().size(); i++) {
							attributeBeansList.add(searchResultBean.getAttributeList().get(i));
						}
						BaseNetController.attributeBeansList = attributeBeansList;
					}
                    
                    // Sent even when the merged list is empty; the list is wrapped in TestModel
                    // and travels as a Serializable extra under "testModel".
                    Intent intent = new Intent("REFRESH_SEARCH_FILTRATE_ATTRIBUTES");
                    TestModel testModel = new TestModel();
                    testModel.setAttributeBeansList(attributeBeansList);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("testModel", testModel);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            } catch (JSONException e) {
                // 抓取异常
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

        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }

        LogManager.logE(SearchFiltrateAttributeTask.class, "submit order failed", e);

        // Every failure shows a toast: the CodeException detail when it is non-empty, otherwise
        // the attr_get_failed string.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            } else {
                ToastManager.showLong(mContext, mContext.getString(R.string.attr_get_failed));
            }
        } else {
            ToastManager.showLong(mContext, mContext.getString(R.string.attr_get_failed));
        }
    }
}
