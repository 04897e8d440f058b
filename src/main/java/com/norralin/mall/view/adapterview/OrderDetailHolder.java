/*
 * Builds and refreshes the per-seller block of an order detail screen for one Order. The block
 * shows the seller nickname, buttons that reach the seller through MerchantServerTask or a phone
 * call, and a nested list of the order's items. onCreateView inflates the block, wires the
 * listeners, fills the nested list and stores eleven views in a ViewHolder tag. onUpdateView reads
 * those views back by index and repeats the same wiring for the new order. The constructor flags
 * fix the layout: isOrderDetail swaps the two buttons for a contact bar, and isAfterDetail,
 * together with the order status, decides the flag each item row gets.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.Order;
import com.norralin.mall.model.SalerInfo;
import com.norralin.mall.task.MerchantServerTask;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailHolder extends DataHolder {

	/**
	 * A new GenericAdapter replaces it on every create and update, so it only refers to the
	 * adapter of the row drawn last.
	 */
	private GenericAdapter mLvAdapter = null;
	/**
	 * When true, the delivery, coupon and remark rows and both buttons are hidden, and the contact
	 * bar is shown with the same two actions on its left and right halves.
	 */
	private boolean isOrderDetail;
	private boolean isAfterDetail;
	/**
	 * Passed to MerchantServerTask and to every OrderItemDetailHolder.
	 */
	private Activity activity;

	public OrderDetailHolder(Object data,
			DisplayImageOptions[] displayImageOptions, boolean isOrderDetail, boolean isAfterDetail, Activity activity) {
		super(data, displayImageOptions);
		this.isOrderDetail = isOrderDetail;
		this.isAfterDetail = isAfterDetail;
		this.activity = activity;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		final Order order = (Order) data;
		View view = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvItemAllOrderItemTitle);
		// Captured as final so the click listeners can read it; a null seller leaves the title as
		// inflated and makes the seller button do nothing.
		final SalerInfo salerInfo = order.getSalerInfo();
		if(salerInfo!=null){
			tvTitle.setText(salerInfo.getNickName());
			salerInfo.getQq();
		}
		
		Button btnQQ = (Button) view.findViewById(R.id.btnItemAllOrderItemQQ);
		btnQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (salerInfo == null) return;
				// Starts the seller contact task with the seller's id; nothing runs when there is
				// no seller.
				new MerchantServerTask(salerInfo.getId(), null, "1", activity).execute("");
				
			}
		});
		Button btnPhone = (Button) view.findViewById(R.id.btnItemAllOrderItemPhone);
		btnPhone.setVisibility(View.VISIBLE);
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// The number is read from the order at click time rather than from the captured
				// salerInfo; a null or empty number shows the my_order_no_phone toast instead of
				// calling.
				String number = order.getSalerInfo() == null ? null : order.getSalerInfo().getMobileNumber();
				if (number == null || number.equals("")) {
					ToastManager.showShort(context, R.string.my_order_no_phone);
				} else {
					// ACTION_CALL places the call directly, which Android permits only when the
					// app holds the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					context.startActivity(intent);
				}
			}
		});
		TextView tvState = (TextView) view.findViewById(R.id.tvItemAllOrderItemState);
		ListViewForScrollView lv = (ListViewForScrollView) view.findViewById(R.id.lvItemAllOrderItem);
		mLvAdapter = new GenericAdapter(context);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		// One OrderItemDetailHolder per item; getOrderItemList, getOrderStatus and getFreight must
		// not be null, since size, equals and doubleValue are called on them.
		for (int i = 0; i < order.getOrderItemList().size(); i++) {
			// The boolean argument is false for NOT_PAID or DROP orders or whenever isAfterDetail
			// is set, and true otherwise; e.g. status "PAID" with isAfterDetail false gives true.
			if (order.getOrderStatus().equals("NOT_PAID") || isAfterDetail || order.getOrderStatus().equals("DROP")) {
				// Each item holder receives the whole order's freight as a double.
				holders.add(new OrderItemDetailHolder(order.getOrderItemList().get(i), null, false, order.getFreight().doubleValue(), order.getOrderStatus(), activity));
			}else{
				holders.add(new OrderItemDetailHolder(order.getOrderItemList().get(i), null, true, order.getFreight().doubleValue(), order.getOrderStatus(), activity));
			}
			
		}
		mLvAdapter.setDataHolders(holders);
		lv.setAdapter(mLvAdapter);

		RelativeLayout rl_delivery_way = (RelativeLayout) view.findViewById(R.id.rl_delivery_way);
		RelativeLayout rl_coupon_bg = (RelativeLayout) view.findViewById(R.id.rl_coupon_bg);
		RelativeLayout remark_bg = (RelativeLayout) view.findViewById(R.id.remark_bg);

		LinearLayout ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact_bg);
		LinearLayout ll_contact_left = (LinearLayout) view.findViewById(R.id.ll_contact_left);
		LinearLayout ll_contact_right = (LinearLayout) view.findViewById(R.id.ll_contact_right);
		
		// Both buttons already have listeners but are hidden here; the contact bar halves get the
		// same seller-task and phone-call logic instead.
		if (isOrderDetail) {
			rl_delivery_way.setVisibility(View.GONE);
			rl_coupon_bg.setVisibility(View.GONE);
			remark_bg.setVisibility(View.GONE);
			ll_contact.setVisibility(View.VISIBLE);
			btnQQ.setVisibility(View.GONE);
			btnPhone.setVisibility(View.GONE);
			ll_contact_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (salerInfo == null) return;
					new MerchantServerTask(salerInfo.getId(), null, "1",  activity).execute("");
				}
			});

			ll_contact_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String number = order.getSalerInfo() == null ? null : order.getSalerInfo().getMobileNumber();
					if (number == null || number.equals("")) {
						ToastManager.showShort(context, R.string.my_order_no_phone);
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						context.startActivity(intent);
					}
				}
			});
		}

		// The holder order is title, seller button, phone button, state text, item list, delivery
		// row, coupon row, remark row, contact bar, then its left and right halves; onUpdateView
		// reads indices 0 to 10 in this order.
		ViewHolder viewHolder = new ViewHolder(tvTitle, btnQQ, btnPhone, tvState, lv, rl_delivery_way, rl_coupon_bg, remark_bg, ll_contact, ll_contact_left, ll_contact_right);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		final Order order = (Order) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		TextView tvTitle = (TextView) viewHolder.getParams()[0];
		final SalerInfo salerInfo = order.getSalerInfo(); 
		if(salerInfo!=null){
			tvTitle.setText(salerInfo.getNickName());
			salerInfo.getQq();
		} else {
			// Cleared because the view passed in may still show another order's seller name.
			tvTitle.setText("");
		}
		
		Button btnQQ = (Button) viewHolder.getParams()[1];
		// Listeners are set again so clicks act on this order and seller, not on the ones captured
		// when the view was built.
		btnQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (salerInfo == null) return;
				new MerchantServerTask(salerInfo.getId(), null, "1", activity).execute("");
				
			}
		});
		
		Button btnPhone = (Button) viewHolder.getParams()[2];
		// Made visible on each update so the button shows again unless isOrderDetail hides it
		// below.
		btnPhone.setVisibility(View.VISIBLE);
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				String number = order.getSalerInfo() == null ? null : order.getSalerInfo().getMobileNumber();
				if (number == null || number.equals("")) {
					ToastManager.showShort(context, R.string.my_order_no_phone);
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					context.startActivity(intent);
				}
			}
		});
		TextView tvState = (TextView) viewHolder.getParams()[3];
		ListViewForScrollView lv = (ListViewForScrollView) viewHolder.getParams()[4];
		// A fresh adapter and holder list are built on every update, so the nested list always
		// reflects this order's items.
		mLvAdapter = new GenericAdapter(context);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		for (int i = 0; i < order.getOrderItemList().size(); i++) {
			if (order.getOrderStatus().equals("NOT_PAID") || isAfterDetail || order.getOrderStatus().equals("DROP")) {
				holders.add(new OrderItemDetailHolder(order.getOrderItemList().get(i), null, false, order.getFreight().doubleValue(), order.getOrderStatus(), activity));
			}else{
				holders.add(new OrderItemDetailHolder(order.getOrderItemList().get(i), null, true, order.getFreight().doubleValue(), order.getOrderStatus(), activity));
			}
		}
		mLvAdapter.setDataHolders(holders);
		lv.setAdapter(mLvAdapter);

		RelativeLayout rl_delivery_way = (RelativeLayout) viewHolder.getParams()[5];


		RelativeLayout rl_coupon_bg = (RelativeLayout) viewHolder.getParams()[6];
		RelativeLayout remark_bg = (RelativeLayout) viewHolder.getParams()[7];


		LinearLayout ll_contact = (LinearLayout) viewHolder.getParams()[8];
		LinearLayout ll_contact_left = (LinearLayout) viewHolder.getParams()[9];
		LinearLayout ll_contact_right = (LinearLayout) viewHolder.getParams()[10];
		// Same layout switch and contact actions as in onCreateView, but bound to this update's
		// order and seller.
		if (isOrderDetail) {
			rl_delivery_way.setVisibility(View.GONE);
			rl_coupon_bg.setVisibility(View.GONE);
			remark_bg.setVisibility(View.GONE);
			ll_contact.setVisibility(View.VISIBLE);
			btnQQ.setVisibility(View.GONE);
			btnPhone.setVisibility(View.GONE);
			ll_contact_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (salerInfo == null) return;
					new MerchantServerTask(salerInfo.getId(), null, "1",  activity).execute("");
				}
			});

			ll_contact_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String number = order.getSalerInfo() == null ? null : order.getSalerInfo().getMobileNumber();
					if (number == null || number.equals("")) {
						ToastManager.showShort(context, R.string.my_order_no_phone);
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						context.startActivity(intent);
					}
				}
			});
		}

	}

}
