/*
 * Removes one product from the cart, identified by store, goods and product ids, and reports the
 * result to an IdeleteGoods listener. onPreExecute shows a cancellable progress dialog, the
 * background step sends a GET to the delete endpoint, and onPostExecute or onException closes the
 * dialog unless the user already dismissed it. The listener is set through deleteGoods and must be
 * in place before the task finishes.
 */
package com.norralin.mall.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShoppingCartDelete extends AsyncWeakTask<Object, Object, Object> {
	private Context mContext;
	private ProgressDialog pDialog = null;
	private boolean isCancelled = false;
	private String goodsId;// 商品ID
	private String productId;// 产品ID
	private String storeId;
	private IdeleteGoods ideleteGoods;// 接口回调删除购物车监听

	/**
	 * The mallGoodsId argument is stored as goodsId and sent under that name.
	 */
	public MyShoppingCartDelete(Context mContext, String storeId, String mallGoodsId, String productId) {
		super();
		this.mContext = mContext;
		this.storeId = storeId;
		this.goodsId = mallGoodsId;
		this.productId = productId;
	}

	public interface IdeleteGoods {
		void deleteGoods(boolean isDelete, int resCode);
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

		pDialog = ProgressDialog.show(mContext, mContext.getString(R.string.personal_info_dialog_head_upload_title),
				mContext.getString(R.string.login), true, true);

		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				isCancelled = true;
			}
		});

	}

	@Override
	protected Object doInBackgroundImpl(Object... arg0) throws Exception {
		String url = "http://shop.example/user/cart/delete";

		Map<String, String> map = new HashMap<String, String>();
		map.put("storeId", storeId);
		map.put("goodsId", goodsId);
		map.put("productId", productId);

		return BaseNetController.request(url, "GET", null, map);
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);

		if (!isCancelled) {
			pDialog.setOnDismissListener(null);
			pDialog.dismiss();

			if (e instanceof CodeException) {
				String resCode = ((CodeException) e).getCode();
				String resMsg = ((CodeException) e).getDetailMessage();

				if (!TextUtils.isEmpty(resMsg)) {
					// Codes -1 through -7 show the server's message and any other code the generic
					// error; an empty message shows no toast at all.
					if (resCode.equals("-1")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-2")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-3")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-4")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-5")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-6")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-7")) {
						ToastManager.showLong(mContext, resMsg);
					} else {
						ToastManager.showLong(mContext, mContext.getString(R.string.error));
					}

				}
			}
		}
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);

		// A null result is ignored entirely, leaving the dialog open.
		if (result != null) {
			if (!isCancelled) {

				pDialog.setOnDismissListener(null);
				pDialog.dismiss();
				try {
					JSONObject json = new JSONObject(result.toString());
					int resCode = json.getInt("resCode");

					// Both 1 and 2 count as success, with the code passed on unchanged; any other
					// code reports failure.
					if (resCode == 1) {
						ideleteGoods.deleteGoods(true, resCode);
					} else if (resCode == 2) {
						ideleteGoods.deleteGoods(true, resCode);
					} else {
						ideleteGoods.deleteGoods(false, resCode);
					}

				} catch (JSONException e) {
					// Only JSONException is caught; a bad response is logged and the listener is
					// not called.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 单个删除监听
	 * 
	 * @param deleteGoods
	 */
	public void deleteGoods(IdeleteGoods deleteGoods) {
		this.ideleteGoods = deleteGoods;
	}
}
