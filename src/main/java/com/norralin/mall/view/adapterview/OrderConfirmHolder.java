/*
 * Builds and rebinds one order-confirmation block per store: seller name, contact buttons, product
 * rows, delivery text and fee, chosen coupon price and an editable remark. onCreateView inflates
 * the block and saves eleven views in a ViewHolder tag, and onUpdateView rebinds those same views
 * by index. Remark edits are written into the shared array
 * BaseNetController.extraModel.getRemark() at the row position. Tapping the coupon area opens
 * ChooseCouponActivity with a ChooseCouponModel from getChooseList, which splits the store's
 * coupons into usable and unusable ones against the coupons already chosen in extraModel. When
 * isYSGood is not "0" the coupon area is hidden, and "2" shows the order's own remark read-only.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseLoaderFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.ChooseCouponModel;
import com.norralin.mall.model.CouponExtraModel;
import com.norralin.mall.model.CouponModel;
import com.norralin.mall.model.MyShoppingCartHead;
import com.norralin.mall.task.MerchantServerTask;
import com.norralin.mall.view.activity.main.ChooseCouponActivity;
import com.norralin.mall.view.customview.ListViewForScrollView;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmHolder extends DataHolder {

	/**
	 * Replaced with a new adapter on every create and update call, so it only refers to the block
	 * bound last.
	 */
	private GenericAdapter mLvAdapter = null;
	/**
	 * Starts as a copy of the constructor list. getChooseList refills it from extraModel on each
	 * coupon tap, and IsHaveAll removes this store's current coupon from it.
	 */
	private List<CouponExtraModel> chooseCouponList = new ArrayList<CouponExtraModel>();
	private int positions;
	/**
	 * Used only for self orders (bizType "1") in getCouldUseCoupon: when true, coupons are offered
	 * only if the order already has a checked coupon with an id.
	 */
	private boolean isHaveCouponBiz;
	
	/**
	 * 是否是易水購物車下單流程
	 */
	private String isYSGood;
	
	private BaseLoaderFragment fragment;

	public OrderConfirmHolder(Object data, DisplayImageOptions[] options,
			BaseLoaderFragment fragment, List<CouponExtraModel> chooseCouponList, int position, String isYSGood, boolean isHaveCouponBiz) {
		super(data, options);
		this.fragment = fragment;
		this.chooseCouponList.clear();
		// Copies the caller's list, so the clear in getChooseList never empties the list the
		// caller holds.
		this.chooseCouponList.addAll(chooseCouponList);
		positions = position;
		this.isYSGood = isYSGood;
		this.isHaveCouponBiz = isHaveCouponBiz;
	}

	@Override
	public View onCreateView(final Context context, final int position, Object data) {
		// data must be a MyShoppingCartHead, or the cast throws.
		final MyShoppingCartHead order = (MyShoppingCartHead) data;

		View view = LayoutInflater.from(context).inflate(
				R.layout.item_order_detail, null);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.tvItemAllOrderItemTitle);
		tvTitle.setText(order.getSalerNickName());
		
		order.getServiceQQ();
		Button btnQQ = (Button) view.findViewById(R.id.btnItemAllOrderItemQQ);
		btnQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MerchantServerTask(order.getSellerId(), null, "1", context).execute("");

			}
		});

		// 拨打电话响应事件 ------------begin
		Button btnPhone = (Button) view
				.findViewById(R.id.btnItemAllOrderItemPhone);
		btnPhone.setVisibility(View.VISIBLE);
		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String number = order.getSalerMobile();

				// A null or empty number shows a toast instead of starting the call intent.
				if (number == null || number.equals("")) {
					ToastManager.showShort(context, R.string.my_order_no_phone);
					return;
				}
				// ACTION_CALL dials straight away instead of opening the dialer, so the app needs
				// the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + number));
				context.startActivity(intent);
			}
		});
		// ----------end

		// 支付状态
		TextView tvState = (TextView) view
				.findViewById(R.id.tvItemAllOrderItemState);

		tvState.setVisibility(View.GONE);
		// 商品订单
		ListViewForScrollView lv = (ListViewForScrollView) view
				.findViewById(R.id.lvItemAllOrderItem);
		mLvAdapter = new GenericAdapter(context);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		// Flattens the order into rows: each cart product, then its jjg products right after it.
		// For a group with product A (jjg B, C) and product D, the rows are A, B, C, D.
		for (int i = 0; i < order.getMlCartGoodss().size(); i++) {// 大订单
			for (int j = 0; j < order.getMlCartGoodss().get(i).getMlCartProducts().size(); j++) {// 商品
				holders.add(new OrderConfirmItemHoudle(order.getMlCartGoodss().get(i).getMlCartProducts().get(j),null, isYSGood ));
				if(order.getMlCartGoodss().get(i).getMlCartProducts().get(j).getJjgProducts() != null){
					for(int h = 0;h < order.getMlCartGoodss().get(i).getMlCartProducts().get(j).getJjgProducts().size(); h++){
						holders.add(new OrderConfirmItemHoudle(order.getMlCartGoodss().get(i).getMlCartProducts().get(j).getJjgProducts().get(h),null, isYSGood ));
					}
				}
			}
		}
		mLvAdapter.setDataHolders(holders);
		lv.setAdapter(mLvAdapter);
		
		RelativeLayout rl_delivery_way = (RelativeLayout)view.findViewById(R.id.rl_delivery_way);
		TextView tv_delivery = (TextView)view.findViewById(R.id.tv_delivery);
		// With no ReturnFareDemo, the text "暂无快递" and the fee "0" are shown.
		tv_delivery.setText(order.getReturnFareDemo()!= null? order.getReturnFareDemo().getText():"暂无快递");
		TextView tv_delivery_money = (TextView)view.findViewById(R.id.tv_delivery_money);
		tv_delivery_money.setText(order.getReturnFareDemo()!= null? order.getReturnFareDemo().getCarryFee():"0");
		
		RelativeLayout rl_coupon_bg = (RelativeLayout)view.findViewById(R.id.rl_coupon_bg);
		rl_coupon_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context , ChooseCouponActivity.class);
				intent.putExtra("COUPON_STOREID", order.getStoreId());
				Bundle bundle=new Bundle();  
		        // The model is built when the user taps, not at bind time, so it reflects coupons
		        // chosen since the block was drawn.
		        bundle.putSerializable("CHOOSE_COUPON_INFO", getChooseList(order)); 
		        intent.putExtras(bundle); 
				context.startActivity(intent);
			}
		});
		
		TextView tv_coupon_money = (TextView)view.findViewById(R.id.tv_coupon_money);
		if(order.getCheckedBuyerCoupon() != null){
			tv_coupon_money.setText("-"+context.getResources().getString(R.string.tv)+order.getCheckedBuyerCoupon().getPrice());
		}else{
			tv_coupon_money.setText("");
		}
		final EditText et_remark = (EditText)view.findViewById(R.id.et_remark);
		// The remark array must be non-null here and longer than position.
		et_remark.setText(BaseNetController.extraModel.getRemark()[position]);
		TextWatcher remarkWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is stored in the shared array, so the remark survives row recycling
				// and stays available outside this view.
				BaseNetController.extraModel.getRemark()[position] = et_remark.getText().toString();
			}
		};
		et_remark.addTextChangedListener(remarkWatcher);
		// The watcher is kept under this key so onUpdateView can detach it before the view is
		// reused for another position.
		et_remark.setTag(R.id.et_remark, remarkWatcher);
		
		// isYSGood must not be null, or equals throws.
		if(!isYSGood.equals("0")){
			rl_coupon_bg.setVisibility(View.GONE);
			if(isYSGood.equals("2")){
				// This setText runs after the watcher is attached, so the watcher also copies the
				// order's remark (or "无备注") into the shared remark array.
				et_remark.setText(order.getRemark()==null? "无备注": order.getRemark());
				et_remark.setEnabled(false);
			}
		}
		
		// The order of these arguments sets the indexes 0 to 10 that onUpdateView reads through
		// getParams.
		ViewHolder viewHolder = new ViewHolder(tvTitle, btnQQ, tvState, lv,rl_delivery_way,tv_delivery,tv_delivery_money, btnPhone,rl_coupon_bg,tv_coupon_money,et_remark);
		view.setTag(viewHolder);
		return view;
	}

	private void initEms() {
		LayoutInflater mLayoutInflater = (LayoutInflater) fragment
				.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mLayoutInflater.inflate(
				R.layout.popwindow_delivery_way, null, false);
		Button confirmSelectDelivery = (Button) view
				.findViewById(R.id.btn_confirm_select_delivery);
		View contentView = view.findViewById(R.id.ll_content);
		contentView.setBackgroundResource(R.drawable.popwindow_corners_view);
		final PopupWindow selectDeliveryWayPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		selectDeliveryWayPopupWindow.setFocusable(true);
		selectDeliveryWayPopupWindow
				.setAnimationStyle(R.style.popwindow_anim_style);
		selectDeliveryWayPopupWindow.showAtLocation(
				(View) fragment.getActivity().findViewById(R.id.tv_my_order_payment),
				Gravity.BOTTOM, 0, 0);
		confirmSelectDelivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDeliveryWayPopupWindow.dismiss();
			}
		});
	}
	
	private ChooseCouponModel getChooseList(MyShoppingCartHead order ){
		
		ChooseCouponModel models = new ChooseCouponModel();
		List<CouponModel> couponList = order.getStoreCouponLst();
		if(couponList == null){
			couponList = new ArrayList<CouponModel>();
		}
		String storeID = order.getStoreId();
		CouponModel model = order.getCheckedBuyerCoupon();
		// Reloads the coupons currently chosen across orders from extraModel before the usable
		// list is worked out.
		chooseCouponList.clear();
		chooseCouponList.addAll(BaseNetController.extraModel.getCouponExtraList());
		ArrayList<CouponModel> couldCoupon = new ArrayList<CouponModel>();
		// Passes true for self orders, when bizType is "1"; a null bizType throws. This call also
		// removes the current coupon from chooseCouponList through IsHaveAll.
		couldCoupon.addAll(getCouldUseCoupon(couponList , model, order.bizType.equals("1")));
		models.setCanUseCouponList(couldCoupon);
		// Every store coupon that did not land in the usable list is listed as unusable.
		models.setNoUseCouponList(getNoUseCoupon(couponList, couldCoupon));
		models.setStoredId(storeID);
		models.setCurrentModel(model);
		return models;
	}
	
	@Override
	public void onUpdateView(final Context context, final int position, View view,
			Object data) {
		final MyShoppingCartHead order = (MyShoppingCartHead) data;
		// view must be one made by onCreateView, so the tag holds the eleven-view ViewHolder.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		TextView tvTitle = (TextView) viewHolder.getParams()[0];
		tvTitle.setText(order.getSalerNickName());
		
		order.getServiceQQ();

		Button btnQQ = (Button) viewHolder.getParams()[1];
		btnQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MerchantServerTask(order.getSellerId(), null, "1", context).execute("");

			}
		});

		TextView tvState = (TextView) viewHolder.getParams()[2];
		tvState.setVisibility(View.GONE);
		ListViewForScrollView lv = (ListViewForScrollView) viewHolder
				.getParams()[3];
		// The product rows are rebuilt from scratch in the same order as in onCreateView.
		mLvAdapter = new GenericAdapter(context);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		for (int i = 0; i < order.getMlCartGoodss().size(); i++) {// 大订单
			for (int j = 0; j < order.getMlCartGoodss().get(i)
					.getMlCartProducts().size(); j++) {// 商品
				holders.add(new OrderConfirmItemHoudle(order.getMlCartGoodss()
						.get(i).getMlCartProducts().get(j),null, isYSGood ));
				if(order.getMlCartGoodss().get(i).getMlCartProducts().get(j).getJjgProducts() != null){
					for(int h = 0;h < order.getMlCartGoodss().get(i).getMlCartProducts().get(j).getJjgProducts().size(); h++){
						holders.add(new OrderConfirmItemHoudle(order.getMlCartGoodss().get(i).getMlCartProducts().get(j).getJjgProducts().get(h),null, isYSGood ));
					}
				}
			}
		}
		mLvAdapter.setDataHolders(holders);
		lv.setAdapter(mLvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		
		/*派送方式*/
		RelativeLayout layout = (RelativeLayout) viewHolder.getParams()[4];
		TextView tv_delivery =(TextView) viewHolder.getParams()[5];
		TextView tv_delivery_money =(TextView) viewHolder.getParams()[6];
		tv_delivery.setText(order.getReturnFareDemo()!= null? order.getReturnFareDemo().getText():"暂无快递");
		tv_delivery_money.setText(order.getReturnFareDemo()!= null? order.getReturnFareDemo().getCarryFee():"0");
		
		Button btnPhone = (Button) viewHolder.getParams()[7];
		btnPhone.setVisibility(View.VISIBLE);
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = order.getSalerMobile();
				if (number == null || number.equals("")) {
					ToastManager.showShort(context, R.string.my_order_no_phone);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + number));
				context.startActivity(intent);
			}
		});
		RelativeLayout rl_coupon_bg = (RelativeLayout)viewHolder.getParams()[8];
		rl_coupon_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context , ChooseCouponActivity.class);
				intent.putExtra("COUPON_STOREID", order.getStoreId());
				Bundle bundle=new Bundle();  
		        bundle.putSerializable("CHOOSE_COUPON_INFO", getChooseList(order)); 
		        intent.putExtras(bundle); 
				context.startActivity(intent);
			}
		});
		
		TextView tv_coupon_money = (TextView)viewHolder.getParams()[9];
		if(order.getCheckedBuyerCoupon() != null){
			tv_coupon_money.setText("-"+context.getResources().getString(R.string.tv)+order.getCheckedBuyerCoupon().getPrice());
		}else{
			tv_coupon_money.setText("");
		}
		final EditText et_remark = (EditText)viewHolder.getParams()[10];
		// The previous watcher must be removed before setText. Otherwise setText would fire it and
		// write this order's remark into the position the view was last bound to.
		TextWatcher oldWatcher = (TextWatcher) et_remark.getTag(R.id.et_remark);
		if(oldWatcher != null){
			et_remark.removeTextChangedListener(oldWatcher);
		}
		// A null array or an empty entry leaves the field blank instead of keeping the recycled
		// text.
		if(BaseNetController.extraModel.getRemark() != null && !TextUtils.isEmpty(BaseNetController.extraModel.getRemark()[position])){
			et_remark.setText(BaseNetController.extraModel.getRemark()[position]);
		}else{
			et_remark.setText("");
		}
		TextWatcher remarkWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				BaseNetController.extraModel.getRemark()[position] = et_remark.getText().toString();
			}
		};
		et_remark.addTextChangedListener(remarkWatcher);
		et_remark.setTag(R.id.et_remark, remarkWatcher);

		if(!isYSGood.equals("0")){
			rl_coupon_bg.setVisibility(View.GONE);
			if(isYSGood.equals("2")){
				et_remark.setText(order.getRemark()==null? "无备注": order.getRemark());
				et_remark.setEnabled(false);
			}
		}
	}
	
	
	/**
	 * 获取可用的优惠券
	 */
	private ArrayList<CouponModel> getCouldUseCoupon(List<CouponModel> couponList, CouponModel currentCoupon, boolean isSelf){
		// If IsHaveAll finds a chosen coupon of type "1" or "3", nothing is usable. Otherwise each
		// store coupon not already chosen is checked. Self orders take it unless isHaveCouponBiz
		// requires a current coupon, and other orders take it unless its type is "7" or "8".
		ArrayList<CouponModel> List1 = new ArrayList<CouponModel>();
		boolean isHaveAll = IsHaveAll(currentCoupon);
		
		if(isHaveAll){
			return new ArrayList<CouponModel>();
		}else{
			for(int i = 0;i< couponList.size();i++){
				// Set when this coupon's id matches a coupon already chosen, which keeps it out of
				// the usable list.
				boolean isSame = false;
				for(int j = 0;j < chooseCouponList.size();j++){
					if(couponList.get(i).getId().equals(chooseCouponList.get(j).getCouponId())){
						isSame = true;
					}
				}
				if(!isSame){
					boolean isAllOrderDis = false;
					boolean isOnePriceDisOrOne = false;
					for(int j = 0;j < chooseCouponList.size();j++){
						if("7".equals(chooseCouponList.get(j).getCoupon().getCouponType()))
						{
							isAllOrderDis = true;
							break;
						}
					}
					for(int j = 0;j < chooseCouponList.size();j++){
						if("8".equals(chooseCouponList.get(j).getCoupon().getCouponType()))
						{
							isOnePriceDisOrOne = true;
							break;
						}
					}
					if(isSelf){
						if(isHaveCouponBiz){
							if(currentCoupon !=null && currentCoupon.getId() != null){
								List1.add(couponList.get(i));
							}
						}else{
							List1.add(couponList.get(i));
						}
					}else{
						// For orders that are not self orders, types "7" and "8" are never usable
						// and fall through to the unusable list.
						if(couponList.get(i).getCouponType().equals("7") || couponList.get(i).getCouponType().equals("8")){
						}else{
							List1.add(couponList.get(i));
						}
					}
				}
			}
			return List1;
		}
	}
	
	
	/**
	 * 获取不可用得优惠券
	 */
	private List<CouponModel> getNoUseCoupon(List<CouponModel> couponList,List<CouponModel> couldCoupon){
		ArrayList<CouponModel> List1 = new ArrayList<CouponModel>();
		// Coupons are compared by id. For store coupons a and b with usable list [b], the result
		// is [a].
		for(int i = 0;i< couponList.size();i++){
			boolean isHave = false;
			for(int j = 0;j< couldCoupon.size();j++){
				if(couponList.get(i).getId().equals(couldCoupon.get(j).getId())){
					isHave = true;
				}
			}
			if(!isHave){
				List1.add(couponList.get(i));
			}
		}
		return List1;
	}
	
	
	private boolean IsHaveAll(CouponModel currentCoupon){
		
		// Drops this store's own current coupon from the chosen list, so only coupons chosen for
		// other orders are counted.
		for(int i = 0;i< chooseCouponList.size();i++){
			if(currentCoupon != null && chooseCouponList.get(i).getCouponId().equals(currentCoupon.getId())){
				chooseCouponList.remove(i);
			}
		}
		boolean isHaveAll = false;
		// A remaining chosen coupon of type "1" or "3" makes the result true, which empties the
		// usable list.
		for(int i = 0;i< chooseCouponList .size();i++){
			CouponModel model = chooseCouponList.get(i).getCoupon();
			if(model.getCouponType().equals("1") || model.getCouponType().equals("3")){
				isHaveAll = true;
			}
		}
		return isHaveAll;
	}
	
	private void removeCurrent(CouponModel currentCoupon){
		for(int i = 0;i< chooseCouponList.size();i++){
			if(currentCoupon != null && chooseCouponList.get(i).getCouponId() == currentCoupon.getId()){
				chooseCouponList.remove(i);
			}
		}
	}
}
