/*
 * Fetches the user's shopping cart in a single GET and parses the response's "data" field into one
 * MyShoppingCartStore. The paging arguments are not used in the request, so every page load
 * retrieves the same whole cart.
 */
package com.norralin.mall.loader;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.model.MyShoppingCartStore;
import com.wowpower.tools.view.adapterview.BaseTaskPageLoader;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class MyShoppingLoader extends BaseTaskPageLoader<MyShoppingCartStore> {

	public MyShoppingLoader(Context context, int pageSize) {
		super(context, pageSize);
	}

	@Override
	protected MyShoppingCartStore loadPageInBackground(boolean isRefresh,
			int total, int currentPage) throws Exception {
		String data = BaseNetController.request("https://www.shop.example/user/cart/lst/a",
				"GET", null, null);
		Log.i("TAG", "data:" + data);
		JSONObject jsonObject = new JSONObject(data);
		// getString returns the nested object as text, which Gson then maps onto
		// MyShoppingCartStore. A missing "data" key throws.
		String shopCartInfo = jsonObject.getString("data");

		Gson gson = new Gson();
		Type type = new TypeToken<MyShoppingCartStore>() {
		}.getType();
		MyShoppingCartStore mdata = gson.fromJson(shopCartInfo, type);

		return mdata;
	}

	@Override
	protected void onReleaseData(MyShoppingCartStore data) {

	}

	@Override
	protected MyShoppingCartStore merge(MyShoppingCartStore old,
			MyShoppingCartStore add) {
		return null;
	}

	@Override
	protected int getCount(MyShoppingCartStore data) {
		return 0;
	}

}
