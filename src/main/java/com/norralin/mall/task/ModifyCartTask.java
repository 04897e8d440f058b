/*
 * Adds a product to the shopping cart with a POST; any of the four parameters left null is omitted
 * from the request. On a positive resCode it broadcasts to the cart fragment, runs the detail
 * fragment's animation and adds addNumber to the shared static
 * GoodDetailFragmentNew.realCarProductNum. It then broadcasts the new total, with the activity's
 * class name as the action, and updates the cart badge inside view. The progress dialog's dismiss
 * listener sets isCancelled, which makes both the result path and the error path return early.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.GoodDetailFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>类说明：添加到购物车
 * </p>
 *
 */
public class ModifyCartTask extends AsyncWeakTask<Object, Object, Object> {

	private Activity baseActivity;
	private String storeId;
	private String goodsId;
	private String productId;
	private String addNumber;

	private CustomProgress customProgress = null;
	private boolean isCancelled = false;
	private GoodDetailFragmentNew goodDetailFragmentNew;
	/**
	 * Root view holding the cart badge, whose tv_good_detail_car_number text and
	 * rl_good_detail_car_number container are updated after a successful add.
	 */
	private View view;

	public ModifyCartTask(Activity baseActivity, String storeId,
			String goodsId, // 商品id
			String productId,
			String addNumber, // 添加的数量
			GoodDetailFragmentNew goodDetailFragmentNew, View view) {
		super();
		this.baseActivity = baseActivity;
		this.storeId = storeId;
		this.goodsId = goodsId;
		this.productId = productId;
		this.addNumber = addNumber;
		this.goodDetailFragmentNew = goodDetailFragmentNew;
		this.view = view;
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		String path = "http://www.shop.example/user/cart/add/dtl";
		Map<String, String> requestParams = new HashMap<String, String>();
		if (storeId != null) {
			requestParams.put("storeId", storeId);
		}
		if (goodsId != null) {
			requestParams.put("goodsId", goodsId);
		}
		if (productId != null) {
			requestParams.put("productId", productId);
		}
		if (addNumber != null) {
			requestParams.put("addNumber", addNumber);
		}
		String results = BaseNetController.request(path, "POST", null,
				requestParams);
		return results;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

		customProgress = new CustomProgress(baseActivity).show(baseActivity,
				"", true, null);
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancelled = true;
			}
		});
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);

		if (isCancelled) {
			return;
		}

		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}

		if (baseActivity == null) {
			return;
		}
		String results = (String) result;

		try {
			JSONObject json = new JSONObject(results);
			String resCode = json.getString("resCode");
			// Any positive code counts as success; zero or negative does nothing beyond closing
			// the progress dialog.
			if (Integer.parseInt(resCode) > 0) {

				Intent intent1 = new Intent("MyShoppingCartFragment");
				baseActivity.sendBroadcast(intent1);
				goodDetailFragmentNew.animation();
				ToastManager.showLong(baseActivity.getApplicationContext(),
						"添加成功!");
				TextView textView = (TextView) view
						.findViewById(R.id.tv_good_detail_car_number);
				RelativeLayout relativeLayout = (RelativeLayout) view
						.findViewById(R.id.rl_good_detail_car_number);

				// Starts from the shared count taken before this add. For example, 3 already in
				// the cart plus addNumber "2" gives 5 both here and in the static field, and 5 is
				// broadcast as "num".
				int addcarNum = Integer
						.parseInt(String
								.valueOf(GoodDetailFragmentNew.realCarProductNum));

				if (!TextUtils.isEmpty(addNumber)) {
					addcarNum += Integer.parseInt(addNumber);
					GoodDetailFragmentNew.realCarProductNum+=Integer.parseInt(addNumber);;
				}

				Intent intent = new Intent();
				intent.setAction(baseActivity.getClass().getName());
				intent.putExtra("num", addcarNum);
				baseActivity.getApplicationContext().sendBroadcast(intent);
				// Counts 1 to 99 are shown as digits, 100 or more shows an ellipsis, and 0 or
				// below hides the badge container.
				if (addcarNum > 0) {
					relativeLayout.setVisibility(View.VISIBLE);
					if (addcarNum < 100) {
						textView.setText("" + addcarNum);
					} else {
						textView.setText("···");
					}
				} else {
					relativeLayout.setVisibility(View.GONE);
				}

			}
		} catch (JSONException e) {
			// A body that is not valid JSON is only printed; no toast is shown.
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled(Object[] objs) {
		super.onCancelled(objs);
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (isCancelled) {
			return;
		}

		if (customProgress != null && customProgress.isShowing()) {
			customProgress.setOnDismissListener(null);
			customProgress.dismiss();
		}
		LogManager.logE(LoginTask.class, "submit order failed", e);
		// Exceptions that are not CodeException show their own message and return.
		if (!(e instanceof CodeException)) {
			ToastManager.showLong(baseActivity.getApplicationContext(),
					e.getMessage());
			return;
		}
		CodeException ce = (CodeException) e;
		int resCode = Integer.parseInt(ce.getCode());
		// Both signs of the code lead to the same long toast of the exception message.
		if (resCode < 0) {
			ToastManager.showLong(baseActivity.getApplicationContext(),
					e.getMessage());
		} else {
			ToastManager.showLong(baseActivity.getApplicationContext(),
					e.getMessage());
		}
	}
}
