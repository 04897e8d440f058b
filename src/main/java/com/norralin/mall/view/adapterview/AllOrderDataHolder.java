/*
 * Renders one order group per row of the all-orders list and wires its cancel and pay buttons.
 * onCreateView inflates a new row and onUpdateView rebinds a recycled one, and both run the same
 * steps. They fill a nested list with one AllOrderItemDataHolder per order, then derive a button
 * step string from the order type, the payment state, the first order's step and its balance
 * status. Next they set the texts, listeners and visibility. onCreateView packs eleven views into
 * a ViewHolder tag in a fixed order and onUpdateView reads them back by index, so the two must
 * stay in step.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Order;
import com.norralin.mall.model.OrderExtraModel;
import com.norralin.mall.model.OrderGroup;
import com.norralin.mall.model.PreOrder;
import com.norralin.mall.task.SettlementSubmitTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.main.CashierDeskActivity;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.util.DateUtilities;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 全部订单列表数据适配器
 */
public class AllOrderDataHolder extends DataHolder {

	/**
	 * Rebuilt on every onCreateView and onUpdateView call, so it holds only the adapter of the row
	 * bound last; each item holder receives the adapter made for its own row.
	 */
	private GenericAdapter lvAdapter = null;

	/**
	 * Activity passed to the item holders and used to start the cashier or confirm screens and to
	 * show the cancel dialog.
	 */
	private Activity mActivity;

	/**
	 * 全部订单列表数据适配器构造函数
	 * 
	 * @param data
	 *            对象对应的数据
	 * @param option
	 *            图片显示时的一些属性
	 */
	public AllOrderDataHolder(Object data, DisplayImageOptions[] option,
			Activity mActivity) {
		// Rows built here give their item holders null image options, whatever option this holder
		// received.
		super(data, option);
		this.mActivity = mActivity;
	}

