/*
 * Pages the products of a third-level category. Each load requests the category search with the
 * stored attributes, sort and page size, plus service flags taken from
 * BaseNetController.thirdAttrMap. A reply whose resCode is "2" gives an empty page. Any other
 * reply has its "data" object parsed by Gson into a SalesNoGoodsBean, whose products become
 * ThirdTabDataHolder rows bound to the activity. Refresh loads and later pages follow the same
 * path and differ only in the page number passed in.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.norralin.mall.model.Product;
import com.norralin.mall.model.SalesNoGoodsBean;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.adapterview.ThirdTabDataHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 三级分类详情Loader
 *
 */
public class ThirdContentLoader extends BasePageLoader {
	private BaseActivity mActivity;
    private String mCategoryId;
    /**
     * Optional; sent as sort only when non-null.
     */
    private String sort;
    /**
     * Optional attribute filter; sent as attributes only when non-null.
     */
    private String attr;
    private int pageSize;

    /**
     * 三级分类Loader
     * @param categoryId 三级分类Id
     * @param pageSize 每页大小
     * @param sort 排序
     * @param attributes 属性
     */
    public ThirdContentLoader(Context context,String categoryId,int pageSize,String sort,String attributes, BaseActivity mActivity) {
        super(context, pageSize);
        mCategoryId = categoryId;
        this.sort = sort;
        attr = attributes;
        this.pageSize = pageSize;
        this.mActivity = mActivity;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean isRefresh, int start, int page) throws Exception {
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        {
            // Price is always null here, so it is never sent.
            String rsp = getThirdList(mCategoryId, attr, null, sort, pageSize,  page);
            JSONObject json = new JSONObject(rsp);
            SalesNoGoodsBean salesNoGoodsBean=new SalesNoGoodsBean();
            // A resCode of "2" carries a message instead of data. No rows are added, so the caller
            // gets an empty page.
            if(json.getString("resCode").equals("2")){
                String resMsg=json.getString("resMsg");
                salesNoGoodsBean.setMsg(resMsg);
            }else{//正常数据解析
            	String data = json.getJSONObject("data").toString();
            	Gson gson = new Gson();
                // Gson maps the "data" object straight onto SalesNoGoodsBean; each product in its
                // list becomes one row, in server order.
                SalesNoGoodsBean salesData = gson.fromJson(data, SalesNoGoodsBean.class);
                for(Product product:salesData.getProductList()){
                	listHolders.add(new ThirdTabDataHolder(product, null, mActivity));
                }
            }
        }
        return listHolders;
    }
    /**
     * 三级分类搜索
     * 
     * @param categoryId 三级分类Id
     * @param attributes 三级属性
     * @param price 价格
     * @param sort 排序 
     * @param pageSize 分页大小
     * @param currentPage 当前页 
     */
    private String getThirdList(String categoryId, String attributes, String price, String sort, int pageSize,
            int currentPage) throws Exception {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("categoryId", categoryId);
        if (attributes != null) {
            requestParams.put("attributes", attributes);
        }
        if (price != null) {
            requestParams.put("price", price);
        }
        if (sort != null) {
            requestParams.put("sort", sort);
        }
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("currentPage", "" + currentPage);
        
        //判断三级属性，是否有服务
        Iterator<Map.Entry<String, String>> iterator = BaseNetController.thirdAttrMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			if(entry.getValue().contains("bizType")){
				requestParams.put("bizType", "1");
			}
			if(entry.getValue().contains("stock")){
				requestParams.put("stock", "1");
			}
		}

        return BaseNetController.request("http://www.shop.example/front/solr/search3", "GET", null,
                                         requestParams);
    }
    
    
 }
