/*
 * Deletes several cart products in one request and reports the outcome to the cart screen.
 * onPreExecute shows a cancellable progress dialog, doInBackgroundImpl joins the product ids into
 * one comma-separated parameter, and onPostExecute parses resCode, updating MyShoppingCartFragment
 * and notifying the IdeleteBatch listener; onException shows the server's message or a generic
 * error. If the user dismisses the dialog, isCancelled is set and neither callback acts on the
 * result. The listener must be registered through deleteBatch before the task finishes, because
 * onPostExecute calls it without a null check.
 */
package com.norralin.mall.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.fragment.MyShoppingCartFragment;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyShoppingCartBatchDelete extends AsyncWeakTask<Object, Object, Object> {
	private Context mContext;
	private ProgressDialog pDialog = null;
	private boolean isCancelled = false;
	private List<String> productIds;// 商品ID集合
	private MyShoppingCartFragment myShoppingCartFragment;
	private IdeleteBatch ideleteBatch;

	public MyShoppingCartBatchDelete(Context mContext, List<String> productIds,
			MyShoppingCartFragment myShoppingCartFragment) {
		super();
		this.mContext = mContext;
		this.productIds = productIds;
		this.myShoppingCartFragment = myShoppingCartFragment;
	}

	public interface IdeleteBatch {
		void deleteBatch(boolean isDeleteBatch, int resCode);
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

		pDialog = ProgressDialog.show(mContext, mContext.getString(R.string.personal_info_dialog_head_upload_title),
				mContext.getString(R.string.tv_batch_delete), true, true);

		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				isCancelled = true;
			}
		});

	}

	@Override
	protected Object doInBackgroundImpl(Object... arg0) throws Exception {
		String url = "http://shop.example/user/cart/batchDelete";

		String productIdList2 = "";
		// Each id gets a trailing comma, e.g. ["12","34"] becomes "12,34," and the substring below
		// trims it to "12,34"; an empty list makes that substring throw.
		for (String productId : productIds) {
			productIdList2 = productIdList2 + productId + ",";
		}
		String substring = productIdList2.substring(0, productIdList2.length() - 1);

		Map<String, String> map = new HashMap<String, String>();
		map.put("productIdList2", substring);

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
					// Codes -2 through -6 show the server's message; any other code, or an empty
					// message, shows the generic error string.
					if (resCode.equals("-2")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-3")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-4")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-5")) {
						ToastManager.showLong(mContext, resMsg);
					} else if (resCode.equals("-6")) {
						ToastManager.showLong(mContext, resMsg);
					} else {
						ToastManager.showLong(mContext, mContext.getString(R.string.error));
					}

				} else {
					ToastManager.showLong(mContext, mContext.getString(R.string.error));
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);

		if (!isCancelled) {
			if (result != null) {

				pDialog.setOnDismissListener(null);
				pDialog.dismiss();
				try {
					JSONObject json = new JSONObject(result.toString());
					int resCode = json.getInt("resCode");

					// Code 1 calls deleteShopping on the fragment and code 2 also calls refresh;
					// both report success with the code passed through, while any other code
					// reports failure and leaves the fragment untouched.
					if (resCode == 1) {// 成功删除了
						// Fragment访问当前视图内的方法
						myShoppingCartFragment.deleteShopping();
						ideleteBatch.deleteBatch(true, resCode);
					} else if (resCode == 2) {
						myShoppingCartFragment.deleteShopping();
						myShoppingCartFragment.refresh();
						ideleteBatch.deleteBatch(true, resCode);
					} else {
						ideleteBatch.deleteBatch(false, resCode);
					}

				} catch (Exception e) {
					// A malformed response or missing resCode is only logged, so the listener gets
					// no call at all.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 批量删除监听
	 * 
	 * @param deleteBatch
	 */
	public void deleteBatch(IdeleteBatch deleteBatch) {
		this.ideleteBatch = deleteBatch;
	}
}
