/*
 * Pages article items for a second-level tab. Each load works out the server page number, posts
 * the optional category and article id filters with the page and size, and turns the returned list
 * into TopicItemDataHolder rows. Items are kept only when the reply's page number matches the one
 * requested; otherwise the page comes back empty.
 */
package com.norralin.mall.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.TopicListBean;
import com.norralin.mall.view.adapterview.TopicItemDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二级子tab标签图文详情加载
 *
 */
public class TopicItemLoader extends BasePageLoader {

    private String mCategoryId;

    private String mArticleIds;
    
    private int mPageSize;

    public TopicItemLoader(Context context, String categoryIds, String articleIds, int pageSize) {
        super(context, pageSize);
        mCategoryId = categoryIds;
        mArticleIds = articleIds;
        mPageSize = pageSize;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean isRefresh, int start, int page) throws Exception {

        int currentPage;
        if(isRefresh){
            currentPage = 1;
        }else{
            // A non-refresh load maps start and page to a server page. With page size 10 and page
            // 2, start 10 gives 20 % 20 == 0, so page 2 is requested, while start 15 gives 25 % 20
            // == 5 and requests page 1.
            if((mPageSize + start) % (mPageSize * page) == 0){
                currentPage = page;
            }else{
                currentPage = page - 1;
            }
        }
        Map<String, String> requestParams = new HashMap<String, String>();
        // Empty or null filters are left out of the request.
        if(!TextUtils.isEmpty(mCategoryId)){
            requestParams.put("categoryIds", mCategoryId);
        }
        if(!TextUtils.isEmpty(mArticleIds)){
            requestParams.put("articleIds", mArticleIds);
        }
        requestParams.put("currentPage", "" + currentPage);
        requestParams.put("pageSize", "" + mPageSize);
        
        
        ArrayList<TopicListBean> topicList = null;
        String rsp = BaseNetController.request("http://www.shop.example/article/list", "POST", null,requestParams);
        JSONObject json = new JSONObject(rsp);
        Gson gson = new Gson();
        // The server's page number must equal the requested one; otherwise topicList stays null
        // and no rows are made.
        if(currentPage == json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum")){
            topicList = gson.fromJson(json.getJSONObject("data").getJSONArray("list").toString(), 
                                             new TypeToken<ArrayList<TopicListBean>>(){}.getType());
        }

        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        if(topicList != null && topicList.size() > 0){
            for(int i = 0; i < topicList.size(); i++){
               listHolders.add(new TopicItemDataHolder(topicList.get(i), null));
            }
        }
        
        return listHolders;
    }
}
