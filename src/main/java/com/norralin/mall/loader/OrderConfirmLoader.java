/*
 * Loads the order-confirmation data for checkout, choosing the request from extras on the
 * launching Activity's intent and from the shared BaseNetController.extraModel.
 * loadInBackgroundImpl picks one of four paths: staged goods, a cart product list, a final deposit
 * payment, or a single-item buy with an optional deposit step. Each path adds the address, myqId,
 * selected coupons and init flag as it applies, and the reply is parsed into an OrderConfirmBean.
 * Afterwards it writes back into extraModel: a blank remark per store when none exists yet and,
 * while init is "1", the coupons the server pre-selected. init is then cleared, so later loads
 * send only the choices built by getCouponList.
 */
package com.norralin.mall.loader;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.CouponExtraModel;
import com.norralin.mall.model.CouponModel;
import com.norralin.mall.model.MyShoppingCartHead;
import com.norralin.mall.model.OrderConfirmBean;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderConfirmLoader extends BaseTaskLoader<OrderConfirmBean> {

	private Activity activity;
	private String addressId;
	// 定金商品稍后支付标志
	private boolean isDownMoney;
	private String goodType;
	// 定金商品全部交付标志
	private boolean isPayFinal = false;

	public OrderConfirmLoader(Context context, Activity activity,
			String addressId) {
		super(context);
		this.activity = activity;
		this.addressId = addressId;
	}

	@Override
	protected OrderConfirmBean loadInBackgroundImpl(boolean isUpdate)
			throws Exception {
		String productInfo = null;
		JSONObject jsonObject;
		Map<String, String> requestParams = new HashMap<String, String>();
		ArrayList<String> productIdList = activity.getIntent()
				.getStringArrayListExtra("PRODUCT_LIST");
		ArrayList<String> goodBean = activity.getIntent()
				.getStringArrayListExtra("parametersList");
		// PAY_FINAL falls back to the field's current value, which is false for a new instance.
		isPayFinal = activity.getIntent().getBooleanExtra("PAY_FINAL",
				isPayFinal);
		goodType = activity.getIntent().getStringExtra("GOOD_TYPE");
		// Type "4" sends stageId, productNum and productId straight from the intent, and puts them
		// even when those extras are absent.
		if (goodType != null && "4".equals(goodType)) {
			// The literal text "null" is treated like a missing address and left out.
			if (addressId != null && !addressId.equals("null")) {
				requestParams.put("addressId", addressId);
			}
			String myqId = BaseNetController.extraModel.getMyqId();
			if (myqId != null && !myqId.equals("null")) {
				requestParams.put("myqId", myqId);
			}
			if (getCouponList() != null) {
				requestParams.put("chekcedCouponJOStr", getCouponList());
			}
			if (BaseNetController.extraModel.getInit() != null
					&& BaseNetController.extraModel.getInit().equals("1")) {
				requestParams.put("init", "1");
			}
			requestParams.put("stageId",
					activity.getIntent().getStringExtra("stageId"));
			requestParams.put("productNum",
					activity.getIntent().getStringExtra("productNum"));
			requestParams.put("productId",
					activity.getIntent().getStringExtra("productId"));

			productInfo = BaseNetController.request(
					"https://www.shop.example/user/bill/bills/a",
					"GET", null, requestParams);
		} else {
			// Without parametersList, a PRODUCT_LIST of ids goes to the same bills endpoint,
			// serialized by Gson as a JSON array such as ["11","12"].
			if (goodBean == null) {
				if (productIdList != null) {

					Gson gson = new GsonBuilder().create();
					String productId = gson.toJson(productIdList);

					requestParams.put("productIdList", productId);
					if (addressId != null && !addressId.equals("null")) {
						requestParams.put("addressId", addressId);
					}
					String myqId = BaseNetController.extraModel.getMyqId();
					if (myqId != null && !myqId.equals("null")) {
						requestParams.put("myqId", myqId);
					}
					if (getCouponList() != null) {
						requestParams.put("chekcedCouponJOStr", getCouponList());
					}
					if (BaseNetController.extraModel.getInit() != null
							&& BaseNetController.extraModel.getInit().equals(
									"1")) {
						requestParams.put("init", "1");
					}

					productInfo = BaseNetController.request(
							"https://www.shop.example/user/bill/bills/a",
							"GET", null,
							requestParams);
				} else {

					// When neither list is present and PAY_FINAL is false, no request is made and
					// productInfo stays null.
					if (isPayFinal) { // 定金尾款交付
						requestParams.put("orderId", activity.getIntent()
								.getStringExtra("ORDERID"));
						productInfo = BaseNetController.request(
								"https://www.shop.example/user/a/purchase/p/two",
								"GET", null,
								requestParams);
					}

				}
			} else {
				// parametersList is read by position: store id, goods id, product id, quantity,
				// then an optional fifth element. A list with fewer than four elements throws
				// IndexOutOfBoundsException.
				requestParams.put("storeId", goodBean.get(0));
				requestParams.put("goodsId", goodBean.get(1));
				requestParams.put("productId", goodBean.get(2));
				requestParams.put("productNum", goodBean.get(3));
				// 定金商品稍后支付
				if (goodBean.size() == 5 && goodBean.get(4).equals("3")) {
					// Only a fifth element equal to "3" selects the deposit path. For example,
					// ["7","21","88","2","3"] sets the flag, while a four-element list does not.
					isDownMoney = true;
				}
				if (addressId != null && !addressId.equals("null")) {
					requestParams.put("addressId", addressId);
				}
				String myqId = BaseNetController.extraModel.getMyqId();
				if (myqId != null && !myqId.equals("null")) {
					requestParams.put("myqId", myqId);
				}

				if (getCouponList() != null) {
					requestParams.put("chekcedCouponJOStr", getCouponList());
				}
				if (BaseNetController.extraModel.getInit() != null
						&& BaseNetController.extraModel.getInit().equals("1")) {
					requestParams.put("init", "1");
				}
				if (isDownMoney) {
					// The deposit request maps the product id to its quantity, so product "88"
					// with quantity "2" becomes {"88":"2"}.
					JsonObject ob = new JsonObject();
					ob.addProperty(requestParams.get("productId"),
							requestParams.get("productNum"));
					requestParams.put("productJo", ob.toString());
					productInfo = BaseNetController.request(
							"https://www.shop.example/user/a/purchase/p/one",
							"GET", null,
							requestParams);
				} else {
					productInfo = BaseNetController.request(
							"https://www.shop.example/user/bill/bills/a",
							"GET", null,
							requestParams);
				}
			}
		}
		// If no request was made, mdata stays null and is returned without an error.
		OrderConfirmBean mdata = null;
		if (productInfo != null) {
			jsonObject = new JSONObject(productInfo);
			// resCode and resMsg are read first so that a null data mapping can be reported as the
			// code and message joined by ": ". Missing keys throw a JSONException.
			int resCode = jsonObject.getInt("resCode");
			String resMsg = jsonObject.getString("resMsg");
			String shopCartInfo = jsonObject.getString("data");
			Gson gson = new Gson();
			Type type = new TypeToken<OrderConfirmBean>() {
			}.getType();
			mdata = gson.fromJson(shopCartInfo, type);
			if (mdata == null) {
				throw new Exception(resCode + ": " + resMsg);
			}
			// When both flags are set, the later setter wins and ysGood ends as "2".
			if (isDownMoney) {
				mdata.setYsGood("1");
			}
			if (isPayFinal) {
				mdata.setYsGood("2");
			}
			// The remark array is sized once, to the store count of the first load that reaches
			// this point, and each entry is set to "". A later load with a different number of
			// stores keeps the existing array.
			if (BaseNetController.extraModel.getRemark() == null) {
				BaseNetController.extraModel.setRemark(new String[mdata
						.getMlCart().getMlCartStores().size()]);
				for(int i = 0;i<mdata
						.getMlCart().getMlCartStores().size();i++){
					BaseNetController.extraModel.getRemark()[i] = "";
				}
			}
			// Only the init pass copies each store's server-checked coupon into the shared list.
			// Clearing init afterwards keeps the next load from appending the same coupons again
			// and from sending init=1.
			if (BaseNetController.extraModel.getInit() != null
					&& BaseNetController.extraModel.getInit().equals("1")) {

				for (MyShoppingCartHead head : mdata.getMlCart()
						.getMlCartStores()) {
					if (head.getCheckedBuyerCoupon() != null) {
						CouponModel one = head.getCheckedBuyerCoupon();
						CouponExtraModel model = new CouponExtraModel();
						model.setCouponId(one.getId());
						model.setStoreID(head.getStoreId());
						model.setCoupon(one);
						BaseNetController.extraModel.getCouponExtraList().add(
								model);
					}
				}
				BaseNetController.extraModel.setInit(null);
			}
		}

		return mdata;
	}

	@Override
	protected void onReleaseData(OrderConfirmBean data) {

	}

	/**
	 * Builds the checked-coupon parameter from extraModel's coupon list, keyed by store. Two
	 * entries, store 12 with coupon 5 and store 34 with coupon 7, give {12:{id:'5'},34:{id:'7'}}.
	 * An empty list returns null, so callers omit the parameter.
	 */
	private String getCouponList() {
		String jsonStr = null;
		for (int i = 0; i < BaseNetController.extraModel.getCouponExtraList()
				.size(); i++) {
			CouponExtraModel model = BaseNetController.extraModel
					.getCouponExtraList().get(i);
			if (i == 0) {
				jsonStr = model.getStoreID() + ":{" + "id:'"
						+ model.getCouponId() + "'}";
			} else {
				jsonStr += "," + model.getStoreID() + ":{" + "id:'"
						+ model.getCouponId() + "'}";
			}
		}
		if (jsonStr != null)
			jsonStr = "{" + jsonStr + "}";
		return jsonStr;
	}

}
