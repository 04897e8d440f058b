/*
 * Builds the square cells of the personal-order grid, one per order state. The adapter passes a
 * string resource id as data, which becomes the cell label and selects which count to read from
 * the shared BaseNetController.ORDER_NUM. The cell position (0 to 4) selects the icon. The login
 * flag and the count together decide between the highlighted and plain icon and colour, and
 * whether the number badge shows. onCreateView also sizes the cell; onUpdateView refills a
 * recycled cell through the ViewHolder tag.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class PersonalOrderDataHolder extends DataHolder {
	
	/**
	 * Side of the inner square that holds the icon and label. It drives the icon size and text
	 * size.
	 */
	private int mItemGridWidth;
	/**
	 * Side of the whole grid cell; it must be at least mItemGridWidth, or the centring margin goes
	 * negative.
	 */
	private int mItemWidth;
	
	private boolean mIsLogin = false;
	
	public PersonalOrderDataHolder(Object data, DisplayImageOptions[] options, int itemGridWidth, int itemWidth, boolean isLogin) {
		super(data, options);
		mItemGridWidth = itemGridWidth;
		mItemWidth = itemWidth;
		mIsLogin = isLogin;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// data is expected to be a numeric string resource id; a non-numeric value throws
		// NumberFormatException.
		int nameId = Integer.parseInt(String.valueOf(data));
		
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_personal_order, null);
		// The outer cell is forced square. For example, mItemWidth 300 with mItemGridWidth 240
		// gives a 300x300 cell.
		view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
		
		LinearLayout llTotal = (LinearLayout)view.findViewById(R.id.llGridItemPersonalOrder);
		RelativeLayout.LayoutParams rlItemParams = new RelativeLayout.LayoutParams(mItemGridWidth, mItemGridWidth);
		llTotal.setLayoutParams(rlItemParams);
		
		RelativeLayout rlTotal = (RelativeLayout) view.findViewById(R.id.rlGridItemPersonalOrder);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(mItemGridWidth, mItemGridWidth);
		// Centres the inner square with equal margins. With the numbers above, (300 - 240) / 2 =
		// 30 px on each side.
		int space = (mItemWidth - mItemGridWidth)/2;
		rlParams.setMargins(space, space, space, space);
		rlTotal.setLayoutParams(rlParams);
		
		ImageView iv = (ImageView) view.findViewById(R.id.ivGridItemPersonalOrder);
		
		// The icon is two fifths of the inner square, using integer arithmetic: 240 * 2 / 5 = 96
		// px.
		iv.setLayoutParams(new LinearLayout.LayoutParams(mItemGridWidth*2/5, mItemGridWidth * 2/5));
		
		// The icon is chosen by position, but the count is chosen by nameId, so the adapter must
		// supply labels in the matching order. A position above 4 leaves the icon unset.
		if (position == 0) {
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_pay_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_pay);
			}
		}else if(position == 1){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_shipped_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_shipped);
			}
		}else if(position == 2){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_receive_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_receive);
			}
		}else if(position == 3){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_evaluate_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_evaluate);
			}
		}else if(position == 4){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_aftermarket_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_aftermarket);
			}
		}
		
		ColorStateList colorStateLogin = context.getResources().getColorStateList(R.color.personal_order_selected_color);
		ColorStateList colorStateUnLogin = context.getResources().getColorStateList(R.color.personal_list_item_text_color);
		
		TextView tv = (TextView) view.findViewById(R.id.tvGridItemPersonalOrder);
		// This is the int overload, so nameId is resolved as a string resource rather than printed
		// as a number.
		tv.setText(nameId);
		if (mIsLogin) {
			tv.setTextColor(colorStateLogin);
		}else{
			tv.setTextColor(colorStateUnLogin);
		}
		int num = 0;
		TextView tvNum = (TextView) view.findViewById(R.id.tvGridItemPersonalOrderNum);
		// The counts come from static state shared across the app. While it is null every count
		// stays 0, which hides the badge and reverts to plain styling.
		if (BaseNetController.ORDER_NUM != null) {
			if (nameId == R.string.personal_my_order_wait_pay) {
				num = BaseNetController.ORDER_NUM.getCount_npaid();
			}else if (nameId == R.string.personal_my_order_wait_shipped) {
				num = BaseNetController.ORDER_NUM.getCount_paid();
			}else if (nameId == R.string.personal_my_order_receive) {
				num = BaseNetController.ORDER_NUM.getCount_send();
			}else if (nameId == R.string.personal_my_order_aftermarket) {
				num = BaseNetController.ORDER_NUM.getCount_customer_service();
			}else if (nameId == R.string.personal_my_order_evaluate) {
				num = BaseNetController.ORDER_NUM.getCount_uncomment();
			}
		}
		// Counts of 100 or more show a dots placeholder instead of the number; for example, 99
		// displays "99".
		if (num < 100) {
			tvNum.setText(num+"");
		}else{
			tvNum.setText("···");
		}
		// The badge shows only when logged in and the count is non-zero.
		if (mIsLogin) {
			tvNum.setVisibility(View.VISIBLE);
			if (num == 0) {
				tvNum.setVisibility(View.GONE);
			}
		}else{
			tvNum.setVisibility(View.GONE);
		}
		
		// A zero count overrides the login styling, resetting both the label colour and the icon
		// to their plain variants.
		if (num == 0) {
			tv.setTextColor(colorStateUnLogin);
			if (position == 0) {
				iv.setBackgroundResource(R.drawable.personal_wait_pay);
			}else if(position == 1){
				iv.setBackgroundResource(R.drawable.personal_wait_shipped);
			}else if(position == 2){
				iv.setBackgroundResource(R.drawable.personal_wait_receive);
			}else if(position == 3){
				iv.setBackgroundResource(R.drawable.personal_wait_evaluate);
			}else if(position == 4){
				iv.setBackgroundResource(R.drawable.personal_wait_aftermarket);
			}
		}
		
		LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		tvParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.personal_order_image_text_margin);
		// The label size is one fifth of the inner square in raw pixels, so 240 gives 48 px.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemGridWidth/5);
		
		View line = view.findViewById(R.id.lineRight);
		
		line.setVisibility(View.GONE);
		// onUpdateView reads these by index (icon, label, badge, divider), so this order must not
		// change.
		ViewHolder viewHolder = new ViewHolder(iv, tv, tvNum, line);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		// Layout params and text size are not reapplied here; a recycled cell keeps the sizes set
		// in onCreateView.
		int nameId = Integer.parseInt(String.valueOf(data));
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		if (position == 0) {
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_pay_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_pay);
			}
		}else if(position == 1){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_shipped_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_shipped);
			}
		}else if(position == 2){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_receive_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_receive);
			}
		}else if(position == 3){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_evaluate_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_evaluate);
			}
		}else if(position == 4){
			if (mIsLogin) {
				iv.setBackgroundResource(R.drawable.personal_wait_aftermarket_login);
			}else{
				iv.setBackgroundResource(R.drawable.personal_wait_aftermarket);
			}
		}
		
		ColorStateList colorStateLogin = context.getResources().getColorStateList(R.color.personal_order_selected_color);
		ColorStateList colorStateUnLogin = context.getResources().getColorStateList(R.color.personal_list_item_text_color);
		
		TextView tv = (TextView) viewHolder.getParams()[1];
		tv.setText(nameId);
		if (mIsLogin) {
			tv.setTextColor(colorStateLogin);
		}else{
			tv.setTextColor(colorStateUnLogin);
		}
		
		int num = 0;
		TextView tvNum = (TextView) viewHolder.getParams()[2];
		if (BaseNetController.ORDER_NUM != null) {
			if (nameId == R.string.personal_my_order_wait_pay) {
				num = BaseNetController.ORDER_NUM.getCount_npaid();
			}else if (nameId == R.string.personal_my_order_wait_shipped) {
				num = BaseNetController.ORDER_NUM.getCount_paid();
			}else if (nameId == R.string.personal_my_order_receive) {
				num = BaseNetController.ORDER_NUM.getCount_send();
			}else if (nameId == R.string.personal_my_order_aftermarket) {
				num = BaseNetController.ORDER_NUM.getCount_customer_service();
			}else if (nameId == R.string.personal_my_order_evaluate) {
				num = BaseNetController.ORDER_NUM.getCount_uncomment();
			}
		}
		
		if (num < 100) {
			tvNum.setText(""+num);
		}else{
			tvNum.setText("···");
		}
		if (mIsLogin) {
			tvNum.setVisibility(View.VISIBLE);
			if (num == 0) {
				tvNum.setVisibility(View.GONE);
			}
		}else{
			tvNum.setVisibility(View.GONE);
		}
		
		if (num == 0) {
			tv.setTextColor(colorStateUnLogin);
			if (position == 0) {
				iv.setBackgroundResource(R.drawable.personal_wait_pay);
			}else if(position == 1){
				iv.setBackgroundResource(R.drawable.personal_wait_shipped);
			}else if(position == 2){
				iv.setBackgroundResource(R.drawable.personal_wait_receive);
			}else if(position == 3){
				iv.setBackgroundResource(R.drawable.personal_wait_evaluate);
			}else if(position == 4){
				iv.setBackgroundResource(R.drawable.personal_wait_aftermarket);
			}
		}
		// Index 3 is the right-hand divider, kept hidden as in onCreateView.
		viewHolder.getParams()[3].setVisibility(View.GONE);
	}

}
