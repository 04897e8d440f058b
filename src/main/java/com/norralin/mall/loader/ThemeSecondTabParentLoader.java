/*
 * Loads one SecondTab for a second-level tab. The type chosen at construction picks between a
 * brand search and a theme search, each fixed to page 1 with 40 items. Gson builds the SecondTab
 * from the JSON reply's "data" object, and releasing data does nothing.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.SecondTab;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主题二级子tab标签商品加载
 *
 */
public class ThemeSecondTabParentLoader extends BaseTaskLoader<SecondTab> {

    /**
     * Selects the endpoint: "1" means brand search and "2" means theme search.
     */
    private String mSecondType;
    
    /**
     * Sent as brandId for type "1" or as themeId for type "2".
     */
    private String mSecondId;
    
    /**
     * With this constructor both fields stay null, so neither search branch is taken.
     */
    public ThemeSecondTabParentLoader(Context context) {
        super(context);
    }

    /**
     * The first-level type and id given here are stored as the second-level fields that the load
     * uses.
     */
    public ThemeSecondTabParentLoader(Context context, String firstType, String firstId) {
        super(context);
        mSecondType=firstType;
        mSecondId=firstId;
    }

    @Override
    protected SecondTab loadInBackgroundImpl(boolean isRefresh) throws Exception {
        String rsp = null;
        // The literal is compared against the field, so a null mSecondType falls through both
        // branches without throwing here.
        if("1".equals(mSecondType)){
             rsp = getBrandList(mSecondId, null, null, 40, 1);
        }else if("2".equals(mSecondType)){
             rsp = getSecondList(mSecondId,null, null, null,  40, 1);
        }
        JSONObject json = new JSONObject(rsp);
        Gson gson = new Gson();
        SecondTab secondTabs = gson.fromJson(json.getJSONObject("data").toString(), 
                                             new TypeToken<SecondTab>(){}.getType());
        return secondTabs;
    }


    @Override
    protected void onReleaseData(SecondTab data) {
    }
    
    /**
     * 品牌的搜索
     */
    private String getBrandList(String brandId, String categorys, String sort, int pageSize,
                                int currentPage) throws Exception {

        // Only non-null category and sort filters are sent; pageSize and currentPage always go as
        // decimal strings.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("brandId", brandId);
        if (categorys != null) {
            requestParams.put("categorys", categorys);
        }
        if (sort != null) {
            requestParams.put("sort", sort);
        }
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("currentPage", "" + currentPage);

        return BaseNetController.request("http://www.shop.example/front/solr/search_brand", "GET", null,
                                         requestParams);
    }
    
    /**
     * 主题商品的搜索
     */
    private String getSecondList(String themeId, String categorys, String brands, String sort, int pageSize,
                                 int currentPage) throws Exception {

        // Builds the same parameters as the brand search, keyed by themeId and with an optional
        // brands filter. The call above passes null filters, so only themeId, pageSize and
        // currentPage are sent.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("themeId", themeId);
        if (categorys != null) {
            requestParams.put("categorys", categorys);
        }
        if (brands != null) {
            requestParams.put("brands", brands);
        }
        if (sort != null) {
            requestParams.put("sort", sort);
        }
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("currentPage", "" + currentPage);

        return BaseNetController.request("http://www.shop.example/front/solr/searchTheme", "GET", null,
                                         requestParams);
    }

}
