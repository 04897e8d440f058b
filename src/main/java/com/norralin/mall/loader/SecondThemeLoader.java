/*
 * Pages the products of one theme into list rows. The constructor takes the theme and third ids
 * from an Action, and each non-refresh page load calls the theme search with those ids, the stored
 * page size and the page number. The reply's JSON "data" object is parsed by Gson into a
 * SalesNoGoodsBean, and each product in it becomes a SecondTabDataHolder bound to the activity. A
 * refresh load returns an empty list and makes no request.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SalesNoGoodsBean;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.adapterview.SecondTabDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SecondThemeLoader extends BasePageLoader {

    /**
     * Stays null unless the constructor's vo is an Action.
     */
    private String mThemeId;

    private Action mAction;

    private BaseActivity mActivity;

    private int mPageSize;
    
    private String mThirdId;

    /**
     * 商品列表接口
     * @param pageSize 每页大小
     * @param vo 传入的参数对象
     */
    public SecondThemeLoader(Context context, int pageSize, Object vo, BaseActivity activity) {
        super(context, pageSize);
        mPageSize = pageSize;
        // Only an Action supplies the ids; any other vo, including null, leaves mAction, mThemeId
        // and mThirdId null.
        if(vo instanceof Action){
            mAction = (Action)vo;
            mThemeId = mAction.getThemeId();
            mThirdId = mAction.getThirdId();
        }
        mActivity = activity;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean isRefresh, int start, int page) throws Exception {

        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        // Refresh requests skip the network and yield an empty list, so only later pages are
        // fetched.
        if(!isRefresh){
            // mThirdId fills the categorys slot, so it is sent as categorys when non-null; brands
            // and sort are null and left out.
            String rsp = getSecondList(mThemeId,mThirdId, null, null, mPageSize, page);
            JSONObject json = new JSONObject(rsp);
            Gson gson = new Gson();
            SalesNoGoodsBean sales = gson.fromJson(json.getJSONObject("data").toString(), 
                                                   new TypeToken<SalesNoGoodsBean>(){}.getType());
            for(Product product:sales.getProductList()){
                listHolders.add(new SecondTabDataHolder(product, null, mActivity));
            }
        }
        return listHolders;
    }

    /**
     * 主题商品的搜索(商品列表接口)
     * 
     * @param themeId 主题id
     * @param categorys 商品种类id
     * @param brands 商品品牌id
     * @param sort 排序
     * @param pageSize 每页数量
     * @param currentPage 当前页
     */
    private String getSecondList(String themeId, String categorys, String brands, String sort, int pageSize,
                                 int currentPage) throws Exception {

        // Optional filters are added only when non-null, and the numbers go as decimal strings,
        // e.g. pageSize 20 becomes "20".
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