	/**
	 * 创建View及设置内容在View上
	 * 
	 * @param context
	 * @param position
	 *            对应列表的选项位置
	 * @return 创建的View
	 */
	@Override
	public View onCreateView(final Context context, int position, Object data) {
		// The data is cast without a check, so this holder must only be given an OrderGroup.
		final OrderGroup orderGroup = (OrderGroup) data;
		// 转化为View
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_all_order, null);
		// 订单商品列表
		ListViewForScrollView lv = (ListViewForScrollView) view
				.findViewById(R.id.lvItemAllOrder);
		lvAdapter = new GenericAdapter(context);
		List<DataHolder> dataHolders = new ArrayList<DataHolder>();
		// One item holder per order in the group; an empty order list gives an empty nested list,
		// but the pre-sale branch below and the pay click still read the first order.
		for (int i = 0; i < orderGroup.getOrderList().size(); i++) {
			dataHolders.add(new AllOrderItemDataHolder(orderGroup
					.getOrderList().get(i), null, mActivity, lvAdapter));
		}
		lvAdapter.setDataHolders(dataHolders);
		lv.setAdapter(lvAdapter);
		// 按钮阶段，决定底部按钮的显示与行为
		String step = "0";
		// 预售信息
		RelativeLayout rlPre = (RelativeLayout) view
				.findViewById(R.id.rlItemAllOrderPre);
		TextView tvPre = (TextView) view.findViewById(R.id.tvItemAllOrderPreTime);
		// Order type 1 hides the pre-sale bar. Type 2 decides it below. Any other type keeps the
		// bar hidden.
		rlPre.setVisibility(View.GONE);
		if ("1".equals(orderGroup.getOrderType())) {// 普通商品
			rlPre.setVisibility(View.GONE);
		} else if ("2".equals(orderGroup.getOrderType())) {// 预售商品
			// 未支付时根据订单阶段和尾款状态确定按钮阶段
			if ("NOT_PAID".equals(orderGroup.getIsPay())) {
				// Only the first order's step and balance decide the pre-sale state, so the list
				// must be non-empty here.
				Order originOrder = orderGroup.getOrderList().get(0);
				if ("1".equals(originOrder.getStep())) {
					rlPre.setVisibility(View.GONE);
					// Step 1 means the deposit is still due: the pay button is relabelled for the
					// deposit and opens the cashier with the deposit amounts.
					step = "1";
				} else if ("2".equals(originOrder.getStep())) {
					PreOrder preOrder = originOrder.getBalance();
					rlPre.setVisibility(View.VISIBLE);
					// Each time is formatted with a four-digit year followed by 年, five characters
					// that substring(5) drops, so the text reads start month-day-time, a hyphen,
					// end month-day-time, then the balance-time suffix.
					tvPre.setText(DateUtilities.getFormatDate(
							new Date(preOrder.getPayStartTime()),
							"yyyy年MM月dd日HH:mm").substring(5)
							+ "-"
							+ DateUtilities.getFormatDate(
									new Date(preOrder.getPayEndTime()),
									"yyyy年MM月dd日HH:mm").substring(5)+
									context.getString(R.string.my_order_bottom_good_pre_balance_time));
					// Balance status 3, 4 and 5 map to button steps 2, 3 and 4; any other status
					// leaves the step at 0, which the pay button treats as a plain group payment.
					if ("3".equals(preOrder.getStatus())) {
						step = "2";
					} else if ("4".equals(preOrder.getStatus())) {
						step = "3";
					} else if ("5".equals(preOrder.getStatus())) {
						step = "4";
					}
				}
			} else {
				rlPre.setVisibility(View.GONE);
			}
		}
		// Copied into a final local so the click listeners below can capture it; each listener
		// keeps the step computed for this row at bind time.
		final String btnStep = step;
		// 底部商品数量、总价和运费、按钮布局
		RelativeLayout rlBottom = (RelativeLayout) view
				.findViewById(R.id.rlItemAllOrder);
		RelativeLayout rlBottomButton = (RelativeLayout) view
				.findViewById(R.id.rlItemAllOrderBtn);
		View lineBottom = view.findViewById(R.id.lineItemAllOrderBtn);
		// 商品数量
		TextView tvBottomNum = (TextView) view.findViewById(R.id.tvItemAllOrderTotal);
		// The {0} placeholder in the resource string is replaced by the group's product count.
		tvBottomNum.setText(context.getString(
				R.string.my_order_bottom_good_num).replace("{0}",
				"" + orderGroup.getProductNum()));
		// 总价
		TextView tvBottomPrice = (TextView) view.findViewById(R.id.tvItemAllOrderPrice);
		tvBottomPrice.setText(context.getString(R.string.my_order_group_rmb)
				+ orderGroup.getTotalMoney());
		// Reads back the text just set so the span below lines up with the price exactly as
		// displayed.
		String bottomPriceStr = String.valueOf(tvBottomPrice.getText());
		ColorStateList bottomTextColor = context.getResources()
				.getColorStateList(
						R.color.my_order_item_selected_text_color);
		SpannableStringBuilder bottomPriceBuilder = new SpannableStringBuilder(
				bottomPriceStr);
		// The span starts at index 1, which assumes a one-character currency prefix, and ends
		// before the first dot; with such a prefix, a text like X128.50 styles characters 1 to 3,
		// the integer part 128, at the title size and selected colour. Without a dot, or with a
		// one-character text, no span is set and the price stays plain.
		if(bottomPriceStr.length()>1&&bottomPriceStr.indexOf(".")>0)
			bottomPriceBuilder.setSpan(new TextAppearanceSpan(null,
				Typeface.NORMAL, context.getResources().getDimensionPixelSize(
				R.dimen.my_order_item_title_height), bottomTextColor, null), 1,
					bottomPriceStr.indexOf("."),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvBottomPrice.setText(bottomPriceBuilder);
		// 运费
		TextView tvBottomShip = (TextView) view.findViewById(R.id.tvItemAllOrderShip);
		tvBottomShip.setText(context.getString(R.string.my_order_group_rmb)
				+ orderGroup.getFreight());
		// 底部第三个按钮（取消订单）
		Button btnThird = (Button) view.findViewById(R.id.btnItemAllOrderBtnThird);
		btnThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Steps 2, 3 and 4 arise only for an unpaid pre-sale group in its balance stage,
				// so they get the pre-sale cancel prompt; steps 0 and 1 get the ordinary one.
				int msg = R.string.is_cancel_order;
				if ("3".equals(btnStep)
						|| "2"
								.equals(btnStep)
						|| "4"
								.equals(btnStep)) {
					msg = R.string.is_cancel_pre_order;
				}
				// The dialog is given a SettlementSubmitTask keyed by the group number with the
				// CANCEL_ORDERS action, along with the chosen prompt text.
				DialogUtils
						.getInstance(mActivity)
						.showGenericDialog(
								mActivity,
								new SettlementSubmitTask(mActivity,
										orderGroup.getGroupNum(),
										"CANCEL_ORDERS", false),
								mActivity.getString(msg));
			}
		});
		// 底部第二个按钮（支付）
		Button btnSecond = (Button) view
				.findViewById(R.id.btnItemAllOrderBtnSecond);
		btnSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Read before branching, so even the plain group payment path needs a non-empty
				// order list.
				Order originOrder = orderGroup.getOrderList().get(0);
				if ("1".equals(btnStep)) {// 支付定金
					Intent intent = new Intent(mActivity,
							CashierDeskActivity.class);
					intent.putExtra(
							"GROUPID",
							orderGroup.getId());// 提交时的总的ID
					intent.putExtra("ORDERID", orderGroup.getGroupNum());// 总的订单号
					// Deposit branch: the amounts come from the first order's deposit part and
					// FROMTYPE is 1; the balance branch below mirrors it with the balance part and
					// FROMTYPE 2.
					intent.putExtra("MONEY", originOrder.getDeposit()
							.getAmount());
					intent.putExtra("CRIDET", originOrder.getDeposit()
							.getCredits());
					intent.putExtra("BALANCE", originOrder.getDeposit()
							.getPurse());
					intent.putExtra("NABI", originOrder.getDeposit()
							.getGiftCard());
					intent.putExtra("FROMTYPE",
							"1");
					// COUPONAMOUNT is the sum of the business and mall discounts as a double, e.g.
					// 5.00 plus 3.50 gives 8.5; every cashier branch sends it.
					intent.putExtra(
							"COUPONAMOUNT",
							orderGroup.getBizDiscount()
									.add(orderGroup.getMallDiscount())
									.doubleValue());
					mActivity.startActivity(intent);
				} else if ("3".equals(btnStep)) {// 支付尾款
					Intent intent = new Intent(mActivity,
							CashierDeskActivity.class);
					intent.putExtra(
							"GROUPID",
							orderGroup.getId());// 提交时的总的ID
					intent.putExtra("ORDERID", orderGroup.getGroupNum());// 总的订单号
					intent.putExtra("MONEY", originOrder.getBalance()
							.getAmount());
					intent.putExtra("CRIDET", originOrder.getBalance()
							.getCredits());
					intent.putExtra("BALANCE", originOrder.getBalance()
							.getPurse());
					intent.putExtra("NABI", originOrder.getBalance()
							.getGiftCard());
					intent.putExtra("FROMTYPE",
							"2");
					intent.putExtra(
							"COUPONAMOUNT",
							orderGroup.getBizDiscount()
									.add(orderGroup.getMallDiscount())
									.doubleValue());
					mActivity.startActivity(intent);
				} else if ("4".equals(btnStep)) {// 进入尾款订单确认
					Intent intent = new Intent(mActivity,
							OrderConfirmActivity.class);
					intent.putExtra("PAY_FINAL",
							true);
					intent.putExtra("ORDERID",
							originOrder.getBalance().getOrderId());
					// A fresh OrderExtraModel is put in the shared static slot before the confirm
					// screen starts, replacing whatever an earlier flow left there.
					BaseNetController.extraModel = new OrderExtraModel();
					mActivity.startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity,
							CashierDeskActivity.class);
					intent.putExtra(
							"GROUPID",
							orderGroup.getId());
					intent.putExtra("ORDERID", orderGroup.getGroupNum());
					// The fallback branch, reached for steps 0 and 2, pays the whole group and
					// sends its amounts as strings, while the deposit and balance branches pass
					// the part values as returned.
					intent.putExtra("MONEY",
							String.valueOf(orderGroup.getAmount()));
					intent.putExtra("CRIDET",
							String.valueOf(orderGroup.getCredits()));
					intent.putExtra("BALANCE",
							String.valueOf(orderGroup.getPurse()));
					intent.putExtra("NABI",
							String.valueOf(orderGroup.getGiftCard()));
					intent.putExtra(
							"COUPONAMOUNT",
							orderGroup.getBizDiscount()
									.add(orderGroup.getMallDiscount())
									.doubleValue());
					// Order type 3 adds IS_BONDED_AREA; groups of any other type send no such
					// extra.
					if (orderGroup.getOrderType().equals("3"))
						intent.putExtra("IS_BONDED_AREA", true);
					mActivity.startActivity(intent);
				}
			}
		});
		// 未支付底部按钮显示状态
		if ("NOT_PAID".equals(orderGroup.getIsPay())) {
			// Unpaid groups show the totals bar, the button bar and the divider; step 2 hides the
			// pay button while the cancel button keeps its listener, and step 1 swaps in the
			// deposit label.
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);
			lineBottom.setVisibility(View.VISIBLE);
			// 活动商品判断
			if ("1".equals(btnStep)) {// 支付定金
				btnSecond.setVisibility(View.VISIBLE);
				btnSecond.setText(R.string.my_order_btn_pay_deposit);
			} else if ("2".equals(btnStep)) {
				btnSecond.setVisibility(View.GONE);
			} else {
				btnSecond.setVisibility(View.VISIBLE);
				btnSecond.setText(R.string.my_order_btn_pay);
			}
		} else {// 已支付底部按钮显示状态
			// Paid groups hide both bars and the divider, whatever the step.
			rlBottom.setVisibility(View.GONE);
			rlBottomButton.setVisibility(View.GONE);
			lineBottom.setVisibility(View.GONE);
		}
		// Runs after both branches, so the divider always ends hidden whatever the payment state
		// set above.
		lineBottom.setVisibility(View.GONE);
		// 将控件设置为Tag
		ViewHolder holder = new ViewHolder(lv, rlBottom, rlBottomButton,
				tvBottomNum, tvBottomPrice, tvBottomShip, btnThird,
				btnSecond, lineBottom,rlPre,tvPre);
		// Tag order is nested list, totals bar, button bar, count, price, freight, cancel button,
		// pay button, divider, pre-sale bar and pre-sale text, indices 0 to 10 as onUpdateView
		// reads them.
		view.setTag(holder);
		return view;
	}

	/**
	 * 更新内容显示
	 * 
	 * @param context
	 * @param position
	 *            对应列表的选项位置
	 * @param view
	 *            对应列表位置位置的View
	 */
	@Override
	public void onUpdateView(final Context context, int position, View view,
			Object m) {
		// Same cast rule as onCreateView; the view must be one that onCreateView built, since its
		// tag is read as a ViewHolder.
		final OrderGroup orderGroup = (OrderGroup) m;
		// 获取控件
		ViewHolder holder = (ViewHolder) view.getTag();
		ListViewForScrollView lv = (ListViewForScrollView) holder.getParams()[0];
		// A new adapter and new item holders replace the recycled row's nested list, so no order
		// from the previous group remains.
		lvAdapter = new GenericAdapter(context);
		List<DataHolder> dataHolders = new ArrayList<DataHolder>();
		for (int i = 0; i < orderGroup.getOrderList().size(); i++) {
			dataHolders.add(new AllOrderItemDataHolder(orderGroup
					.getOrderList().get(i), null, mActivity, lvAdapter));
		}
		lvAdapter.setDataHolders(dataHolders);
		lv.setAdapter(lvAdapter);
		// 按钮阶段，决定底部按钮的显示与行为
		String step = "0";
		// 预售信息
		RelativeLayout rlPre = (RelativeLayout) holder.getParams()[9];
		TextView tvPre = (TextView) holder.getParams()[10];
		// Order type 1 hides the pre-sale bar. Type 2 decides it below. Any other type keeps the
		// bar hidden, whatever the recycled row showed before.
		rlPre.setVisibility(View.GONE);
		if ("1".equals(orderGroup.getOrderType())) {// 普通商品
			rlPre.setVisibility(View.GONE);
		} else if ("2".equals(orderGroup.getOrderType())) {// 预售商品
			// 未支付时根据订单阶段和尾款状态确定按钮阶段
			if ("NOT_PAID".equals(orderGroup.getIsPay())) {
				Order originOrder = orderGroup.getOrderList().get(0);
				if ("1".equals(originOrder.getStep())) {
					rlPre.setVisibility(View.GONE);
					step = "1";
				} else if ("2".equals(originOrder.getStep())) {
					PreOrder preOrder = originOrder.getBalance();
					rlPre.setVisibility(View.VISIBLE);
					tvPre.setText(DateUtilities.getFormatDate(
							new Date(preOrder.getPayStartTime()),
							"yyyy年MM月dd日HH:mm").substring(5)
							+ "-"
							+ DateUtilities.getFormatDate(
									new Date(preOrder.getPayEndTime()),
									"yyyy年MM月dd日HH:mm").substring(5)+
									context.getString(R.string.my_order_bottom_good_pre_balance_time));
					if ("3".equals(preOrder.getStatus())) {
						step = "2";
					} else if ("4".equals(preOrder.getStatus())) {
						step = "3";
					} else if ("5".equals(preOrder.getStatus())) {
						step = "4";
					}
				}
			} else {
				rlPre.setVisibility(View.GONE);
			}
		}
		// The listeners below are set again on every rebind because the earlier ones captured the
		// previous group and step.
		final String btnStep = step;
		// 底部商品数量、总价和运费、按钮布局
		RelativeLayout rlBottom = (RelativeLayout) holder.getParams()[1];
		RelativeLayout rlBottomButton = (RelativeLayout) holder.getParams()[2];
		View lineBottom = holder.getParams()[8];
		// 商品数量
		TextView tvBottomNum = (TextView) holder.getParams()[3];
		tvBottomNum.setText(context.getString(
				R.string.my_order_bottom_good_num).replace("{0}",
				"" + orderGroup.getProductNum()));
		// 总价
		TextView tvBottomPrice = (TextView) holder.getParams()[4];
		tvBottomPrice.setText(context.getString(R.string.my_order_group_rmb)
				+ orderGroup.getTotalMoney());
		String bottomPriceStr = String.valueOf(tvBottomPrice.getText());
		ColorStateList bottomTextColor = context.getResources()
				.getColorStateList(
						R.color.my_order_item_selected_text_color);
		SpannableStringBuilder bottomPriceBuilder = new SpannableStringBuilder(
				bottomPriceStr);
		// Same span rule as in onCreateView; the builder is made from the new price text, so a
		// span from the recycled row does not carry over.
		if(bottomPriceStr.length()>1&&bottomPriceStr.indexOf(".")>0)
			bottomPriceBuilder.setSpan(new TextAppearanceSpan(null,
				Typeface.NORMAL,  context.getResources().getDimensionPixelSize(
				R.dimen.my_order_item_title_height), bottomTextColor, null), 1,
					bottomPriceStr.indexOf("."),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvBottomPrice.setText(bottomPriceBuilder);
		// 运费
		TextView tvBottomShip = (TextView) holder.getParams()[5];
		tvBottomShip.setText(context.getString(R.string.my_order_group_rmb)
				+ orderGroup.getFreight());
		// 底部第三个按钮（取消订单）
		Button btnThird = (Button) holder.getParams()[6];
		// Replacing the listener drops the one that would cancel the group this row showed before.
		btnThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int msg = R.string.is_cancel_order;
				if ("3".equals(btnStep)
						|| "2"
								.equals(btnStep)
						|| "4"
								.equals(btnStep)) {
					msg = R.string.is_cancel_pre_order;
				}
				DialogUtils
						.getInstance(mActivity)
						.showGenericDialog(
								mActivity,
								new SettlementSubmitTask(mActivity,
										orderGroup.getGroupNum(),
										"CANCEL_ORDERS", false),
								mActivity.getString(msg));
			}
		});
		// 底部第二个按钮（支付）
		Button btnSecond = (Button) holder.getParams()[7];
		btnSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Order originOrder = orderGroup.getOrderList().get(0);
				if ("1".equals(btnStep)) {// 支付定金
					Intent intent = new Intent(mActivity,
							CashierDeskActivity.class);
					intent.putExtra(
							"GROUPID",
							orderGroup.getId());// 提交时的总的ID
					intent.putExtra("ORDERID", orderGroup.getGroupNum());// 总的订单号
					intent.putExtra("MONEY", originOrder.getDeposit()
							.getAmount());
					intent.putExtra("CRIDET", originOrder.getDeposit()
							.getCredits());
					intent.putExtra("BALANCE", originOrder.getDeposit()
							.getPurse());
					intent.putExtra("NABI", originOrder.getDeposit()
							.getGiftCard());
					intent.putExtra("FROMTYPE",
							"1");
					intent.putExtra(
							"COUPONAMOUNT",
							orderGroup.getBizDiscount()
									.add(orderGroup.getMallDiscount())
									.doubleValue());
					mActivity.startActivity(intent);
				} else if ("3".equals(btnStep)) {// 支付尾款
					Intent intent = new Intent(mActivity,
							CashierDeskActivity.class);
					intent.putExtra(
							"GROUPID",
							orderGroup.getId());// 提交时的总的ID
					intent.putExtra("ORDERID", orderGroup.getGroupNum());// 总的订单号
					intent.putExtra("MONEY", originOrder.getBalance()
							.getAmount());
					intent.putExtra("CRIDET", originOrder.getBalance()
							.getCredits());
					intent.putExtra("BALANCE", originOrder.getBalance()
							.getPurse());
					intent.putExtra("NABI", originOrder.getBalance()
							.getGiftCard());
					intent.putExtra("FROMTYPE",
							"2");
					intent.putExtra(
							"COUPONAMOUNT",
							orderGroup.getBizDiscount()
									.add(orderGroup.getMallDiscount())
									.doubleValue());
					mActivity.startActivity(intent);
				} else if ("4".equals(btnStep)) {// 进入尾款订单确认
					Intent intent = new Intent(mActivity,
							OrderConfirmActivity.class);
					intent.putExtra("PAY_FINAL",
							true);
					intent.putExtra("ORDERID",
							originOrder.getBalance().getOrderId());
					BaseNetController.extraModel = new OrderExtraModel();
					mActivity.startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity,
							CashierDeskActivity.class);
					intent.putExtra(
							"GROUPID",
							orderGroup.getId());
					intent.putExtra("ORDERID", orderGroup.getGroupNum());
					intent.putExtra("MONEY",
							String.valueOf(orderGroup.getAmount()));
					intent.putExtra("CRIDET",
							String.valueOf(orderGroup.getCredits()));
					intent.putExtra("BALANCE",
							String.valueOf(orderGroup.getPurse()));
					intent.putExtra("NABI",
							String.valueOf(orderGroup.getGiftCard()));
					intent.putExtra(
							"COUPONAMOUNT",
							orderGroup.getBizDiscount()
									.add(orderGroup.getMallDiscount())
									.doubleValue());
					if (orderGroup.getOrderType().equals("3"))
						intent.putExtra("IS_BONDED_AREA", true);
					mActivity.startActivity(intent);
				}
			}
		});
		// 未支付底部按钮显示状态
		if ("NOT_PAID".equals(orderGroup.getIsPay())) {
			// Visibility is set in both branches, and the pay label is set again, because the
			// recycled row may still show another group's state or the deposit label.
			rlBottom.setVisibility(View.VISIBLE);
			rlBottomButton.setVisibility(View.VISIBLE);
			lineBottom.setVisibility(View.VISIBLE);
			// 活动商品判断
			if ("1".equals(btnStep)) {// 支付定金
				btnSecond.setVisibility(View.VISIBLE);
				btnSecond.setText(R.string.my_order_btn_pay_deposit);
			} else if ("2".equals(btnStep)) {
				btnSecond.setVisibility(View.GONE);
			} else {
				btnSecond.setVisibility(View.VISIBLE);
				btnSecond.setText(R.string.my_order_btn_pay);
			}
		} else {// 已支付底部按钮显示状态
			rlBottom.setVisibility(View.GONE);
			rlBottomButton.setVisibility(View.GONE);
			lineBottom.setVisibility(View.GONE);
		}
		// As in onCreateView, the divider ends hidden in every case.
		lineBottom.setVisibility(View.GONE);
	}
}
