/*
 * Builds and rebinds one row of an order list: a seller header with a contact button, a nested
 * list of the order's items, item count, price and freight, and a status-driven pair of action
 * buttons. onCreateView inflates the row, binds it from the Order and tags the root with a
 * ViewHolder holding fourteen views in a fixed order; onUpdateView reads those views back by index
 * to rebind a recycled row, so both methods depend on that order. The order status chooses the
 * state label, which bottom sections show, and whether the buttons open logistics, confirm receipt
 * or delete the order. Each call replaces the shared mLvAdapter field, and the click handlers use
 * the Activity and outer adapter given to the constructor.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Order;
import com.norralin.mall.model.OrderItem;
import com.norralin.mall.model.SalerInfo;
import com.norralin.mall.task.MerchantServerTask;
import com.norralin.mall.task.OrderDeleteTask;
import com.norralin.mall.task.SettlementSubmitTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.main.OrderDetailActivity;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * DataHolder for one Order row; the order passed to the constructor goes to DataHolder, and each
 * view callback receives it again as its last argument.
 */
public class AllOrderItemDataHolder extends DataHolder {

	/**
	 * Starts the logistics screen, supplies strings and owns the dialogs and tasks launched from
	 * the row's buttons.
	 */
	private Activity mActivity;
	/**
	 * Nested item adapter; every create or update call replaces it, so it refers only to the row
	 * bound most recently.
	 */
	private GenericAdapter mLvAdapter;
	/**
	 * Adapter of the outer list that holds this row; it is handed, with the row position, to
	 * OrderDeleteTask.
	 */
	private GenericAdapter mLastAdapter;

	public AllOrderItemDataHolder(Object obj, DisplayImageOptions[] options, Activity activity, GenericAdapter genericAdapter) {
		super(obj, options);
		mActivity = activity;
		mLastAdapter = genericAdapter;
	}

