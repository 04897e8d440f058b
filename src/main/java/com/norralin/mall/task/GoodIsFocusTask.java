/*
 * Fetches the shopping cart to set the cart badge, then asks whether the product is in the user's
 * collection and sets the focus icon to match. Both requests run in doInBackgroundImpl; the cart
 * total is kept in count and only the collection reply is returned, so onPostExecute draws on
 * both. A progress dialog with empty text covers the work and is dismissed on success or
 * exception.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.MyShoppingCartStore;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodIsFocusTask extends AsyncWeakTask<Object, Integer, Object> {

	private Context mContext;

	private String productId;

	private View view;

	private CustomProgress customProgress = null;

	private boolean isCollectProduct = false;
	
	/**
	 * Written in doInBackgroundImpl from the cart's total pieces and read in onPostExecute to
	 * drive the badge.
	 */
	private int count = 0;
	private TextView carGoodsNumTextView;
	private View shoppingCarNumLayout;


	public GoodIsFocusTask(Context mContext, String productId, View view,boolean isCollectProduct,TextView carGoodsNumTextView,
			View shoppingCarNumLayout) {
		this.mContext = mContext;
		this.productId = productId;
		this.view = view;
		this.isCollectProduct = isCollectProduct;
		this.carGoodsNumTextView = carGoodsNumTextView;
		this.shoppingCarNumLayout = shoppingCarNumLayout;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext, "",
				true, null);
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {

		// The cart request sends no parameters; a missing data field or a null parsed cart throws
		// here and ends the task before the collection check.
		String result = BaseNetController.request(
				"http://www.shop.example/user/cart/lst/a", "POST", null,
				null);

		JSONObject json = new JSONObject(result);
		String shopCartInfo = json.getString("data");

		Gson gson = new Gson();
		Type type = new TypeToken<MyShoppingCartStore>() {
		}.getType();
		MyShoppingCartStore mdata = gson.fromJson(shopCartInfo, type);
		count = mdata.getProductTotalPieces();
				
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);

		// Only productId is posted; the reply's resCode tells whether the product is already
		// collected.
		String rsp = BaseNetController.request("http://www.shop.example/user/collect/product/isExists",
				"POST", null, map);

		return rsp;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		String results = (String) result;
		try {
			// Badge rule: zero or less hides the layout, 1 to 99 shows the number, 100 or more
			// shows an ellipsis, e.g. 7 shows "7" and 150 shows "···". The badge is set before
			// parsing, so a bad collection reply still leaves it updated.
			if (count > 0) {
				shoppingCarNumLayout.setVisibility(View.VISIBLE);
				if(count < 100){
					carGoodsNumTextView.setText(count + "");
				} else {
					carGoodsNumTextView.setText("···");
				}
			} else {
				shoppingCarNumLayout.setVisibility(View.GONE);
			}
			JSONObject json = new JSONObject(results);
			String resCode = json.getString("resCode");
			ImageView focusOnImageView = (ImageView) view
					.findViewById(R.id.iv_focus_on_good);
			// resCode "1" shows the selected icon and marks the product collected; any other code
			// shows the default icon.
			if (resCode.equals("1")) { 
				if (!isCollectProduct) {
					focusOnImageView
							.setBackgroundResource(R.drawable.focus_on_selected);
					isCollectProduct = true;
				} else {
					focusOnImageView
							.setBackgroundResource(R.drawable.focus_on_selected);
					isCollectProduct = true;
				}
			} else {
				focusOnImageView.setBackgroundResource(R.drawable.focus_on_default);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	


	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		// Only a CodeException with a non-empty detail message reaches the user; other exceptions
		// just close the dialog.
		if (e instanceof CodeException) {
			String resMsg = (((CodeException) e).getDetailMessage());
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}

}
