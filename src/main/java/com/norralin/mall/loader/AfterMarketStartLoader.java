/*
 * Builds the model for an after-sales screen by chaining several requests to the shop's
 * service-apply endpoints on the loader's background thread. The type flag picks the starting
 * model: a blank one for a new application, or the server's detail record when viewing progress.
 * The loader then attaches the claim types for the order item and fetches a reason list for each
 * type using the stored order status. It adds the maximum refund and freight data, and finally
 * records the bonded-clearance check as a response code and message. Every request carries the
 * order item id given to the constructor.
 */
package com.norralin.mall.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.AfterDetailModel;
import com.norralin.mall.model.AfterMarketType;
import com.norralin.mall.model.Reason;
import com.norralin.mall.model.RefundMax;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AfterMarketStartLoader extends BaseTaskLoader<AfterDetailModel> {

	/**
	 * Only "0" and "1" are tested; this flag decides whether the starting model is new or fetched
	 * from the detail endpoint.
	 */
	private String mType=null;
	/**
	 * Sent as orderStatus with every reason request, next to the claim type key.
	 */
	private String mOrderStatus=null;

	private String mOrderItemId;

	public AfterMarketStartLoader(Context context,String olderItemsid,String type,String orderStatus) {
		super(context);
		this.mOrderItemId=olderItemsid;
		this.mType=type;
		this.mOrderStatus=orderStatus;
	}

	@Override
	protected AfterDetailModel loadInBackgroundImpl(boolean isRefresh) throws Exception {
		AfterDetailModel after=null;
		if("0".equals(mType))//申请售后
		{
			after=new AfterDetailModel();
		}
		else if ("1".equals(mType))//查看售后进度
		{
			HashMap<String,String> requestParams =new HashMap<String,String>();
			requestParams.put("orderItemId", mOrderItemId);
			String rspDetail = BaseNetController.request("https://www.shop.example/user/serviceapply/detail","GET", null, requestParams);
			if(rspDetail!=null){
				
				JSONObject json = new JSONObject(rspDetail);
				Gson gson = new Gson();
				// Only the response's data object is mapped; the wrapper fields around it are not
				// read.
				after = gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<AfterDetailModel>(){}.getType());
			}
		}

		Gson gson = new Gson();

		HashMap<String,String> requestParams =new HashMap<String, String>();
		requestParams.put("orderItemId", mOrderItemId);
		String rsp = BaseNetController.request("https://www.shop.example/user/serviceapply/type",
				"GET", null, requestParams);
		JSONObject json = new JSONObject(rsp);

		// Each type's key becomes the claimType of its own reason request, so the loop makes one
		// POST per type; three types mean three extra requests.
		ArrayList<AfterMarketType> typeList = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<AfterMarketType>>(){}.getType());
    	for (AfterMarketType afterMarketType : typeList) {
    		HashMap<String, String> requestReasonParams = new HashMap<String, String>();
    		requestReasonParams.put("claimType", afterMarketType.getKey());
    		requestReasonParams.put("orderStatus", mOrderStatus);
    		String reasonRsp = BaseNetController.request("https://www.shop.example/user/serviceapply/reason",
    				"POST", null, requestReasonParams);
    		JSONObject jsonReason = new JSONObject(reasonRsp);

    		Gson gsonReason = new Gson();
    		ArrayList<Reason> reasonList = gsonReason.fromJson(jsonReason.getJSONArray("data").toString(),
    				new TypeToken<ArrayList<Reason>>(){
    		}.getType());
    		afterMarketType.setReasonList(reasonList);
    	}
    	after.setAfterTypeList(typeList);
    	HashMap<String,String> requestParamsMaxRefund =new HashMap<String, String>();
    	requestParamsMaxRefund.put("orderItemId", mOrderItemId);
    	String rspMaxRefund = BaseNetController.request("https://www.shop.example/user/serviceapply/maxrefundamt",
    			"POST", null, requestParamsMaxRefund);
    	JSONObject jsonMaxRefund = new JSONObject(rspMaxRefund);
    	RefundMax refundMax = gson.fromJson(jsonMaxRefund.getJSONObject("data").toString(),
    			new TypeToken<RefundMax>(){
    	}.getType());
    	// The maximum refund is always set. Freight and its description overwrite the model only
    	// when the server supplies them, so values already in a fetched detail record otherwise
    	// stay.
    	after.setMaxRefund(refundMax.getAmountRefund());
    	if (refundMax.getFreight()!=null) {
				
			after.setFreight(refundMax.getFreight());
		}
    	if (!TextUtils.isEmpty(refundMax.getFreightDes())) {
		
    		after.setFreightDes(refundMax.getFreightDes());
    	}
    	
    	//检查是否申报或清关
    	HashMap<String,String> requestParamsCheckBonded =new HashMap<String, String>();
    	requestParamsCheckBonded.put("orderItemId", mOrderItemId);
    	// A failure here does not fail the load. A CodeException's code and detail message become
    	// the model's result, and any other exception is swallowed, leaving code and message as
    	// they were.
    	try{
    		String rspCheckBonded = BaseNetController.request("https://www.shop.example/user/serviceapply/checkBondedCleard",
    				"POST", null, requestParamsCheckBonded);
    		JSONObject jsonCheckBonded = new JSONObject(rspCheckBonded);
    		// A missing resCode becomes 0 and a missing resMsg an empty string.
    		after.setResCode(jsonCheckBonded.optInt("resCode", 0));
    		after .setResMsg(jsonCheckBonded.optString("resMsg", ""));
    	}catch(Exception e){
    		if (e instanceof CodeException) {
    			// Integer.parseInt throws NumberFormatException for a non-numeric code, and that
    			// exception is raised inside the catch block, so it leaves the method.
    			after.setResCode(Integer.parseInt(((CodeException)e).getCode()));
    			after.setResMsg(((CodeException)e).getDetailMessage());
    		}
    	}
    	
    	return after;
    }

	@Override
	protected void onReleaseData(AfterDetailModel data) {

	}

}