	/**
	 * Inflates list_item_all_order_item with a null parent, binds every part from the order and
	 * tags the root with a ViewHolder so onUpdateView can rebind a recycled row without
	 * findViewById.
	 */
	@Override
	public View onCreateView(Context arg0, int arg1, Object arg2) {

		// The row object must be an Order; any other type throws ClassCastException here.
		final Order order = (Order) arg2;
		final Context context = arg0;

		// Copied into a final local so the delete listeners can capture this row's index.
		final int position = arg1;

		View view = LayoutInflater.from(arg0).inflate(R.layout.list_item_all_order_item, null);

		// title
		TextView tvTitle = (TextView) view.findViewById(R.id.tvItemAllOrderItemTitle);
		final SalerInfo salerInfo = order.getSalerInfo();
		String name = "";
		String qqNumber = "";
		// Without seller info the title keeps the text the layout inflated with; onUpdateView
		// instead sets it to the empty string.
		if (null != salerInfo) {
			name = salerInfo.getNickName();
			qqNumber = salerInfo.getQq();
			tvTitle.setText(name);
		}

		// qq
		Button btnQQ = (Button) view.findViewById(R.id.btnItemAllOrderItemQQ);
		btnQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener captured the seller info at bind time, so with none a tap does
				// nothing.
				if (null == salerInfo) {
					return;
				}
				// A new MerchantServerTask is built on every tap, with the seller id, a null
				// second argument and "1".
				MerchantServerTask serverTask = new MerchantServerTask(salerInfo.getId(), null, "1", mActivity);
				serverTask.execute("");
			}
		});

		// state
		TextView tvState = (TextView) view.findViewById(R.id.tvItemAllOrderItemState);
		// This string drives the branch chain below; a null or unrecognised status matches no
		// branch, leaving the default listeners and the layout's own visibility.
		String orderState = order.getOrderStatus();

		// lv
		ListViewForScrollView lv = (ListViewForScrollView) view.findViewById(R.id.lvItemAllOrderItem);
		// One OrderItemDataHolder per order item in list order, so a tap position on the nested
		// list indexes the same element of getOrderItemList(); an empty list gives an empty nested
		// list.
		mLvAdapter = new GenericAdapter(arg0);
		List<DataHolder> holders1 = new ArrayList<>();
		for (int i = 0; i < order.getOrderItemList().size(); i++) {
			holders1.add(new OrderItemDataHolder(order.getOrderItemList().get(i), null));
		}
		mLvAdapter.setDataHolders(holders1);
		lv.setAdapter(mLvAdapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				// The detail screen gets the tapped item's own order id under "ORDERID", not
				// order.getId().
				intent.putExtra("ORDERID", order.getOrderItemList().get(arg2).getOrderId());
				context.startActivity(intent);
			}
		});

		// refundstate
		TextView tvRefund = (TextView) view.findViewById(R.id.tvItemAllOrderItemRefundState);

		View line = view.findViewById(R.id.lineItemAllOrderItemType);

		// total
		RelativeLayout rlBottom = (RelativeLayout) view.findViewById(R.id.rlItemAllOrder);
		RelativeLayout rlBottomButton = (RelativeLayout) view.findViewById(R.id.rlItemAllOrderBtn);

		View lineBottom = view.findViewById(R.id.lineItemAllOrderBtn);

		TextView tvBottomNum = (TextView) view.findViewById(R.id.tvItemAllOrderTotal);
		// Fills the "{0}" placeholder of the count template with the product number, converted to
		// text by concatenation.
		tvBottomNum.setText(context.getString(R.string.my_order_bottom_good_num).replace("{0}", order.getProductNum() + ""));

		TextView tvBottomPrice = (TextView) view.findViewById(R.id.tvItemAllOrderPrice);
		// Currency string followed by the total; this text is read back below so span offsets
		// match exactly what is shown.
		tvBottomPrice.setText(context.getString(R.string.my_order_group_rmb) + order.getTotalMoney());

		String priceTotal = String.valueOf(tvBottomPrice.getText());
		ColorStateList titleColorList = context.getResources().getColorStateList(R.color.my_order_item_selected_text_color);
		SpannableStringBuilder titleSpan = new SpannableStringBuilder(priceTotal);
		// Styles index 1 up to, but not including, the first dot with the title size and colour,
		// leaving index 0 plain; a 7-char text with its dot at index 4 styles indices 1 to 3. With
		// no dot, indexOf gives -1 and no span is added.
		if (priceTotal.length() > 1 && priceTotal.indexOf(".") > 0) {

			TextAppearanceSpan titleTextAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, context.getResources().getDimensionPixelSize(R.dimen.my_order_item_title_height), titleColorList, null);

			// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the style, but
			// not text inserted at its start.
			titleSpan.setSpan(titleTextAppearanceSpan, 1, priceTotal.indexOf("."), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tvBottomPrice.setText(titleSpan);
		
		TextView tvBottomShip = (TextView) view.findViewById(R.id.tvItemAllOrderShip);
		tvBottomShip.setText(context.getString(R.string.my_order_group_rmb) + order.getFreight());

		// btnthird
		Button btnThird = (Button) view.findViewById(R.id.btnItemAllOrderBtnThird);
		// Default listener; setOnClickListener replaces any earlier one, so where a status branch
		// sets its own, the last one set is what a tap runs.
		btnThird.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// GenericActivity receives an Action carrying this order's id and the
				// "LogisticsDetailFragment" type, plus the logistics title.
				Intent intent = new Intent(mActivity, GenericActivity.class);
				Action action = new Action();
				action.setOrderId(order.getId());
				intent.putExtra("android.intent.extra.ACTION", action);
				intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
				action.setType("LogisticsDetailFragment");
				mActivity.startActivity(intent);
			}
		});

		// btnSecond
		Button btnSecond = (Button) view.findViewById(R.id.btnItemAllOrderBtnSecond);
		// Default confirm-receipt listener, kept only in states whose branch does not replace it.
		btnSecond.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog helper gets a SettlementSubmitTask for "CONFIRM_RECEIVER" on this
				// order, built at tap time, and the receipt confirmation prompt.
				DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new SettlementSubmitTask(mActivity, order.getId(), "CONFIRM_RECEIVER", false), mActivity.getString(R.string.is_receive_sure));
			}
		});

		// Unpaid orders hide the totals and buttons. A type "2" order in step "1" or "2" awaits its
		// deposit or balance; any other unpaid order awaits payment.
		if ("NOT_PAID".equals(orderState)) {
			if ("1".equals(order.getOrderType())) {
				tvState.setText(R.string.my_order_title_buyer_wait_pay);
			} else if ("2".equals(order.getOrderType())) {
				if ("1".equals(order.getStep())) {
					tvState.setText(R.string.my_order_title_buyer_pay_pre_deposit);
				} else if ("2".equals(order.getStep())) {
					tvState.setText(R.string.my_order_title_buyer_pay_pre_balance);
				} else {
					tvState.setText(R.string.my_order_title_buyer_wait_pay);
				}
			} else {
				tvState.setText(R.string.my_order_title_buyer_wait_pay);
			}
			rlBottom.setVisibility(View.GONE);
			rlBottomButton.setVisibility(View.GONE);
			lineBottom.setVisibility(View.GONE);
		} else if ("PAID".equals(orderState)) {

			tvState.setText(R.string.my_order_title_buyer_pay);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);
			// Among paid orders only type "3" shows the logistics button; for every paid order the
			// second button is hidden.
			if ("3".equals(order.getOrderType())) {
				btnThird.setVisibility(View.VISIBLE);
				btnThird.setText(R.string.my_order_btn_check_logistics);
				btnThird.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, GenericActivity.class);
						Action action = new Action();
						action.setOrderId(order.getId());
						action.setType("LogisticsDetailFragment");
						intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
						intent.putExtra("android.intent.extra.ACTION", action);
						mActivity.startActivity(intent);
					}
				});

			} else {
				btnThird.setVisibility(View.GONE);
			}

			btnSecond.setVisibility(View.GONE);

			lineBottom.setVisibility(View.VISIBLE);
		} else if ("SEND".equals(orderState)) {
			tvState.setText(R.string.my_order_title_seller_ship);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);

			// Only text and listener are set for btnThird here; its visibility stays as inflated.
			btnThird.setText(R.string.my_order_btn_check_logistics);
			btnThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, GenericActivity.class);
					Action action = new Action();
					action.setOrderId(order.getId());
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
					action.setType("LogisticsDetailFragment");
					mActivity.startActivity(intent);

				}
			});
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.my_order_btn_confirm_receipt);
			// Confirm receipt uses the selector1 background and color1 text, unlike the delete
			// style set in the SUCCESS branch.
			btnSecond.setBackgroundResource(R.drawable.waitpay_list_item_selector1);
			btnSecond.setTextColor(context.getResources().getColorStateList(R.color.waitpay_list_item_color1));

			btnSecond.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new SettlementSubmitTask(mActivity, order.getId(), "CONFIRM_RECEIVER", false), mActivity.getString(R.string.is_receive_sure));
				}
			});
			lineBottom.setVisibility(View.VISIBLE);
		} else if ("SUCCESS".equals(orderState)) {
			// Finished orders offer logistics on btnThird and delete on btnSecond.
			tvState.setText(R.string.my_order_title_transaction_finish);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.my_order_btn_check_logistics);
			btnThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, GenericActivity.class);
					Action action = new Action();
					action.setOrderId(order.getId());
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
					action.setType("LogisticsDetailFragment");
					mActivity.startActivity(intent);
				}
			});
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.my_order_btn_delete_order);
			btnSecond.setBackgroundResource(R.drawable.waitpay_list_item_selector);

			btnSecond.setTextColor(context.getResources().getColorStateList(R.color.waitpay_list_item_color_selector));

			btnSecond.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete task receives the order id plus the outer adapter and this row's
					// position, captured when the listener was set.
					DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new OrderDeleteTask(mActivity, order.getId(), mLastAdapter, position), mActivity.getString(R.string.my_order_btn_delete_order_confirm));

				}
			});

			lineBottom.setVisibility(View.VISIBLE);
		} else if ("DROP".equals(orderState)) {
			// Closed orders offer only delete, placed on btnThird while btnSecond is hidden.
			tvState.setText(R.string.my_order_title_transaction_close);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);

			btnThird.setVisibility(View.VISIBLE);
			btnSecond.setVisibility(View.GONE);
			btnThird.setText(R.string.my_order_btn_delete_order);
			btnThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new OrderDeleteTask(mActivity, order.getId(), mLastAdapter, position), mActivity.getString(R.string.my_order_btn_delete_order_confirm));

				}
			});
			lineBottom.setVisibility(View.VISIBLE);
		}
		// Runs after every branch, so the bottom divider ends GONE whichever status matched.
		lineBottom.setVisibility(View.GONE);

		// This argument order fixes the indexes onUpdateView reads, 0 for the title through 13 for
		// the bottom divider; reordering or inserting views here means changing every getParams
		// index there.
		ViewHolder viewHolder = new ViewHolder(tvTitle, btnQQ, tvState, lv, tvRefund, line, rlBottom, rlBottomButton, tvBottomNum, tvBottomPrice, tvBottomShip, btnThird, btnSecond, lineBottom);

		view.setTag(viewHolder);

		return view;
	}

	/**
	 * Rebinds a recycled row from its tagged ViewHolder; because the view still carries the
	 * previous order's text, listeners and visibility, each listener is set anew before the status
	 * switch.
	 */
	@Override
	public void onUpdateView(Context arg0, int arg1, View arg2, Object arg3) {
		final Order order = (Order) arg3;
		final Context context = arg0;

		final int position = arg1;

		View view = arg2;
		// Requires a view produced by onCreateView; a missing tag throws NullPointerException on
		// getParams(), another tag type ClassCastException.
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		// title
		TextView tvTitle = (TextView) viewHolder.getParams()[0];
		final SalerInfo salerInfo = order.getSalerInfo();
		String name = "";
		String qqNumber = "";
		// With no seller info the title is set to an empty name.
		if (null != salerInfo) {
			name = salerInfo.getNickName();
			qqNumber = salerInfo.getQq();
		}
		tvTitle.setText(name);

		// qq
		Button btnQQ = (Button) viewHolder.getParams()[1];

		// Re-registered so a tap reaches this order's seller, not the seller the recycled view
		// showed before.
		btnQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null == salerInfo) {
					return;
				}
				MerchantServerTask serverTask = new MerchantServerTask(salerInfo.getId(), null, "1", mActivity);
				serverTask.execute("");
			}
		});

		// state
		TextView tvState = (TextView) viewHolder.getParams()[2];
		// An unmatched status leaves the label and visibility from whatever order this view last
		// displayed.
		String orderState = order.getOrderStatus();

		// lv
		ListViewForScrollView lv = (ListViewForScrollView) viewHolder.getParams()[3];
		// The nested list gets a new adapter for this order's items; the previous adapter is
		// dropped with the old field value.
		mLvAdapter = new GenericAdapter(arg0);
		List<DataHolder> holders1 = new ArrayList<>();
		for (int i = 0; i < order.getOrderItemList().size(); i++) {
			holders1.add(new OrderItemDataHolder(order.getOrderItemList().get(i), null));
		}
		mLvAdapter.setDataHolders(holders1);
		lv.setAdapter(mLvAdapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("ORDERID", order.getOrderItemList().get(arg2).getOrderId());
				context.startActivity(intent);
			}
		});

		// refundstate
		TextView tvRefund = (TextView) viewHolder.getParams()[4];

		View line = viewHolder.getParams()[5];

		// total
		RelativeLayout rlBottom = (RelativeLayout) viewHolder.getParams()[6];
		RelativeLayout rlBottomButton = (RelativeLayout) viewHolder.getParams()[7];

		// Index 13 is read before 8; only the index has to match the ViewHolder order, not the
		// reading order.
		View lineBottom = viewHolder.getParams()[13];

		TextView tvBottomNum = (TextView) viewHolder.getParams()[8];
		tvBottomNum.setText(context.getString(R.string.my_order_bottom_good_num).replace("{0}", order.getProductNum() + ""));

		TextView tvBottomPrice = (TextView) viewHolder.getParams()[9];
		tvBottomPrice.setText(context.getString(R.string.my_order_group_rmb) + order.getTotalMoney());
		

		String priceTotal = String.valueOf(tvBottomPrice.getText());
		ColorStateList titleColorList = context.getResources().getColorStateList(R.color.my_order_item_selected_text_color);
		SpannableStringBuilder titleSpan = new SpannableStringBuilder(priceTotal);
		if (priceTotal.length() > 1 && priceTotal.indexOf(".") > 0) {

			TextAppearanceSpan titleTextAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, context.getResources().getDimensionPixelSize(R.dimen.my_order_item_title_height), titleColorList, null);

			// Same span rule as onCreateView: index 1 up to the first dot, when a dot exists past
			// index 0.
			titleSpan.setSpan(titleTextAppearanceSpan, 1, priceTotal.indexOf("."), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tvBottomPrice.setText(titleSpan);
		TextView tvBottomShip = (TextView) viewHolder.getParams()[10];
		tvBottomShip.setText(context.getString(R.string.my_order_group_rmb) + order.getFreight());
		// btnthird
		Button btnThird = (Button) viewHolder.getParams()[11];
		// Reset so a recycled button never keeps a listener bound to another order's id.
		btnThird.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, GenericActivity.class);
				Action action = new Action();
				action.setOrderId(order.getId());
				action.setType("LogisticsDetailFragment");

				intent.putExtra("android.intent.extra.ACTION", action);
				intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
				mActivity.startActivity(intent);
			}
		});

		// btnSecond
		Button btnSecond = (Button) viewHolder.getParams()[12];
		btnSecond.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new SettlementSubmitTask(mActivity, order.getId(), "CONFIRM_RECEIVER", false), mActivity.getString(R.string.is_receive_sure));
			}
		});

		// Same label choice as onCreateView, which also hides the totals and button bar for unpaid
		// orders.
		if ("NOT_PAID".equals(orderState)) {
			if ("1".equals(order.getOrderType())) {
				tvState.setText(R.string.my_order_title_buyer_wait_pay);
			} else if ("2".equals(order.getOrderType())) {
				if ("1".equals(order.getStep())) {
					tvState.setText(R.string.my_order_title_buyer_pay_pre_deposit);
				} else if ("2".equals(order.getStep())) {
					tvState.setText(R.string.my_order_title_buyer_pay_pre_balance);
				} else {
					tvState.setText(R.string.my_order_title_buyer_wait_pay);
				}
			} else {
				tvState.setText(R.string.my_order_title_buyer_wait_pay);
			}
			// Hiding the container also hides both buttons, whatever visibility a previous order
			// left on them.
			rlBottom.setVisibility(View.GONE);
			rlBottomButton.setVisibility(View.GONE);
			lineBottom.setVisibility(View.GONE);
		} else if ("PAID".equals(orderState)) {

			tvState.setText(R.string.my_order_title_buyer_pay);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);
			if ("3".equals(order.getOrderType())) {
				btnThird.setVisibility(View.VISIBLE);
				btnThird.setText(R.string.my_order_btn_check_logistics);
				btnThird.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, GenericActivity.class);
						Action action = new Action();
						action.setOrderId(order.getId());
						action.setType("LogisticsDetailFragment");
						intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
						intent.putExtra("android.intent.extra.ACTION", action);
						mActivity.startActivity(intent);
					}
				});

			} else {
				// Needed on a recycled view, which may still show btnThird from an earlier row.
				btnThird.setVisibility(View.GONE);
			}

			btnSecond.setVisibility(View.GONE);

			lineBottom.setVisibility(View.VISIBLE);
		} else if ("SEND".equals(orderState)) {
			tvState.setText(R.string.my_order_title_seller_ship);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);

			// Set visible because the recycled view may hold GONE from a paid order that was not
			// type "3".
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.my_order_btn_check_logistics);
			btnThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, GenericActivity.class);
					Action action = new Action();
					action.setOrderId(order.getId());
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
					action.setType("LogisticsDetailFragment");
					mActivity.startActivity(intent);

				}
			});
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.my_order_btn_confirm_receipt);
			btnSecond.setBackgroundResource(R.drawable.waitpay_list_item_selector1);
			btnSecond.setTextColor(context.getResources().getColorStateList(R.color.waitpay_list_item_color1));
			// Replaces the earlier listener set for this button; the dialog confirms receipt of
			// this order.
			btnSecond.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new SettlementSubmitTask(mActivity, order.getId(), "CONFIRM_RECEIVER", false), mActivity.getString(R.string.is_receive_sure));
				}
			});
			lineBottom.setVisibility(View.VISIBLE);
		} else if ("SUCCESS".equals(orderState)) {
			tvState.setText(R.string.my_order_title_transaction_finish);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);
			// Shown explicitly for the same reason: a prior paid row may have hidden it.
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.my_order_btn_check_logistics);
			btnThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, GenericActivity.class);
					Action action = new Action();
					action.setOrderId(order.getId());
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.tv_logistics_title));
					action.setType("LogisticsDetailFragment");
					mActivity.startActivity(intent);
				}
			});
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.my_order_btn_delete_order);
			btnSecond.setBackgroundResource(R.drawable.waitpay_list_item_selector);
			btnSecond.setTextColor(context.getResources().getColorStateList(R.color.waitpay_list_item_color_selector));
			btnSecond.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position captured here is this rebind's row index, which the delete task
					// pairs with the outer adapter.
					DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new OrderDeleteTask(mActivity, order.getId(), mLastAdapter, position), mActivity.getString(R.string.my_order_btn_delete_order_confirm));

				}
			});

			lineBottom.setVisibility(View.VISIBLE);
		} else if ("DROP".equals(orderState)) {
			tvState.setText(R.string.my_order_title_transaction_close);
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);

			btnThird.setVisibility(View.VISIBLE);
			btnSecond.setVisibility(View.GONE);
			// btnThird is relabelled as delete here; any later binding of this view sets its text
			// again in the branch that matches.
			btnThird.setText(R.string.my_order_btn_delete_order);
			btnThird.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.getInstance(mActivity).showGenericDialog(mActivity, new OrderDeleteTask(mActivity, order.getId(), mLastAdapter, position), mActivity.getString(R.string.my_order_btn_delete_order_confirm));

				}
			});
			lineBottom.setVisibility(View.VISIBLE);
		}
		// As in onCreateView, the bottom divider always ends GONE after the status branches.
		lineBottom.setVisibility(View.GONE);
	}
}
