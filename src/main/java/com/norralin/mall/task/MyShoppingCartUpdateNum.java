/*
 * Changes the quantity of one cart product on the server and reports plain success or failure to
 * an IupdateNum listener. The progress dialog is shown as not cancelable, and onPostExecute
 * dismisses it without checking isCancelled. With a listener set, a null result, a resCode other
 * than 1, unparsable JSON and a reported exception all end in updateNum(false); only resCode 1
 * reports true.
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

public class MyShoppingCartUpdateNum extends AsyncWeakTask<Object, Object, Object> {
	private Context mContext;
	private ProgressDialog pDialog = null;
	private boolean isCancelled = false;
	private String goodsId;// 商品ID
	private String productId;// 产品ID
	private String storeId;
	/**
	 * Sent as-is in the addNumber parameter; the task does not parse or check it.
	 */
	private String addNumber;// 数量
	private IupdateNum iupdateNum;

	public MyShoppingCartUpdateNum(Context mContext, String storeId, String mallGoodsId, String productId,
			String addNumber) {
		super();
		this.mContext = mContext;
		this.storeId = storeId;
		this.goodsId = mallGoodsId;
		this.productId = productId;
		this.addNumber = addNumber;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

		pDialog = ProgressDialog.show(mContext, mContext.getString(R.string.personal_info_dialog_head_upload_title),
				mContext.getString(R.string.update_num), true, false);

		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				isCancelled = true;
			}
		});

	}

	@Override
	protected Object doInBackgroundImpl(Object... arg0) throws Exception {
		String url = "https://shop.example/user/cart/modify";

		Map<String, String> map = new HashMap<String, String>();
		map.put("storeId", storeId);
		map.put("goodsId", goodsId);
		map.put("productId", productId);
		map.put("addNumber", addNumber);

		return BaseNetController.request(url, "GET", null, map);
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);

		if (!isCancelled) {
			pDialog.setOnDismissListener(null);
			pDialog.dismiss();

			// Notified before the error toast, and only if a listener was set; onPostExecute has
			// no such check, so setIupdateNum must be called before the task completes.
			if (iupdateNum != null) {
				iupdateNum.updateNum(false);
			}

			if (e instanceof CodeException) {
				String resCode = ((CodeException) e).getCode();
				String resMsg = ((CodeException) e).getDetailMessage();

				if (!TextUtils.isEmpty(resMsg)) {
					// Codes -1 through -8 show the server's message, any other code the generic
					// error, and an empty message no toast.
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
					} else if (resCode.equals("-8")) {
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

		pDialog.setOnDismissListener(null);
		pDialog.dismiss();

		if (result == null) {
			iupdateNum.updateNum(false);
		} else {
			try {
				JSONObject json = new JSONObject(result.toString());
				int resCode = json.getInt("resCode");

				// Only resCode 1 counts as success; the code itself is not passed to the listener.
				if (resCode == 1) {
					iupdateNum.updateNum(true);
				} else {
					iupdateNum.updateNum(false);
				}

			} catch (JSONException e) {
				// Unparsable JSON or a missing resCode is logged and reported as failure.
				e.printStackTrace();
				iupdateNum.updateNum(false);
			}
		}
	}

	public void setIupdateNum(IupdateNum iupdateNum) {
		this.iupdateNum = iupdateNum;
	}

	public interface IupdateNum {
		/**
		 * 修改接口通知 是否成功
		 * 
		 * @param isSuccess
		 */
		public void updateNum(boolean isSuccess);
	}

}
