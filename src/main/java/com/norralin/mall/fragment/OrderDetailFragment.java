/*
 * Shows the details of one order group delivered by OrderDetailLoader, with its address,
 * timestamps, money totals and two action buttons, plus a grid of recommended products.
 * onCreateResult wraps each Order in an OrderDetailHolder, and initView fills every view from the
 * first order's status, the group's order type and, for presale orders, the first order's step.
 * The status captured in initView is read again by onClick, so each button's action matches the
 * label initView gave it. After the views are built, the getProductList task posts the product ids
 * of all order items and fills the recommendation grid from the reply.
 */
package com.norralin.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.loader.OrderDetailLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.Order;
import com.norralin.mall.model.OrderExtraModel;
import com.norralin.mall.model.OrderGroup;
import com.norralin.mall.model.OrderItem;
import com.norralin.mall.model.PreOrder;
import com.norralin.mall.model.Product;
import com.norralin.mall.task.OrderDeleteTask;
import com.norralin.mall.task.SettlementSubmitTask;
import com.norralin.mall.util.DateTimeUtil;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.main.CashierDeskActivity;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;
import com.norralin.mall.view.adapterview.HotRecommendedAdapter;
import com.norralin.mall.view.adapterview.OrderDetailHolder;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.norralin.mall.view.customview.MyGridView;
import com.norralin.mall.view.customview.TimeTextView;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.DateUtilities;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader result type is OrderGroup; the same instance is kept in orderGroup and read by initView,
 * onClick and the background task.
 */
public class OrderDetailFragment extends BaseLoaderFragment<OrderGroup> implements View.OnClickListener {

	private OrderGroup orderGroup;
	private Context mContext;
	private ImageView backImageView;
	private GenericAdapter mOrderDetailAdapter;
	private ListViewForScrollView orderGoodsListView;
	private ScrollView scrollView;
	TextView receive_name,receive_phone,receive_address,orderNum,orderCreatetime,orderStatus,orderPayTime,totalPrice,freight,currentStatus;
	Button left_btn,right_btn;
	private TextView tv_send_time_detail;//发货时间
    private TextView tv_confirm_time_detail;//收货时间
	private LinearLayout ll_send_time;
	private LinearLayout ll_confirm_time;
	private RelativeLayout coupon_info_bg,deposit_info_bg,final_pay_info_bg;
	private TextView coupon_num,good_all_num,final_pay_time_info,deposit_info_num,final_pay_info_num;
	private TimeTextView countdownTextView;
	private String orderId;
	private LinearLayout ll_tuijian_bg;
	private MyGridView grid_view_hot;
	private ArrayList<Product> productList;

	/**
	 * Holders shown by the goods list; element 0 also supplies the address, dates and status for
	 * the whole screen.
	 */
	private List<DataHolder> orderList = new ArrayList<DataHolder>();
	
	/**
	 * <p>
	 * Description:数据加载
	 * </p>
	 */
	@Override
	protected BaseTaskLoader<OrderGroup> onCreateLoader() {
		// mContext is assigned only here and is read later by initView, for the adapter and colour
		// lookups, and by onClick for the logistics intent.
		mContext = getActivity();
		
		return new OrderDetailLoader(mContext,getActivity());
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<OrderGroup> loader,
			OrderGroup data) {
		// Inflated without a parent; the base class receives the returned view.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_order_detail, null);

		orderGroup = data;
		// Cleared first so that a reload replaces the holders instead of appending a second copy
		// of each order.
		orderList.clear();
		for(Order orderitem : orderGroup.getOrderList()){
			orderList.add(new OrderDetailHolder(orderitem,null,true,false,getActivity()));
		}
		initView(view);
		// Started after initView because onPostExecute writes into grid_view_hot, which initView
		// looks up.
		new getProductList().execute();
		return view;
	}
	
	/**
	 * Status of the first order, set only in initView when orderList is not empty, and read by the
	 * presale branch and by onClick.
	 */
	String status = null;

