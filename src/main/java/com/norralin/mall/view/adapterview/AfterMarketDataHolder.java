/*
 * Fills one row of the after-sale order list from an AfterMarket record. The row shows the seller
 * nickname, the status name, a nested one-row list of the ordered item, the product count, the
 * total price with part of it restyled, and the freight. onCreateView inflates and fills the row,
 * then stores its widgets in a ViewHolder. onUpdateView refills a recycled row from that holder in
 * the same order, so the two methods must stay in step. The status string decides which bottom
 * buttons show and whether cancel, ship or the static modify wires their clicks.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.norralin.mall.model.AfterMarket;
import com.norralin.mall.model.Order;
import com.norralin.mall.model.SalerInfo;
import com.norralin.mall.task.AfterMarketTask;
import com.norralin.mall.task.MerchantServerTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.main.AfterMarketDetailActivity;
import com.norralin.mall.view.activity.main.ReturnCheckInActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AfterMarketDataHolder extends DataHolder {
	/**
	 * Adapter for the nested single-item list; it is replaced on every create and update, so it
	 * always refers to the row bound last.
	 */
	private GenericAdapter mLvAdapter = null;
	/**
	 * Activity used for the seller task, the cancel dialog and the modify and ship screens, while
	 * the nested list's click uses the context argument instead.
	 */
	private Activity mActivity;

	public AfterMarketDataHolder(Object data, DisplayImageOptions[] options, Activity activity) {
		super(data, options);
		this.mActivity = activity;
	}

	/**
	 * Builds a fresh row; data must be an AfterMarket whose getOrder() is non-null, because the
	 * seller info, counts and money are read from it directly.
	 */
	@Override
	public View onCreateView(final Context context, int index, Object data) {
		final AfterMarket afterMarket = (AfterMarket) data;
		final Order order = afterMarket.getOrder();
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_all_order_item, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvItemAllOrderItemTitle);
		final SalerInfo salerInfo = order.getSalerInfo();
		// With no seller info the title keeps the layout's own text; onUpdateView clears it
		// instead.
		if (salerInfo != null) {
			tvTitle.setText(salerInfo.getNickName());
			salerInfo.getQq();
		}
		Button btnQQ = (Button) view.findViewById(R.id.btnItemAllOrderItemQQ);
		// QQ按钮监听事件
		btnQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener is attached whether or not there is seller info, so the click
				// itself checks and does nothing without it.
				if (salerInfo == null) {
					return;
				}
				// QQ跳转
				MerchantServerTask mst = new MerchantServerTask(salerInfo.getId(), null, "1", mActivity);
				mst.execute("");
			}
		});
		TextView tvState = (TextView) view.findViewById(R.id.tvItemAllOrderItemState);

		tvState.setText(afterMarket.getStatusName());

		ListViewForScrollView lv = (ListViewForScrollView) view.findViewById(R.id.lvItemAllOrderItem);
		// The nested list always holds exactly one holder, the after-sale's order item, so any tap
		// on it opens the same detail screen.
		mLvAdapter = new GenericAdapter(context);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		holders.add(new OrderItemDataHolder(afterMarket.getOrderItem(), null));
		mLvAdapter.setDataHolders(holders);
		lv.setAdapter(mLvAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				Intent intent = new Intent(context, AfterMarketDetailActivity.class);
				// The extra is keyed ORDERID but carries the order item id, not the after-sale id.
				intent.putExtra("ORDERID", afterMarket.getOrderItemId());
				context.startActivity(intent);		
			}
		});

		TextView tvRefund = (TextView) view.findViewById(R.id.tvItemAllOrderItemRefundState);
		View line = view.findViewById(R.id.lineItemAllOrderItemType);

		RelativeLayout rlBottom = (RelativeLayout) view.findViewById(R.id.rlItemAllOrder);
		RelativeLayout rlBottomButton = (RelativeLayout) view.findViewById(R.id.rlItemAllOrderBtn);
		View lineBottom = view.findViewById(R.id.lineItemAllOrderBtn);
		TextView tvBottomNum = (TextView) view.findViewById(R.id.tvItemAllOrderTotal);
		// Replaces the {0} placeholder in the count template with the order's product number.
		tvBottomNum.setText(context.getString(R.string.my_order_bottom_good_num).replace("{0}",
				"" + order.getProductNum()));
		TextView tvBottomPrice = (TextView) view.findViewById(R.id.tvItemAllOrderPrice);
		tvBottomPrice.setText(context.getString(R.string.my_order_group_rmb) + order.getTotalMoney());
		// The text is read back from the view so the span indices match exactly what the TextView
		// shows.
		String priceTotal = String.valueOf(tvBottomPrice.getText());
		ColorStateList colorList = context.getResources().getColorStateList(R.color.my_order_item_selected_text_color);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(priceTotal);
		// Restyles characters from index 1 up to, but not including, the first dot, using the
		// title-height size and the selected color; index 0 is left as is. For a seven-character
		// text with its dot at index 4, characters 1 to 3 change. With no dot indexOf gives -1,
		// and a dot at index 0 fails the > 0 test too, so no span is set.
		if (priceTotal.length() > 1) {
			if (priceTotal.indexOf(".") > 0) {
				spanBuilder.setSpan(
						new TextAppearanceSpan(null, 0, context.getResources().getDimensionPixelSize(
								R.dimen.my_order_item_title_height), colorList, null), 1, priceTotal.indexOf("."),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		// The span only shows once the builder replaces the plain text set above.
		tvBottomPrice.setText(spanBuilder);
		TextView tvBottomShip = (TextView) view.findViewById(R.id.tvItemAllOrderShip);
		tvBottomShip.setText(context.getString(R.string.my_order_group_rmb) + order.getFreight());

		Button btnThird = (Button) view.findViewById(R.id.btnItemAllOrderBtnThird);
		btnThird.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Button btnSecond = (Button) view.findViewById(R.id.btnItemAllOrderBtnSecond);
		btnSecond.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The summary block is hidden on every row, whatever the status.
		rlBottom.setVisibility(View.GONE);

		// Upper amount passed to the modify screen: unit price times quantity plus freight, e.g.
		// 20 x 3 + 5 = 65.0, which the string concatenation below sends as "65.0".
		double max_Price = afterMarket.getOrderItem().getPrice() * afterMarket.getOrderItem().getQuantity() + order.getFreight();
		
		String afterStatus = afterMarket.getStatus();
		
		// The literal is the receiver of equals, so a null status falls through every test into
		// the final else without throwing. SELLER_CHECK shows only the cancel button.
		if ("SELLER_CHECK".equals(afterStatus)) {
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_cancel);
			btnSecond.setVisibility(View.GONE);
			
			cancel(btnThird, afterMarket.getId());
		} else if ("SELLER_CANCEL".equals(afterStatus)) {
			// SELLER_CANCEL offers both modify and cancel.
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_cancel);
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.aftermarket_btn_modify);
			modify(btnSecond, mActivity, "1", afterMarket.getOrderItemId(), max_Price + "", order.getOrderStatus());
			
			cancel(btnThird, afterMarket.getId());
		} else if ("SELLER_CANCEL_SEC".equals(afterStatus)) {
			// SELLER_CANCEL_SEC reuses the third button for modify, so that button is relabelled
			// and no cancel is wired.
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_modify);
			btnSecond.setVisibility(View.GONE);
			modify(btnThird, mActivity, "1", afterMarket.getOrderItemId(), max_Price + "", order.getOrderStatus());
			
		} else if ("SELLER_SEND_ADDR".equals(afterStatus)) {
			// SELLER_SEND_ADDR offers ship, which is given the order item's id, and cancel, which
			// is given the after-sale id.
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_cancel);
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.aftermarket_btn_ship);
			ship(btnSecond, afterMarket.getOrderItem().getId());
			cancel(btnThird, afterMarket.getId());
		} else {
			// Any other status hides both buttons.
			btnSecond.setVisibility(View.GONE);
			btnThird.setVisibility(View.GONE);
		}

		// Widgets are stored in this exact order and onUpdateView reads them back by index 0 to
		// 13, so both must change together.
		ViewHolder viewHolder = new ViewHolder(tvTitle, btnQQ, tvState, lv, tvRefund, line, rlBottom, rlBottomButton,
				tvBottomNum, tvBottomPrice, tvBottomShip, btnThird, btnSecond, lineBottom);
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Rebinds a recycled row. Every text, the nested adapter and each listener is set again,
	 * because the views still hold whatever the previous record put there.
	 */
	@Override
	public void onUpdateView(final Context context, int index, View view, Object data) {
		final AfterMarket afterMarket = (AfterMarket) data;
		final Order order = afterMarket.getOrder();
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		TextView tvTitle = (TextView) viewHolder.getParams()[0];
		final SalerInfo salerInfo = order.getSalerInfo();
		if (salerInfo != null) {
			tvTitle.setText(salerInfo.getNickName());
			salerInfo.getQq();
		} else {
			// Cleared so a reused row does not keep the previous seller's nickname.
			tvTitle.setText("");
		}
		Button btnQQ = (Button) viewHolder.getParams()[1];
		// QQ按钮监听事件
		btnQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (salerInfo == null) {
					return;
				}
				// QQ跳转
				MerchantServerTask mst = new MerchantServerTask(salerInfo.getId(), null, "1", mActivity);
				mst.execute("");
			}
		});

		TextView tvState = (TextView) viewHolder.getParams()[2];
		tvState.setText(afterMarket.getStatusName());
		ListViewForScrollView lv = (ListViewForScrollView) viewHolder.getParams()[3];

		mLvAdapter = new GenericAdapter(context);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		holders.add(new OrderItemDataHolder(afterMarket.getOrderItem(), null));
		mLvAdapter.setDataHolders(holders);
		lv.setAdapter(mLvAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				Intent intent = new Intent(context, AfterMarketDetailActivity.class);
				intent.putExtra("ORDERID", afterMarket.getOrderItemId());
				context.startActivity(intent);
			}
		});

		TextView tvRefund = (TextView) viewHolder.getParams()[4];
		View line = viewHolder.getParams()[5];

		RelativeLayout rlBottom = (RelativeLayout) viewHolder.getParams()[6];
		RelativeLayout rlBottomButton = (RelativeLayout) viewHolder.getParams()[7];
		// lineBottom was the last constructor argument, hence index 13 even though it is read
		// before index 8.
		View lineBottom = viewHolder.getParams()[13];

		TextView tvBottomNum = (TextView) viewHolder.getParams()[8];
		tvBottomNum.setText(context.getString(R.string.my_order_bottom_good_num).replace("{0}",
				"" + order.getProductNum()));
		TextView tvBottomPrice = (TextView) viewHolder.getParams()[9];
		tvBottomPrice.setText(context.getString(R.string.my_order_group_rmb) + order.getTotalMoney());
		String priceTotal = String.valueOf(tvBottomPrice.getText());
		ColorStateList colorList = context.getResources().getColorStateList(R.color.my_order_item_selected_text_color);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(priceTotal);
		if (priceTotal.length() > 1) {
			if (priceTotal.indexOf(".") > 0) {
				spanBuilder.setSpan(
						new TextAppearanceSpan(null, 0, context.getResources().getDimensionPixelSize(
								R.dimen.my_order_item_title_height), colorList, null), 1, priceTotal.indexOf("."),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		tvBottomPrice.setText(spanBuilder);
		TextView tvBottomShip = (TextView) viewHolder.getParams()[10];
		tvBottomShip.setText(context.getString(R.string.my_order_group_rmb) + order.getFreight());

		Button btnThird = (Button) viewHolder.getParams()[11];
		Button btnSecond = (Button) viewHolder.getParams()[12];
		rlBottom.setVisibility(View.GONE);

		double max_Price = afterMarket.getOrderItem().getPrice() * afterMarket.getOrderItem().getQuantity() + order.getFreight();
	
		String afterStatus = afterMarket.getStatus();
		
		// Each branch sets the visibility of both buttons itself, so a reused row never keeps a
		// button shown for an earlier status.
		if ("SELLER_CHECK".equals(afterStatus)) {
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_cancel);
			btnSecond.setVisibility(View.GONE);
			
			cancel(btnThird, afterMarket.getId());
		} else if ("SELLER_CANCEL".equals(afterStatus)) {
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_cancel);
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.aftermarket_btn_modify);
			modify(btnSecond, mActivity, "1", afterMarket.getOrderItemId(), max_Price + "", order.getOrderStatus());
			
			cancel(btnThird, afterMarket.getId());
		} else if ("SELLER_CANCEL_SEC".equals(afterStatus)) {
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_modify);
			btnSecond.setVisibility(View.GONE);
			modify(btnThird, mActivity, "1", afterMarket.getOrderItemId(), max_Price + "", order.getOrderStatus());
			
		} else if ("SELLER_SEND_ADDR".equals(afterStatus)) {
			btnThird.setVisibility(View.VISIBLE);
			btnThird.setText(R.string.aftermarket_btn_cancel);
			btnSecond.setVisibility(View.VISIBLE);
			btnSecond.setText(R.string.aftermarket_btn_ship);
			ship(btnSecond, afterMarket.getOrderItem().getId());
			cancel(btnThird, afterMarket.getId());
		} else {
			btnSecond.setVisibility(View.GONE);
			btnThird.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Makes the button open a confirmation dialog with the is_cancel_after message; the
	 * AfterMarketTask, built with the after-sale id and the action CANCEL_APPLY, is handed to the
	 * dialog rather than run here.
	 */
	private void cancel(final Button btn, final String id) {
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.getInstance(mActivity).showDialogAfter(mActivity, R.string.is_cancel_after, new AfterMarketTask(mActivity, id, "CANCEL_APPLY", false));
			}
		});
	}
	
	/**
	 * Static, so it needs no holder instance. Values are captured when the listener is set, so a
	 * click sends the data from that bind. Opens AfterMarketActivity with the order item id, type,
	 * price limit and order status as string extras under these exact keys.
	 */
	public static void modify(final View btn, final Activity activity, final String type,
			final String orderItemId, final String maxPrice, final String orderStatus) {
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ints = new Intent(activity, AfterMarketActivity.class);
				ints.putExtra("orderItemId", orderItemId);
				ints.putExtra("type", type);
				ints.putExtra("price", maxPrice);
				ints.putExtra("orderStatus", orderStatus);
				activity.startActivity(ints);
			}
		});
	}
	
	/**
	 * Opens ReturnCheckInActivity with the given id under the ORDERID key; the caller passes the
	 * order item's id.
	 */
	private void ship(final Button btn, final String id) {
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ReturnCheckInActivity.class);
				intent.putExtra("ORDERID", id);
				mActivity.startActivity(intent);
			}
		});
	}
	
	public static void confirm(final Button btn) {
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
}
