/*
 * Loads pages of product reviews from the comment init endpoint and wraps each review in a holder
 * tied to the calling fragment. Requests carry the review type, page number, page size and product
 * id, plus the goods id when it is non-empty. A response is accepted only when the server's
 * pagination.pageNum matches the page just stored; otherwise the page yields an empty holder list.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.model.CommnetsList;
import com.norralin.mall.view.adapterview.AppraiseHolder;
import com.wowpower.tools.view.adapterview.BasePageLoader;
import com.wowpower.tools.view.adapterview.DataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppraiseLoader extends BasePageLoader {
	/**
	 * Overwritten on each load and compared with the page number the server echoes back.
	 */
	private int mCurrentPage = 1;
	private String goodsId=null;
	private String productId=null;
	private String mType;
	
	private int pageSize=0;

	
	private Context context;
	private final BaseLoaderFragment fragment;

	public AppraiseLoader(Context context, BaseLoaderFragment f,int pageSize,String goodsId,String productId,String mType) {
        super(context, pageSize);
        this.mType=mType;
        this.goodsId=goodsId;
        this.productId=productId;
        this.pageSize=pageSize;
        this.context=context;
        this.fragment=f;
        
	}

	@Override
	protected List<DataHolder> loadPageInBackground(boolean isRefresh, int start,
			int page) throws Exception {

		Map<String, String> requestParams = new HashMap<String, String>();
		// Stored so getCommnetsList can compare it with the pageNum in the response.
		mCurrentPage = page;
		requestParams.put("type", mType);
		requestParams.put("currentPage", page + "");
		// goodsId is left out when null or empty, while productId is always put, even when null.
		if (goodsId!=null&&!goodsId.equals("")) {
			requestParams.put("goodsId", goodsId);
		}
		requestParams.put("productId", productId);
		requestParams.put("pageSize", pageSize+"");
		List<DataHolder> listHolders = new ArrayList<DataHolder>();
		int currentPage ;
		if (isRefresh) {
			currentPage=1;
		}
		else {
			currentPage=page;
		}
		ArrayList<CommnetsList> list = getCommnetsList(mType, currentPage, requestParams);
		// A null list from a page mismatch and an empty list both produce an empty holder list.
		if (list != null && list.size() > 0) {
			for (CommnetsList orderGroup : list) {
				listHolders.add(new AppraiseHolder(orderGroup, null,context,fragment));
			}
		}
		return listHolders;
	}

	private ArrayList<CommnetsList> getCommnetsList(String type, int currentPage, Map<String, String> requestParams)
			throws Exception {
		String rsp = BaseNetController.request("https://www.shop.example/front/comment/init","GET", null, requestParams);
		JSONObject json = new JSONObject(rsp);
		Gson gson = new Gson();
		// For example, if page 3 is requested and the server answers pageNum 2, this returns null,
		// so that page adds no holders.
		return (mCurrentPage == json.getJSONObject("data").getJSONObject("pagination").getInt("pageNum")) ? gson.fromJson(json.getJSONObject("data").getJSONArray("commentsList").toString(), new TypeToken<ArrayList<CommnetsList>>(){}.getType())  : null;
	}
}
