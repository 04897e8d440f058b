/*
 * Draws one grid cell on the personal page. The cell's label is the data object, and the icon and
 * value text are chosen by comparing that label with four string resources: credit, balance,
 * coupon and gift. The values come from static fields on BaseNetController. The login flag given
 * at construction decides the value's text color and whether those fields are shown or replaced
 * with zero. onCreateView builds the cell and stores icon, name and value views in a ViewHolder.
 * onUpdateView repeats the same branching on those stored views, so the two must be changed
 * together.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

/**
 * 我的页面信息类别
 */
public class PersonalCategoryMsgDataHolder extends DataHolder {
	
	/**
	 * Fixed for the life of this holder; a change in login state needs a new holder to take
	 * effect.
	 */
	private boolean mIsLogin = false;

	public PersonalCategoryMsgDataHolder(Object data, DisplayImageOptions[] options, boolean isLogin) {
		super(data, options);
		this.mIsLogin = isLogin;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// String.valueOf turns a null data object into "null", which matches none of the labels,
		// so the icon and value are left untouched.
		String name = String.valueOf(data);
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_personal_category, null);
		// Every cell gets full width and the same fixed height from the dimension resource,
		// whatever the layout file declares.
		view.setLayoutParams(
				new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 
						context.getResources().getDimensionPixelSize(R.dimen.personal_category_message_item_height)));
		
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivGridItemPersonalMsgIcon);
		TextView tvName = (TextView) view.findViewById(R.id.tvGridItemPersonalMsgName);
		TextView tvPrice = (TextView) view.findViewById(R.id.tvGridItemPersonalMsgPrice);
		tvName.setText(name);
		
		// Both color lists are loaded, and the login flag picks which one the value text uses.
		ColorStateList colorStateLogin = context.getResources().getColorStateList(R.color.personal_list_item_text_color);
		ColorStateList colorStateUnLogin = context.getResources().getColorStateList(R.color.personal_list_item_unlogin_text_color);
		if(mIsLogin) {
			tvPrice.setTextColor(colorStateLogin);
		}else {
			tvPrice.setTextColor(colorStateUnLogin);
		}
		
		// Labels are matched against localized resource strings, so the data must come from the
		// same resources for a branch to run.
		if(context.getString(R.string.personal_my_credit).equals(name)) { //我的积分
			ivIcon.setImageResource(R.drawable.personal_credit_login);

			if(mIsLogin) {
			    // Empty, null or "0" all show "0"; a value such as "120" is shown as "120" with no
			    // currency prefix, unlike balance and gift.
			    if(!TextUtils.isEmpty(BaseNetController.PERSONAL_INTEGRAL) && !"0".equals(BaseNetController.PERSONAL_INTEGRAL)) {
			    	tvPrice.setText(BaseNetController.PERSONAL_INTEGRAL);
			    }else {
			    	tvPrice.setText("0");
			    }
			}else {
				tvPrice.setText("0");
			}
		}else if(context.getString(R.string.personal_my_balance).equals(name)) { //我的余额
			ivIcon.setImageResource(R.drawable.personal_balance_login);
			
			if(mIsLogin) {
				// Balance gets the currency prefix; for example "35.5" is shown as the prefix
				// followed by "35.5", and empty or null shows the prefix followed by "0".
				if(!TextUtils.isEmpty(BaseNetController.PERSONAL_AMOUNT) && !"0".equals(BaseNetController.PERSONAL_AMOUNT)) {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + BaseNetController.PERSONAL_AMOUNT);
				}else {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
				}
			}else {
				tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
			}
		}else if(context.getString(R.string.personal_my_coupon).equals(name)) { //优惠券
			ivIcon.setImageResource(R.drawable.personal_coupon_login);

			if(mIsLogin) {
			    // The coupon object is null-checked before getUnUsed is read; the unused count is
			    // shown as plain text with no prefix.
			    if(BaseNetController.PERSONAL_COUPON != null && !TextUtils.isEmpty(BaseNetController.PERSONAL_COUPON.getUnUsed())) {
				    tvPrice.setText(BaseNetController.PERSONAL_COUPON.getUnUsed());
			    }else {
			    	tvPrice.setText("0");
			    }
			}else {
				tvPrice.setText("0");
			}
		}else if(context.getString(R.string.personal_my_gift).equals(name)) { //我的礼品卡
			ivIcon.setImageResource(R.drawable.personal_gift_login);

			if(mIsLogin) {
				// Gift follows the same rule as balance: the prefix plus the value, or the prefix
				// plus "0" when the value is missing or "0".
				if(!TextUtils.isEmpty(BaseNetController.PERSONAL_GIFT) && !"0".equals(BaseNetController.PERSONAL_GIFT)) {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + BaseNetController.PERSONAL_GIFT);
				}else {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
				}
			}else {
				tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
			}
		}
		
		// The order icon, name, value matches indexes 0–2 read in onUpdateView.
		ViewHolder viewHolder = new ViewHolder(ivIcon, tvName, tvPrice);
		view.setTag(viewHolder);
		
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		String name = String.valueOf(data);
		// The tag must be the ViewHolder from onCreateView; its params are cast by position.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		ImageView ivIcon = (ImageView) viewHolder.getParams()[0];
		TextView tvName = (TextView) viewHolder.getParams()[1];
		TextView tvPrice = (TextView) viewHolder.getParams()[2];
		tvName.setText(name);
		
		// The colors are applied again on each rebind, so a reused cell takes this holder's login
		// color.
		ColorStateList colorStateLogin = context.getResources().getColorStateList(R.color.personal_list_item_text_color);
		ColorStateList colorStateUnLogin = context.getResources().getColorStateList(R.color.personal_list_item_unlogin_text_color);
		if(mIsLogin) {
			tvPrice.setTextColor(colorStateLogin);
		}else {
			tvPrice.setTextColor(colorStateUnLogin);
		}
		
		if(context.getString(R.string.personal_my_credit).equals(name)) { //我的积分
			ivIcon.setImageResource(R.drawable.personal_credit_login);

			if(mIsLogin) {
			    if(!TextUtils.isEmpty(BaseNetController.PERSONAL_INTEGRAL) && !"0".equals(BaseNetController.PERSONAL_INTEGRAL)) {
			    	tvPrice.setText(BaseNetController.PERSONAL_INTEGRAL);
			    }else {
			    	tvPrice.setText("0");
			    }
			}else {
				tvPrice.setText("0");
			}
		}else if(context.getString(R.string.personal_my_balance).equals(name)) { //我的余额
			ivIcon.setImageResource(R.drawable.personal_balance_login);
			
			if(mIsLogin) {
				if(!TextUtils.isEmpty(BaseNetController.PERSONAL_AMOUNT) && !"0".equals(BaseNetController.PERSONAL_AMOUNT)) {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + BaseNetController.PERSONAL_AMOUNT);
				}else {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
				}
			}else {
				tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
			}
		}else if(context.getString(R.string.personal_my_coupon).equals(name)) { //优惠券
			ivIcon.setImageResource(R.drawable.personal_coupon_login);

			if(mIsLogin) {
			    if(BaseNetController.PERSONAL_COUPON != null && !TextUtils.isEmpty(BaseNetController.PERSONAL_COUPON.getUnUsed())) {
				    tvPrice.setText(BaseNetController.PERSONAL_COUPON.getUnUsed());
			    }else {
			    	tvPrice.setText("0");
			    }
			}else {
				tvPrice.setText("0");
			}
		}else if(context.getString(R.string.personal_my_gift).equals(name)) { //我的礼品卡
			ivIcon.setImageResource(R.drawable.personal_gift_login);

			if(mIsLogin) {
				if(!TextUtils.isEmpty(BaseNetController.PERSONAL_GIFT) && !"0".equals(BaseNetController.PERSONAL_GIFT)) {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + BaseNetController.PERSONAL_GIFT);
				}else {
					tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
				}
			}else {
				tvPrice.setText(context.getString(R.string.my_order_group_rmb) + "0");
			}
		}
	}

}
