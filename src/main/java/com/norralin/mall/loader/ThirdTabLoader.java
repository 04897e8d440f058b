/*
 * Builds the attribute tabs of a third-level category from page 1 of the category search. When the
 * reply's resCode is not "2", the "data" object is parsed into a SalesNoGoodsBean. A non-empty
 * service list becomes one leading AttributeBean named for services, followed by every attribute
 * from the attribute list. A resCode of "2" gives an empty list.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.norralin.mall.model.AttributeBean;
import com.norralin.mall.model.Options;
import com.norralin.mall.model.SalesNoGoodsBean;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 三级分类属性标签加载
 *
 */
public class ThirdTabLoader extends BaseTaskLoader<List<AttributeBean>> {

	private String mCategoryId;

	private int pageSize;

	public ThirdTabLoader(Context context) {
		super(context);
	}

	public ThirdTabLoader(Context context, String categoryId, int pageSize) {
		super(context);
		mCategoryId = categoryId;
		this.pageSize = pageSize;
	}

	@Override
	protected List<AttributeBean> loadInBackgroundImpl(boolean isRefresh) throws Exception {
		List<AttributeBean> list = new ArrayList<AttributeBean>();
		String rsp = getThirdList(mCategoryId, pageSize, 1);
		JSONObject json = new JSONObject(rsp);
		if (json.getString("resCode").equals("2")) {
			json.getString("resMsg");
		} else {
			String data = json.getJSONObject("data").toString();
			Gson gson = new Gson();
			SalesNoGoodsBean salesNoGoodsBean = gson.fromJson(data, SalesNoGoodsBean.class);

			// The service group is added only when services exist, and it goes first so that it
			// comes before the category attributes.
			if (salesNoGoodsBean.getServiceList() != null && salesNoGoodsBean.getServiceList().size() > 0) {
				AttributeBean serviceAttributeBean = new AttributeBean();
				List<Options> optionsserviceBean = new ArrayList<Options>();
				serviceAttributeBean.setName("服务");
				for (int i = 0; i < salesNoGoodsBean.getServiceList().size(); i++) {
					Options options = new Options();
					// Each service option gets opId "1", its field as the attribute id and its
					// comment as the option text; two services, for example, give one group
					// holding two options.
					options.setOpId("1");
					options.setAttributeId(salesNoGoodsBean.getServiceList().get(i).getField());
					options.setOptions(salesNoGoodsBean.getServiceList().get(i).getComment());
					optionsserviceBean.add(options);
				}
				serviceAttributeBean.setOptions(optionsserviceBean);
				list.add(serviceAttributeBean);
			}
			for (int i = 0; i < salesNoGoodsBean.getAttributeList().size(); i++) {
				list.add(salesNoGoodsBean.getAttributeList().get(i));
			}

		}
		return list;
	}

	@Override
	protected void onReleaseData(List<AttributeBean> data) {
	}

	/**
	 * 三级分类搜索
	 * 
	 * @param categoryId
	 *            三级分类Id
	 * @param pageSize
	 *            分页大小
	 * @param currentPage
	 *            当前页
	 */
	private String getThirdList(String categoryId, int pageSize, int currentPage) throws Exception {
		// Only the category, page size and current page are sent, with no attribute, sort or
		// service filters; the load always asks for page 1.
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("categoryId", categoryId);
		requestParams.put("pageSize", "" + pageSize);
		requestParams.put("currentPage", "" + currentPage);

		return BaseNetController.request("http://www.shop.example/front/solr/search3", "GET", null, requestParams);
	}

}