	private void initView(View view) {
		mOrderDetailAdapter = new GenericAdapter(
				mContext);
		mOrderDetailAdapter.setDataHolders(orderList);

		backImageView = (ImageView) view.findViewById(R.id.iv_back);
		orderGoodsListView = (ListViewForScrollView) view.findViewById(R.id.lv_item);
		orderGoodsListView.setAdapter(mOrderDetailAdapter);

		scrollView = (ScrollView) view.findViewById(R.id.sv_content);
		scrollView.smoothScrollBy(0, 0);
		
		receive_name = (TextView) view.findViewById(R.id.tv_user_name);
		receive_phone = (TextView) view.findViewById(R.id.tv_user_tel);
		receive_address = (TextView) view.findViewById(R.id.tv_user_location);
		orderNum = (TextView) view.findViewById(R.id.tv_order__number);
		orderCreatetime = (TextView) view.findViewById(R.id.tv_place_order_detail);
		orderStatus = (TextView) view.findViewById(R.id.tv_current_status_desc);
		orderPayTime = (TextView) view.findViewById(R.id.tv_payment_time_detail);
		totalPrice = (TextView) view.findViewById(R.id.tv_my_order_count_total);
		freight = (TextView) view.findViewById(R.id.freight_num);
		
		left_btn = (Button) view.findViewById(R.id.tv_my_order_payment);
		right_btn = (Button) view.findViewById(R.id.tv_my_order_cancel);
		
		ll_send_time = (LinearLayout) view.findViewById(R.id.ll_send_time);
		ll_confirm_time = (LinearLayout) view.findViewById(R.id.ll_confirm_time);
		
		tv_send_time_detail = (TextView) view.findViewById(R.id.tv_send_time_detail);
		tv_confirm_time_detail = (TextView) view.findViewById(R.id.tv_confirm_time_detail);
		
		coupon_info_bg = (RelativeLayout) view.findViewById(R.id.coupon_info_bg);
		coupon_num = (TextView) view.findViewById(R.id.coupon_num);
		
		good_all_num = (TextView) view.findViewById(R.id.good_all_num);
		final_pay_time_info = (TextView) view.findViewById(R.id.final_pay_time_info);
		
		deposit_info_bg = (RelativeLayout) view.findViewById(R.id.deposit_info_bg);
		deposit_info_num = (TextView) view.findViewById(R.id.deposit_info_num);
		
		final_pay_info_bg = (RelativeLayout) view.findViewById(R.id.final_pay_info_bg);
		final_pay_info_num = (TextView) view.findViewById(R.id.final_pay_info_num);
		
		orderNum.setText(orderGroup.getGroupNum());
		
		LinearLayout ll_tax_bg = (LinearLayout) view.findViewById(R.id.ll_tax_bg);
		TextView tv_tax_num = (TextView) view.findViewById(R.id.tv_tax_num);
		TextView tv_tsubsidy_num = (TextView) view.findViewById(R.id.tv_tsubsidy_num);

		// Address, dates and status come from the first order alone; the other orders only add to
		// the money totals below.
		if(orderList!=null&&orderList.size()>0){
			Order orderitem = (Order) orderList.get(0).getData();
			receive_name.setText(orderitem.getConsignee());
			receive_phone.setText(orderitem.getPhone());
			receive_address.setText(orderitem.getAddress()+"  "+orderitem.getPostalCode());
			// Each timestamp is taken as epoch milliseconds and wrapped in java.sql.Date before
			// formatting.
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
			orderCreatetime.setText(sdf.format(new Date(orderitem.getCreateDate())));
			status = orderitem.getOrderStatus();
			// NOT_PAID keeps the layout's default button texts. PAID hides both buttons, except
			// that order type "3" shows logistics on the right. SEND offers confirm receipt and
			// logistics, SUCCESS offers delete and logistics with a restyled left button, and DROP
			// shows only a delete button on the right. Any other status leaves the layout
			// defaults.
			if (status.equals("NOT_PAID")) {
				orderStatus.setText(R.string.my_order_title_buyer_wait_pay);
			}else if(status.equals("PAID")){
				orderStatus.setText(R.string.my_order_title_buyer_pay);
				left_btn.setVisibility(View.GONE);
				right_btn.setVisibility(View.GONE);
				if(orderGroup.getOrderType().equals("3")){
					right_btn.setVisibility(View.VISIBLE);
					right_btn.setText(R.string.my_order_btn_check_logistics);
				}
			}else if(status.equals("SEND")){//已发货
				orderStatus.setText(R.string.my_order_title_seller_ship);
				left_btn.setText(R.string.my_order_btn_confirm_receipt);
				right_btn.setText(R.string.my_order_btn_check_logistics);
			}else if(status.equals("SUCCESS")){
				orderStatus.setText(R.string.my_order_title_transaction_finish);
				left_btn.setText(R.string.my_order_btn_delete_order);
				left_btn.setBackgroundResource(R.drawable.waitpay_list_item_selector);
				left_btn.setTextColor(mContext.getResources().getColorStateList(R.color.waitpay_list_item_color_selector));
				right_btn.setText(R.string.my_order_btn_check_logistics);
			}else if(status.equals("DROP")){
				orderStatus.setText(R.string.my_order_title_transaction_close);
				left_btn.setVisibility(View.GONE);
				right_btn.setText(R.string.my_order_btn_delete_order);
			}
			// With no pay time, the cancelled text appears only for DROP; any other status keeps
			// the layout's text.
			if(orderitem.getPayTime()!=null){
				orderPayTime.setText(sdf.format(new Date(orderitem.getPayTime())));
			}else{
				if(status.equals("DROP")){
					orderPayTime.setText(R.string.tv_order_detail_canceled);
				}
			}
			// The send and confirm rows are shown only when the matching timestamp exists.
			if(orderitem.getSendTime()!=null){
				ll_send_time.setVisibility(View.VISIBLE);
				tv_send_time_detail.setText(sdf.format(new Date(orderitem.getSendTime())));
			}else{
				ll_send_time.setVisibility(View.GONE);
			}
			if(orderitem.getConfirmTime()!=null){
				ll_confirm_time.setVisibility(View.VISIBLE);
				tv_confirm_time_detail.setText(sdf.format(new Date(orderitem.getConfirmTime())));
			}else{
				ll_confirm_time.setVisibility(View.GONE);
			}
			 
			
			// Sums over every order in the group. Boxed Doubles are concatenated through
			// Double.toString, so orders of 12.5 and 3.0 show "15.5", and a whole 10 shows "10.0",
			// each after the R.string.tv prefix.
			Double total = 0d,fee = 0d,couponNum = 0d,totalMoney = 0d;
			for(DataHolder holder : orderList){
				Order orderitems = (Order) holder.getData();
				total = total + orderitems.getOriginalPrice();
				fee = fee + orderitems.getFreight();
				couponNum = couponNum + (orderitems.getBizDiscount()+orderitems.getMallDiscount());
				totalMoney = totalMoney + orderitems.getTotalMoney();
			}
			good_all_num.setText(getActivity().getResources().getText(R.string.tv)+""+total);
			freight.setText(getActivity().getResources().getText(R.string.tv)+""+fee);
			coupon_num.setText(getActivity().getResources().getText(R.string.tv)+""+couponNum);
			totalPrice.setText(getActivity().getResources().getText(R.string.tv)+""+totalMoney);
			// The discount total is treated as zero inside ±0.0001, so that floating sums near
			// zero hide the coupon row. For example, 0.00005 hides it and 0.01 shows it.
			if(couponNum<0.0001&&couponNum>-0.0001){
				coupon_info_bg.setVisibility(View.GONE);
			}else{
				coupon_info_bg.setVisibility(View.VISIBLE);
			}
		}
		
		countdownTextView = (TimeTextView) view.findViewById(R.id.tv_countdown);
		countdownTextView.setFragment(this);
		
		// The presale branch runs after the generic setup and overrides it: the coupon row is
		// hidden and the totals and buttons are replaced from the first order's deposit or
		// balance.
		if(orderGroup.getOrderType().equals("2")){//预售
			
			coupon_info_bg.setVisibility(View.GONE);
			PreOrder orderBalance = orderGroup.getOrderList().get(0).getBalance();
			if (status.equals("NOT_PAID")) {
				final_pay_time_info.setVisibility(View.VISIBLE);
				// substring(5) drops the four-digit year and 年, so each end starts at the month.
				// Both ends are joined with "-" and followed by the balance-time suffix.
				final_pay_time_info.setText(
						DateUtilities.getFormatDate(new Date(orderBalance.getPayStartTime()), "yyyy年MM月dd日HH:mm").substring(5)
						+"-"
						+DateUtilities.getFormatDate(new Date(orderBalance.getPayEndTime()), "yyyy年MM月dd日HH:mm").substring(5)
						+getActivity().getString(R.string.my_order_bottom_good_pre_balance_time)
						);
			}
			
			// Step "1" is the deposit stage. While unpaid, the total shows the deposit amount and
			// a countdown to the group's pay end time starts.
			if(orderGroup.getOrderList().get(0).getStep().equals("1")){//定金
				if (status.equals("NOT_PAID")) { //定金待付款
					totalPrice.setText(getActivity().getResources().getText(R.string.tv)+""+orderGroup.getOrderList().get(0).getDeposit().getTotalMoney());
					orderStatus.setText(R.string.tv_order_detai_depositl_pay);
					left_btn.setText(R.string.tv_order_detail_pay_deposit);
					right_btn.setText(R.string.my_order_btn_cancel);
					
					countdownTextView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(orderGroup.getPayEndTime())) {
						// The pay end time is measured against the group's current time, not the
						// device clock; a result of zero or below shows the time-over text instead
						// of a countdown.
						long test = DateTimeUtil.getTimeDifference(
								orderGroup.getPayEndTime(),
								orderGroup.getCurrentTime());
						if (test <= 0) {
							countdownTextView.setText(R.string.tv_order_detail_time_over);
						}else {
							String timeDifference = DateTimeUtil
									.secToTime(test);
							// The secToTime text is split on ":" and ";". With ";", "2:15;30"
							// gives {0,2,15,30}; without it, "15:30" gives {0,0,15,30}. Slot 0 is
							// always 0. isRun keeps the countdown from being started twice.
							if (timeDifference.contains(";")) {
								countdownTextView.setTimes(new int[] {
										0,
										Integer.parseInt(timeDifference.substring(0,timeDifference.indexOf(":"))),
										Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":") + 1,
												timeDifference.indexOf(";"))),
										Integer.parseInt(timeDifference.substring(timeDifference.indexOf(";") + 1,
												timeDifference.length())) });
								if(!countdownTextView.isRun()){
									countdownTextView.run();
								}
							} else {
								countdownTextView.setTimes(new int[] {
										0,
										0,
										Integer.parseInt(timeDifference.substring(0,timeDifference.indexOf(":"))),
										Integer.parseInt(timeDifference.substring(timeDifference.indexOf(":") + 1,
												timeDifference.length())) });
								if(!countdownTextView.isRun()){
									countdownTextView.run();
								}
							}
						}
					}
				}
				// The deposit row is always shown at step "1". Deposit status "2" or "1" hides
				// both buttons, overriding the unpaid texts set above.
				deposit_info_bg.setVisibility(View.VISIBLE);
				deposit_info_num.setText(getActivity().getResources().getText(R.string.tv)+""+orderGroup.getOrderList().get(0).getDeposit().getTotalMoney());
				String statuss = orderGroup.getOrderList().get(0).getDeposit().getStatus();
				if(statuss.equals("2")){//定金已支付
					left_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.GONE);
				}else if(statuss.equals("1")){//有效
					left_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.GONE);
				}
			}else if(orderGroup.getOrderList().get(0).getStep().equals("2")){//尾款
				// Step "2" is the final-payment stage: both the deposit and final rows are shown,
				// and an unpaid order shows the balance amount as its total. Balance status "3"
				// hides only the pay button.
				deposit_info_bg.setVisibility(View.VISIBLE);
				deposit_info_num.setText(getActivity().getResources().getText(R.string.tv)+""+orderGroup.getOrderList().get(0).getDeposit().getTotalMoney());
				if (status.equals("NOT_PAID")) {
					totalPrice.setText(getActivity().getResources().getText(R.string.tv)+""+orderGroup.getOrderList().get(0).getBalance().getTotalMoney());
					orderStatus.setText(R.string.tv_order_detail_final_pay);
					left_btn.setText(R.string.tv_order_detail_pay_final);
					right_btn.setText(R.string.my_order_btn_cancel);
				}
				String statuss = orderGroup.getOrderList().get(0).getBalance().getStatus();
				final_pay_info_bg.setVisibility(View.VISIBLE);
				final_pay_info_num.setText(getActivity().getResources().getText(R.string.tv)+""+orderGroup.getOrderList().get(0).getBalance().getTotalMoney());
				if(statuss.equals("3")){//有效
					left_btn.setVisibility(View.GONE);
				}
			}
		}else if(orderGroup.getOrderType().equals("3")){//保税
			// For bonded orders the tax row is always shown, but its amounts are filled only when
			// OrderBondedArea is present; otherwise the layout's text remains.
			ll_tax_bg.setVisibility(View.VISIBLE);
			if(orderGroup.getOrderList().get(0).getOrderBondedArea()!=null){
					tv_tax_num.setText("￥"+orderGroup.getOrderList().get(0).getOrderBondedArea().getOrderTax());
					tv_tsubsidy_num.setText("￥"+orderGroup.getOrderList().get(0).getOrderBondedArea().getTaxSubsidy());
			}
		}
		
		grid_view_hot = (MyGridView) view.findViewById(R.id.grid_view_hot);
		ll_tuijian_bg = (LinearLayout) view.findViewById(R.id.ll_tuijian_bg);
		// The recommendation area is made visible at once; the grid itself stays empty until
		// getProductList finishes.
		ll_tuijian_bg.setVisibility(View.VISIBLE);
		
		setOnClick();
	}

	/**
	 * Called last in initView, so all three views have already been looked up.
	 */
	private void setOnClick() {
		backImageView.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.tv_my_order_cancel:
			// Cancelling sends the group number with CANCEL_ORDERS; step "2" orders use a
			// different dialog and prompt than other unpaid orders.
			if (status.equals("NOT_PAID")) {
				if(orderGroup.getOrderList().get(0).getStep().equals("2")){//预售尾款待付款
					DialogUtils.getInstance(getActivity()).showDialog(getActivity(),R.string.is_cancel_pre_order,new SettlementSubmitTask(getActivity(),orderGroup.getGroupNum(),"CANCEL_ORDERS",true));
				}else{
				DialogUtils.getInstance(getActivity()).showGenericDialog(getActivity(),new SettlementSubmitTask(getActivity(),orderGroup.getGroupNum(),"CANCEL_ORDERS",true),getActivity().getString(R.string.is_cancel_order));
				}
			}else if (status.equals("DROP")) {
				// Deleting a closed order sends only the first order's id.
				DialogUtils.getInstance(getActivity()).showGenericDialog(getActivity(),new OrderDeleteTask(getActivity(),orderGroup.getOrderList().get(0).getId(),true),getActivity().getString(R.string.my_order_btn_delete_order_confirm));
			}else{
				//查看物流
				Intent intent2 = new Intent();
				// Logistics opens GenericActivity with an Action whose type names the fragment to
				// show and whose order id comes from the first order.
				intent2.setClass(mContext,GenericActivity.class);
				Action action = new Action();
				action.setOrderId(((Order) orderList.get(0).getData()).getId());
				intent2.putExtra("android.intent.extra.ACTION", action);
				action.setType("LogisticsDetailFragment");
				intent2.putExtra("android.intent.extra.TITLE_NAME",getActivity().getResources().getString(R.string.tv_logistics_title));
				startActivity(intent2);
			}
			break;
		case R.id.tv_my_order_payment:
			// An unpaid presale order at step "1" goes to the cashier with FROMTYPE "1" and the
			// deposit amounts; at step "2" the balance status picks the screen. Other unpaid
			// orders use the group-level amounts. Each path finishes this activity after starting
			// the next one.
			if (status.equals("NOT_PAID")) {
				if(orderGroup.getOrderType().equals("2")){//预售
					if(orderGroup.getOrderList().get(0).getStep().equals("1")){//定金
						intent = new Intent(getActivity(),
								CashierDeskActivity.class);
						intent.putExtra("FROMTYPE","1");
						intent.putExtra("GROUPID", orderGroup.getId());
						intent.putExtra("ORDERID", ""+orderGroup.getGroupNum());
						intent.putExtra("MONEY", ""+orderGroup.getOrderList().get(0).getDeposit().getAmount());
						intent.putExtra("CRIDET", ""+orderGroup.getOrderList().get(0).getDeposit().getCredits());
						intent.putExtra("NABI", ""+orderGroup.getOrderList().get(0).getDeposit().getGiftCard());
						intent.putExtra("BALANCE", ""+orderGroup.getOrderList().get(0).getDeposit().getPurse());
						getActivity().startActivity(intent);
						getActivity().finish();
					}else if(orderGroup.getOrderList().get(0).getStep().equals("2")){//尾款
						// Balance status "5" opens the order confirm screen for the balance order,
						// and "4" goes to the cashier with FROMTYPE "2"; any other balance status
						// does nothing.
						if(orderGroup.getOrderList().get(0).getBalance().getStatus().equals("5")){//未开始
							intent = new Intent(getActivity(),
									OrderConfirmActivity.class);
							intent.putExtra("PAY_FINAL",true);//尾款
							intent.putExtra("ORDERID", orderGroup.getOrderList().get(0).getBalance().getOrderId());
							Bundle bundle = new Bundle();
							// BaseNetController.extraModel is static and shared; it is replaced
							// with a fresh model before the confirm screen opens.
							BaseNetController.extraModel = new OrderExtraModel();
							getActivity().startActivity(intent);
							getActivity().finish();
						}else if(orderGroup.getOrderList().get(0).getBalance().getStatus().equals("4")){//待支付
							intent = new Intent(getActivity(),
									CashierDeskActivity.class);
							intent.putExtra("FROMTYPE","2");
							intent.putExtra("GROUPID", orderGroup.getId());
							intent.putExtra("ORDERID", ""+orderGroup.getGroupNum());
							intent.putExtra("MONEY", ""+orderGroup.getOrderList().get(0).getBalance().getAmount());
							intent.putExtra("CRIDET", ""+orderGroup.getOrderList().get(0).getBalance().getCredits());
							intent.putExtra("NABI", ""+orderGroup.getOrderList().get(0).getBalance().getGiftCard());
							intent.putExtra("BALANCE", ""+orderGroup.getOrderList().get(0).getBalance().getPurse());
							getActivity().startActivity(intent);
							getActivity().finish();
						}
					}
				}else{//非预售
					intent = new Intent(getActivity(),
							CashierDeskActivity.class);
					intent.putExtra("GROUPID", orderGroup.getId());
					intent.putExtra("ORDERID", ""+orderGroup.getGroupNum());
					intent.putExtra("MONEY", ""+orderGroup.getAmount());
					intent.putExtra("CRIDET", ""+orderGroup.getCredits());
					intent.putExtra("NABI", ""+orderGroup.getGiftCard());
					intent.putExtra("BALANCE", ""+orderGroup.getPurse());
					// Only order type "3" adds the bonded-area flag to the cashier intent.
					if(orderGroup.getOrderType().equals("3")){
						intent.putExtra("IS_BONDED_AREA", true);//保税
					}
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}else if (status.equals("SUCCESS")) {
				// A finished order is deleted by the first order's id. Every other status confirms
				// receipt with CONFIRM_RECEIVER, also sent with the first order's id rather than
				// the group number.
				DialogUtils.getInstance(getActivity()).showGenericDialog(getActivity(),new OrderDeleteTask(getActivity(),orderGroup.getOrderList().get(0).getId(),true),getActivity().getString(R.string.my_order_btn_delete_order_confirm));
			}else{
				//确定收货
				DialogUtils.getInstance(getActivity()).showGenericDialog(getActivity(),new SettlementSubmitTask(getActivity(),orderGroup.getOrderList().get(0).getId(),"CONFIRM_RECEIVER",true),getActivity().getString(R.string.is_receive_sure));
			}
			break;
		}
	}

	@Override
	protected String getRefreshType() {
		// Fixed refresh key returned to the base fragment for this screen.
		return "ORDER_DETAIL_REFRESH";
	}
	
	/**
	 * Runs off the UI thread and reads orderGroup from the enclosing fragment; its result is a raw
	 * response string, or null when the request failed.
	 */
	public class getProductList extends AsyncTask<String , Integer , String > {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String rsp = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				String productIds = null;
				for(int i = 0; i<orderGroup.getOrderList().size(); i++){
					ArrayList<OrderItem> orderItemList = orderGroup.getOrderList().get(i).getOrderItemList();
					for(int j = 0; j < orderItemList.size(); j++){
						OrderItem item = orderItemList.get(j);

						// The first item starts the list and each later item is appended after a
						// comma; orders holding [A,B] and [C] give "A,B,C".
						if(i == 0 && j == 0){
							productIds = item.getProductId();
						}else {
							productIds = productIds + "," + item.getProductId();
						}
					}
				}

				map.put("productIds", productIds);
				// A CodeException is caught here, so rsp stays null and onPostExecute does
				// nothing.
				rsp = BaseNetController.request("http://www.shop.example/user/order/getRecommendByOrder", "POST", null, map);
			} catch (CodeException e) {
				e.printStackTrace();
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				try {
					// Expects a top-level object with a "data" array; a JSONException is printed
					// and the grid stays empty.
					String data = new JSONObject(result).getJSONArray("data").toString();


					Gson gson = new Gson();
					// TypeToken keeps the ArrayList<Product> element type, so Gson builds Product
					// objects rather than generic maps.
					Type type = new TypeToken<ArrayList<Product>>(){}.getType();
					ArrayList<Product> product = gson.fromJson(data, type);
					productList = product;
					if(productList!=null) {
						// The adapter is set only when Gson returns a list; a null list leaves the
						// grid unchanged.
						grid_view_hot.setAdapter(new HotRecommendedAdapter(getActivity(), getActivity(), productList));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
