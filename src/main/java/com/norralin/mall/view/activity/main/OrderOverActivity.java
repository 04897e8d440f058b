/*
 * Shows the result screen after an order payment: a success or failure layout chosen by the
 * ORDER_STATUS extra, and a grid of related products. Only on success is there also a gift or
 * share prompt. onCreate reads the intent extras, inflates the layout, starts two AsyncTasks and
 * then binds the views. Both tasks post the shared order group id and deliver their results on the
 * main thread after onCreate has returned, so the views bound in initView are ready by then. A
 * share response fills fields that the share dialog's button later puts into the ShareActivity
 * intent.
 */
package com.norralin.mall.view.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.gooddetail.ShareActivity;
import com.norralin.mall.view.activity.personal.MyOrdersActivity;
import com.norralin.mall.view.adapterview.HotRecommendedAdapter;
import com.norralin.mall.view.customview.MyGridView;
import com.norralin.mall.util.CodeException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back icon and both buttons, dispatching on the view id in
 * onClick.
 */
public class OrderOverActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	/**
	 * True for a paid order; it decides the screen texts, what each button does and whether the
	 * gift request is sent at all.
	 */
	private boolean isSuccess;

	private ImageView icon;
	private TextView status_info, status_info1, btn_left, btn_right;

	private MyGridView grid_view_hot;
	private ArrayList<Product> productList;

	private String groupId, fromType;

	LayoutInflater inflater;
	private View view;
	/**
	 * These four are filled only from a resCode "3" gift response and read when the share dialog's
	 * button is pressed; they stay null otherwise.
	 */
	private String shareTitle = null;
	private String shareContent = null;
	private String shareImage = null;
	private String shareUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		// The fallback is the field's own default, false, so a missing extra shows the failure
		// screen.
		isSuccess = getIntent().getBooleanExtra("ORDER_STATUS",
				isSuccess);
		groupId = getIntent().getStringExtra("ORDER_GROUPID");
		fromType = getIntent().getStringExtra("FROMTYPE");
		view = inflater.inflate(R.layout.activity_order_over, null);
		setContentView(view);
		// The product grid loads for both outcomes; the gift lookup runs only after a successful
		// payment.
		new getProductList().execute();
		if (isSuccess) {
			new getGiftInfo().execute();
		}
		// Views are bound after the tasks start, which works because onPostExecute cannot run on
		// the main thread before onCreate returns.
		initView();

	}

	private void initView() {
		icon = (ImageView) view.findViewById(R.id.icon_image);

		status_info = (TextView) view.findViewById(R.id.status_info);

		status_info1 = (TextView) view.findViewById(R.id.status_info1);
		btn_left = (TextView) view.findViewById(R.id.btn_left);
		btn_right = (TextView) view.findViewById(R.id.btn_right);
		// The layout's own texts serve the success case; only failure rewrites the icon, both
		// texts and both button labels.
		if (!isSuccess) {
			icon.setBackgroundResource(R.drawable.pay_fail_icon);
			status_info.setText(getResources()
					.getString(R.string.cash_fail_info));
			status_info1.setText(getResources().getString(
					R.string.cash_fail_info1));
			btn_left.setText(getResources().getString(R.string.cash_payagain));
			btn_right.setText(getResources().getString(R.string.look_order));
		}
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		grid_view_hot = (MyGridView) view.findViewById(R.id.grid_view_hot);
	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.img_back: {
			finish();
			break;
		}
		case R.id.btn_left: {
			if (isSuccess) {
				Intent intent = new Intent(this, MyOrdersActivity.class);
				// fromType "1" opens the order list at index 1, while null or any other value
				// opens index 2; the null check comes first so a missing extra does not throw.
				if (fromType != null && fromType.equals("1")) {
					intent.putExtra("index", 1);
				} else {
					intent.putExtra("index", 2);
				}
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		}
		// On success this returns to the main screen; on failure it opens the order list at index
		// 1.
		case R.id.btn_right: {
			if (isSuccess) {
				AllOrderFragment.jumpMainActivity(OrderOverActivity.this);
				finish();
			} else {
				Intent intent = new Intent(this, MyOrdersActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				finish();
			}
			break;
		}
		default:
			break;
		}

	}

	public class getGiftInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A CodeException is only logged and leaves the result null, which onPostExecute
			// ignores.
			String rsp = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("groupId", groupId);
				map.put("version", "1");
				rsp = BaseNetController.request("https://www.shop.example/user/order/gift",
						"POST", null, map);

			} catch (CodeException e) {
				e.printStackTrace();
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					String resCode = json.getString("resCode");
					// resCode "2" means a gift whose dialog jumps to a page chosen by type and the
					// optional productId; "3" means a share prompt; any other code shows nothing.
					if (resCode.equals("2")) {
						JSONObject data = json.getJSONObject("data");
						String type = data.getString("type");
						String remark = data.getString("remark");
						String title = data.getString("title");
						String productId = null;
						if (data.has("productId"))
							productId = data.getString("productId");

						// No dialog once the screen has been left.
						if (!isFinishing()) {
							showDialog(type, remark, title, productId);
						}
						// This local broadcast is sent whether or not the dialog was shown.
						Intent intent = new Intent(
								"android.intent.action.PERSONAL_DETAILS_CHANGED");
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(intent);
					} else if (resCode.equals("3")) {
						JSONObject data = json.getJSONObject("data");
						String remark = data.getString("remark");
						String title = data.getString("title");
						// Kept in fields rather than passed along, because the share dialog's
						// click listener reads them later.
						shareTitle = data.getString("shareTitle");
						shareContent = data.getString("shareContent");
						shareImage = data.getString("shareImage");
						shareUrl = data.getString("shareUrl");
						if (!isFinishing()) {
							showDialog(remark, title);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class getProductList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String rsp = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("groupId", groupId);
				rsp = BaseNetController.request(
						"https://www.shop.example/app/order-group/related", "POST",
						null, map);
			} catch (CodeException e) {
				e.printStackTrace();
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Only the data array is parsed; the TypeToken gives Gson the generic list
					// type, which a plain class literal cannot express.
					String data = json.getJSONArray("data").toString();
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<Product>>() {
					}.getType();
					ArrayList<Product> product = gson.fromJson(data, type);
					productList = product;
					// A missing data array throws before this line, leaving the grid without an
					// adapter.
					grid_view_hot.setAdapter(new HotRecommendedAdapter(
							OrderOverActivity.this, OrderOverActivity.this,
							productList));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 赠送礼品的弹出框
	 */
	public void showDialog(final String type, String remark, String title,
			final String productId) {
		// Builds the gift dialog; the custom layout is set on the window after show(), and
		// clearing the two flags lets the dialog window take focus and input-method focus.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();

		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_over_gift);

		TextView cancelBtn = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				roleDia.dismiss();
			}
		});

		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_sure);

		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				roleDia.dismiss();
				// The ternary yields productId unchanged, so a gift without productId passes null.
				IndexFragment.jumpPage(mContext, type,
						productId == null ? null : productId, null);
			}
		});

		TextView title_tv = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_title);

		// A null or empty title falls back to a generic hint string.
		if (TextUtils.isEmpty(title)) {
			title_tv.setText(R.string.message_hint);
		} else {
			title_tv.setText(title);
		}

		TextView tv_content = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_content);
		tv_content.setText(remark);
	}

	/**
	 * 分享的弹出框
	 */
	public void showDialog(String remark, String title) {
		// Same layout as the gift dialog, but with the cancel button hidden, so the confirm button
		// or a touch outside are the only ways to close it.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();

		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_over_gift);

		TextView cancelBtn = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_cancel);
		cancelBtn.setVisibility(View.GONE);

		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_sure);

		sureBtn.setText("分享赢好礼");
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				roleDia.dismiss();
				// The share fields come from the same response that opened this dialog; the group
				// id is passed along as well.
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("imagePath", shareImage);
				intent.putExtra("shareTitle", shareTitle);
				intent.putExtra("shareContent", shareContent);
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("OVER_GROUP_ID", groupId);
				startActivity(intent);
			}
		});

		TextView title_tv = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_title);

		if (TextUtils.isEmpty(title)) {
			title_tv.setText(R.string.message_hint);
		} else {
			title_tv.setText(title);
		}

		TextView tv_content = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_content);
		tv_content.setText(remark);
	}

	/**
	 * Only forwards to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
