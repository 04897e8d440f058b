/*
 * Loads one page of the user's collected products and wraps each PersonalFoot in a
 * PersonalAttentDataHolder. The request, the page check and the wrapping all happen in
 * loadPageInBackground, with the page size fixed at construction.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.PersonalFoot;
import com.norralin.mall.view.adapterview.PersonalAttentDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalAttentLoader extends BasePageLoader {
    private int mPageSize;

    public PersonalAttentLoader(Context context, int pageSize) {
        super(context, pageSize);
        mPageSize = pageSize;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean isUpdate, int total, int currentPage) throws Exception {
        Map<String, String> requestParams = new HashMap<String, String>();
        // A refresh always asks for page 1. The same resolved number is used both in the query and
        // in the pageNum check below, so refreshing from page 4 requests page 1 and accepts a
        // reply reporting pageNum 1.
        int mCurrentPage = isUpdate ? 1 : currentPage;
        requestParams.put("pageSize", "" + mPageSize);
        requestParams.put("currentPage", "" + mCurrentPage);
        List<PersonalFoot> attentList = null;
        String rsp = BaseNetController.request("https://www.shop.example/user/collect/product/list",
                "GET", null, requestParams);
        JSONObject json = new JSONObject(rsp);
        Gson gson = new Gson();
        // A pageNum different from the requested page yields null, and therefore an empty holder
        // list. Missing data or pageInfo keys throw.
        attentList = ((mCurrentPage == json.getJSONObject("data").getJSONObject("pageInfo").getInt("pageNum")) ? (List<PersonalFoot>) gson.fromJson(json.getJSONObject("data").getJSONArray("userCollectList").toString(), new TypeToken<List<PersonalFoot>>() {
        }.getType()) : null);
        List<DataHolder> listHolder = new ArrayList<DataHolder>();
        if (attentList != null && attentList.size() > 0) {
            for (int i = 0; i < attentList.size(); i++) {
                listHolder.add(new PersonalAttentDataHolder(attentList.get(i), null));
            }
        }
        return listHolder;
    }
}
