/*
 * Runs one of six order operations as a server call off the main thread, chosen by operationType,
 * then reacts to the outcome on the main thread. The constructor used decides which data exists:
 * the SubmitOrderBean constructor serves SUBMIT_ORDERS, the groupNum constructor serves
 * CANCEL_ORDERS, CONFIRM_RECEIVER and PAY, and the DownPayModel constructor serves PAY_DESPOSIT
 * and PAY_FINAL. onPreExecute shows a progress dialog, and doInBackgroundImpl posts a form and
 * returns the raw response text. onPostExecute or onException then dismisses the dialog and opens
 * the cashier desk, sends broadcasts, shows toasts or finishes the activity. An operationType
 * matching no branch sends no request and yields a null response.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.DownPayModel;
import com.norralin.mall.model.PublicMethod;
import com.norralin.mall.model.SubmitOrderBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.main.CashierDeskActivity;
import com.norralin.mall.view.customview.PopWindowManage;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementSubmitTask extends AsyncWeakTask<Object, Integer, Object> {

	/**
	 * Selects both the request built in doInBackgroundImpl and the follow-up in onPostExecute and
	 * onException; every check is a null guard plus equals, so a null value matches no branch.
	 */
	private String operationType = null;
	private Activity baseActivity;
	private CustomProgress customProgress = null;
	private SubmitOrderBean submitOrderBean;
	private DownPayModel downPayModel;
	/**
	 * When true, a successful CANCEL_ORDERS, PAY_DESPOSIT, PAY_FINAL, PAY or non-popup
	 * SUBMIT_ORDERS finishes baseActivity after its follow-up; the bonded-area popup receives the
	 * flag instead, and CONFIRM_RECEIVER never reads it.
	 */
	private boolean isCloseActivity;
	/**
	 * Sent as groupNum for CANCEL_ORDERS and PAY, but under the key orderId for CONFIRM_RECEIVER.
	 */
	private String groupNum;
	/**
	 * Stays "0" unless the first constructor sets it, so the PAY_DESPOSIT and PAY_FINAL cashier
	 * intents always carry 0 as COUPONAMOUNT.
	 */
	private String couponAmount = "0";
	/**
	 * Read only when SUBMIT_ORDERS fails with code -101, to build the certification popup.
	 */
	private PublicMethod method;
	/**
	 * Read only by the bonded-area popup in onPostExecute.
	 */
	private String totalPrice;

	/**
	 * Fits SUBMIT_ORDERS, being the only constructor that sets submitOrderBean, method and
	 * totalPrice.
	 */
	public SettlementSubmitTask(Activity baseActivity,
			SubmitOrderBean submitOrderBean, String operationType,
			boolean isCloseActivity, double couponAmount,
			PublicMethod method, String totalPrice) {
		super();
		this.operationType = operationType;
		this.baseActivity = baseActivity;
		this.submitOrderBean = submitOrderBean;
		this.isCloseActivity = isCloseActivity;
		// The double is kept in its Java string form, so 5 becomes "5.0" and 12.5 becomes "12.5".
		// That text goes to the bonded-area notice; CashierDeskActivity receives it as a double.
		this.couponAmount = String.valueOf(couponAmount);
		this.method = method;
		this.totalPrice = totalPrice;
	}

	/**
	 * Fits CANCEL_ORDERS, CONFIRM_RECEIVER and PAY, whose requests read only groupNum.
	 */
	public SettlementSubmitTask(Activity baseActivity, String groupNum,
			String operationType, boolean isCloseActivity) {
		super();
		this.operationType = operationType;
		this.baseActivity = baseActivity;
		this.groupNum = groupNum;
		this.isCloseActivity = isCloseActivity;
	}

	/**
	 * Fits PAY_DESPOSIT and PAY_FINAL, whose requests and cashier intents read only downPayModel.
	 */
	public SettlementSubmitTask(Activity baseActivity, DownPayModel downPayModel, String operationType,
			boolean isCloseActivity) {
		super();
		this.operationType = operationType;
		this.baseActivity = baseActivity;
		this.downPayModel = downPayModel;
		this.isCloseActivity = isCloseActivity;
	}

	@Override
	protected Object doInBackgroundImpl(Object... objs) throws Exception {
		String mResponse = null;
		if (operationType != null && operationType.equals("SUBMIT_ORDERS")) {
			// The whole bean goes to the server as one Gson-serialized jsonString field rather
			// than as separate form fields.
			Gson mGson = new GsonBuilder().create();
			String mAddressJson = mGson.toJson(submitOrderBean);
			Map<String, String> mRequestParams = new HashMap<String, String>();
			mRequestParams.put("jsonString", mAddressJson);
			mRequestParams.put("platform", "ANDROID");
			mRequestParams.put("version", "2");
			// The flag comes from the launching activity's ISSHOPCART intent extra and defaults to
			// false when the extra is absent.
			if (baseActivity.getIntent().getBooleanExtra("ISSHOPCART",false)) {
				/**
				  * 是否是购物车的下单，是（true）：其他（false）
				  */
				mRequestParams.put("fromCart", "true");
			}else {
				mRequestParams.put("fromCart", "false");
			}

			mResponse = BaseNetController.request(
					"https://www.shop.example/user/order/goSubmit", "POST", null,
					mRequestParams);
		} else if (operationType != null
				&& operationType.equals("CANCEL_ORDERS")) {
			Map<String, String> mRequestParams = new HashMap<String, String>();
			mRequestParams.put("groupNum", groupNum);
			mResponse = BaseNetController.request(
					"https://www.shop.example/user/order/cancel", "POST", null,
					mRequestParams);
		} else if (operationType != null
				&& operationType.equals("CONFIRM_RECEIVER")) {
			Map<String, String> mRequestParams = new HashMap<String, String>();
			mRequestParams.put("orderId", groupNum);

			mResponse = BaseNetController.request(
					"https://www.shop.example/user/order/receipt", "POST", null,
					mRequestParams);
		} else if (operationType != null
				&& operationType.equals("PAY"))
		{
			Map<String, String> mRequestParams = new HashMap<String, String>();
			mRequestParams.put("groupNum", groupNum);

			mResponse = BaseNetController.request("https://www.shop.example/user/order/payInside", "POST",
					null, mRequestParams);
		/* 定金的提交订单 */
		} else if (operationType != null && operationType.equals("PAY_DESPOSIT")) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("shopAddressId", downPayModel.getShopAddressId());
			requestParams.put("credits", downPayModel.getScore());
			requestParams.put("giftCard", downPayModel.getGiftCard());
			requestParams.put("amount", downPayModel.getAmount());
			requestParams.put("purse", downPayModel.getPurse());
			requestParams.put("storeId", downPayModel.getStoreId());
			requestParams.put("productId", downPayModel.getProductId());
			requestParams.put("quantity", downPayModel.getQuantity());
			requestParams.put("ysRemindMobile", downPayModel.getYsRemindMobile());
			requestParams.put("remark", downPayModel.getRemark());
			requestParams.put("platform", downPayModel.getPlatform());

			mResponse = BaseNetController.request("https://www.shop.example/user/ys/order/submit", "POST",
					null, requestParams);
			/* 全款的提交订单 */
		}else if (operationType != null && operationType.equals("PAY_FINAL")) {
			Map<String, String> requestParams = new HashMap<String, String>();
			// The balance payment names the existing order by orderId and sends only the payment
			// split, with no address, store, product or quantity.
			requestParams.put("orderId", downPayModel.getOrderId());
			requestParams.put("credits", downPayModel.getScore());
			requestParams.put("giftCard", downPayModel.getGiftCard());
			requestParams.put("amount", downPayModel.getAmount());
			requestParams.put("purse", downPayModel.getPurse());

			mResponse = BaseNetController.request("https://www.shop.example/user/ys/order/submitBalance", "POST",
					null, requestParams);
		}
			// Stays null when operationType matches none of the six branches.
			return mResponse;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		// Created before the request so that onPostExecute and onException can dismiss it; the
		// field is null until this runs.
		customProgress = new CustomProgress(baseActivity).show(baseActivity,
				"操作进行中...", true, null);

	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		// The dialog is dismissed before any parsing, so a JSONException below cannot leave it
		// showing.
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}

		// All follow-up work needs the activity; when baseActivity is null the response is
		// dropped.
		if (baseActivity != null) {
			String results = (String) result;
			try {
				JSONObject json = new JSONObject(results);
				// Success means resCode is exactly "1"; any other code takes the else branch, and
				// a missing resCode or non-JSON text throws JSONException, which is only printed.
				if (json.getString("resCode").equals("1")) {

					if (operationType != null
							&& operationType.equals("CANCEL_ORDERS")) {
						ToastManager.showLong(
								baseActivity.getApplicationContext(), "订单取消成功!");
						if (isCloseActivity) {
							baseActivity.finish();
						}
					}else if (operationType != null
							&& operationType.equals("SUBMIT_ORDERS")) {
						Intent intent = new Intent(baseActivity, CashierDeskActivity.class);
						// groupNum and groupId come from the response's data object; if either is
						// missing, the JSONException skips the cashier launch and the refresh
						// broadcasts below.
						intent.putExtra("ORDERID", json.getJSONObject("data").getString("groupNum"));
						intent.putExtra("GROUPID", json.getJSONObject("data").getString("groupId"));
						intent.putExtra("MONEY", submitOrderBean.getAmount());
						intent.putExtra("CRIDET", submitOrderBean.getCredits());
						intent.putExtra("BALANCE", submitOrderBean.getPurse());
						intent.putExtra("NABI", submitOrderBean.getGiftCard());
						// Turns the stored text back into a double: with the first constructor
						// 12.5 round-trips to 12.5.
						intent.putExtra("COUPONAMOUNT", Double.parseDouble(couponAmount));
						/* 保税区提交订单 */
						if("BONDED_AREA".equals(submitOrderBean.getType())){
							intent.putExtra("IS_BONDED_AREA", true);
						}
						// Only a bonded-area order whose amount string is exactly "0.01" gets the
						// popup, which receives the prepared intent and isCloseActivity instead of
						// this code starting it; "0.010" or "0.1" take the direct path.
						if ("BONDED_AREA".equals(submitOrderBean.getType()) && submitOrderBean.getAmount().equals("0.01")) {
							PopWindowManage pop = new PopWindowManage(baseActivity);
							pop.addBondedInfo(totalPrice,couponAmount, submitOrderBean.getCredits(),
									submitOrderBean.getPurse(),submitOrderBean.getGiftCard(), intent,isCloseActivity);
						}else {
							baseActivity.startActivity(intent);
							if (isCloseActivity) {
								baseActivity.finish();
							}
						}
					/* 定金/全款的提交订单 */
					}else if (operationType != null && operationType.equals("PAY_DESPOSIT")) {
						Intent intent = new Intent(baseActivity, CashierDeskActivity.class);
						/* 当fromtype为1时，为定金的提交订单*/
						intent.putExtra("FROMTYPE", "1");
						intent.putExtra("ORDERID", json.getJSONObject("data").getString("groupNum"));
						intent.putExtra("GROUPID", json.getJSONObject("data").getString("groupId"));
						intent.putExtra("MONEY", downPayModel.getAmount());
						intent.putExtra("CRIDET", downPayModel.getScore());
						intent.putExtra("BALANCE", downPayModel.getPurse());
						intent.putExtra("NABI", downPayModel.getGiftCard());
						intent.putExtra("COUPONAMOUNT", Double.parseDouble(couponAmount));
						baseActivity.startActivity(intent);
						if (isCloseActivity) {
							baseActivity.finish();
						}
					}else if (operationType != null && operationType.equals("PAY_FINAL")) {
						Intent intent = new Intent(baseActivity, CashierDeskActivity.class);
						/* 当fromtype为2时，为全款的提交订单*/
						intent.putExtra("FROMTYPE", "2");
						intent.putExtra("ORDERID", json.getJSONObject("data").getString("groupNum"));
						intent.putExtra("GROUPID", json.getJSONObject("data").getString("groupId"));
						intent.putExtra("MONEY", downPayModel.getAmount());
						intent.putExtra("CRIDET", downPayModel.getScore());
						intent.putExtra("BALANCE", downPayModel.getPurse());
						intent.putExtra("NABI", downPayModel.getGiftCard());
						intent.putExtra("COUPONAMOUNT", Double.parseDouble(couponAmount));
						baseActivity.startActivity(intent);
						if (isCloseActivity) {
							baseActivity.finish();
						}
					}
					else if (operationType != null && operationType.equals("PAY")) {
						/* 发送广播 */
						Intent mIntent = new Intent("com.norralin.mall.payresult");
						mIntent.putExtra("RESULT", "success");
						// 内部支付
						mIntent.putExtra("PAY_TYPE", "内部支付");
						// A regular, not local, broadcast reports the internal payment result; the
						// failure branch and onException send the same action with RESULT set to
						// "failer".
						baseActivity.sendBroadcast(mIntent);

						if (isCloseActivity) {
							baseActivity.finish();
						}
					}

					/* 全部订单刷新 */
					Intent intent = new Intent("AllOrderFragment");
					// These refresh broadcasts go out after every success, CONFIRM_RECEIVER
					// included, and still run after finish(), which only schedules the activity's
					// close.
					baseActivity.sendBroadcast(intent);

					// 刷新购物车
					Intent intent1 = new Intent("MyShoppingCartFragment");
					baseActivity.sendBroadcast(intent1);

					Intent intent2 = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
					// Unlike the two broadcasts above, this one goes through
					// LocalBroadcastManager, so only receivers registered there get it.
					LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(intent2);


				} else {
					/* 发送广播 */
					if (operationType != null
							&& operationType.equals("PAY")) {
						Intent mIntent = new Intent("com.norralin.mall.payresult");
						mIntent.putExtra("RESULT", "failer");
						// 内部支付
						mIntent.putExtra("PAY_TYPE", "内部支付");
						baseActivity.sendBroadcast(mIntent);
					}

					// A failure response must carry resMsg; otherwise getString throws and no
					// toast appears, though PAY has already sent its failure broadcast.
					String resMsg = json.getString("resMsg");
					ToastManager.showShort(baseActivity, resMsg);
				}
			} catch (JSONException e) {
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
		// Runs instead of onPostExecute when the request throws, so the dialog must be dismissed
		// here too.
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}

		LogManager.logE(LoginTask.class, "submit order failed", e);
		
		if (baseActivity != null) {
			if (operationType != null && operationType.equals("PAY")) {
				/* 发送广播 */
				Intent mIntent = new Intent("com.norralin.mall.payresult");
				mIntent.putExtra("RESULT", "failer");
				// 内部支付
				mIntent.putExtra("PAY_TYPE", "内部支付");
				baseActivity.sendBroadcast(mIntent);
			}else if (operationType != null && operationType.equals("SUBMIT_ORDERS")
					&& e instanceof CodeException) {
				String resCode = ((CodeException) e).getCode();
				// Code -101 opens the certification popup built with the method passed to the
				// first constructor.
				if (resCode.equals("-101")) {
					PopWindowManage pop = new PopWindowManage(baseActivity,method);
					pop.addCertification();
				}
				// resCode为-102时通知刷新确认订单页
				if (resCode.equals("-102")) {
					/* 发送广播 */
					Intent intent = new Intent("ORDER_CONFIRM_REFLASH");
					baseActivity.sendBroadcast(intent);
				}
			}
		}

		// A CodeException shows the server's detail message and shows nothing when that message is
		// empty; any other exception shows the generic error string.
		if (e instanceof CodeException) {
			String resCode = ((CodeException) e).getCode();
			String resMsg = ((CodeException) e).getDetailMessage();
			if (TextUtils.isEmpty(resMsg)) {
				return;
			}
			if (baseActivity != null) {
				ToastManager.showLong(baseActivity.getApplicationContext(),
						resMsg);
			}
		} else {
			ToastManager.showLong(baseActivity,
					baseActivity.getString(R.string.error));
		}

	}
}
