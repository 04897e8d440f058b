/*
 * Binds CouponModel entries into coupon list rows and routes taps to the screen that matches each
 * coupon's type. onCreateView and onUpdateView fill the same twelve views: they show or hide the
 * expiring tag and expired stamp from the model's status strings, pick the background panel for
 * type "6", set the texts and attach a click listener. Both then call initView, which colors the
 * row by coupon type and switches it to gray when the coupon cannot be used. Views pass between
 * these methods in a ViewHolder whose parameter order is shared by index.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.fragment.AllOrderFragment;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.CouponModel;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.main.ShopListActivity;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class CouponHolder extends DataHolder {
	
	/**
	 * Used to start the target screens on click and to read the font asset.
	 */
	private Activity mActivity;
	private GenericAdapter lvAdapter = null;
	private android.graphics.Typeface fontFace;
	private String fromType;
	public CouponHolder(Object data, DisplayImageOptions[] option,
			Activity activity,String fromType) {
		super(data, option);
		this.mActivity = activity;
		this.fromType = fromType;
		// The font is read once per holder here rather than on every bind; createFromAsset throws
		// if the asset cannot be found.
		fontFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/traffic_ signs.ttf");
	}
	@Override
	public View onCreateView(Context context, int position, Object data) {
		
		final CouponModel orderGroup = (CouponModel) data;	
		// Inflated without a parent view, so each call to onCreateView builds a fresh row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_mycoupon, null);
		RelativeLayout leftbg = (RelativeLayout)view.findViewById(R.id.coupon_left_bg);
		RelativeLayout Rightbg = (RelativeLayout)view.findViewById(R.id.coupon_right_bg);
		TextView is_expiring = (TextView)view.findViewById(R.id.is_expiring);
		TextView coupon_name = (TextView)view.findViewById(R.id.coupon_name);
		coupon_name.setTypeface(fontFace);
		TextView coupon_time_limit = (TextView)view.findViewById(R.id.coupon_time_limit);
		TextView coupon_num = (TextView)view.findViewById(R.id.coupon_num);
		TextView coupon_info = (TextView)view.findViewById(R.id.coupon_info);
		TextView coupon_limit_info = (TextView)view.findViewById(R.id.coupon_limit_info);
		ImageView cb_ischoose = (ImageView)view.findViewById(R.id.cb_ischoose);
		ImageView is_expired =  (ImageView)view.findViewById(R.id.is_expired);
		LinearLayout ll_not_ems_bg = (LinearLayout)view.findViewById(R.id.ll_not_ems_bg);
		LinearLayout ll_ems_bg = (LinearLayout)view.findViewById(R.id.ll_ems_bg);


		// equals is called on the returned value, so isExpire must be non-null. Only "1" shows the
		// expiring tag.
		if(orderGroup.getIsExpire().equals("1")){
			is_expiring.setVisibility(View.VISIBLE);
		}else{
			is_expiring.setVisibility(View.GONE);
		}
		// An enabled value of "0" grays the row and shows the expired stamp, "2" grays it without
		// the stamp, and any other value keeps the normal style. isGray is later handed to
		// initView.
		boolean isGray = false;
		String enableType = orderGroup.getEnabled();
		if(enableType.equals("0")){
			isGray = true;
			is_expired.setVisibility(View.VISIBLE);
		}else if (enableType.equals("2")){
			isGray = true;
			is_expired.setVisibility(View.GONE);
		}else{
			is_expired.setVisibility(View.GONE);
		}
		String couponType = orderGroup.getCouponType();
		coupon_name.setText(orderGroup.getCouponTypeName());
		// Type "6" uses the alternate background panel and every other type uses the default one;
		// initView repeats this for type "6".
		if(couponType.equals("6")){
			ll_not_ems_bg.setVisibility(View.GONE);
			ll_ems_bg.setVisibility(View.VISIBLE);
		}else{
			ll_not_ems_bg.setVisibility(View.VISIBLE);
			ll_ems_bg.setVisibility(View.GONE);
		}
		// Shown as the begin and end values joined by a tilde, as in begin~end.
		coupon_time_limit.setText(orderGroup.getUseBeginDate()+"~"+orderGroup.getUseEndDate());
		coupon_num.setText(orderGroup.getPrice());
		coupon_info.setText(orderGroup.getConditionsName());
		coupon_limit_info.setText(orderGroup.getDescription());
		
		// The listener captures this row's coupon. For a type no branch matches, including "2", a
		// tap does nothing.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String couponType = orderGroup.getCouponType();
				// Type "5" opens a goods detail page in GenericActivity, passing the target id
				// inside an Action under the extra key below.
				if(couponType.equals("5")){
					Intent intent = new Intent();
					intent.setClass(mActivity, GenericActivity.class);
					Action action = new Action();
					action.setGoodsId(orderGroup.getForTypeId());
					action.setType("GoodDetailFragmentNew");
					intent.putExtra("android.intent.extra.ACTION",action);
        	        mActivity.startActivity(intent);
				}else if(couponType.equals("3")){
					// The level is null-checked first. Only level "2" opens the SECOND page; a
					// missing or other level opens THIRD.
					if(orderGroup.getCategoryLevel()!=null&&orderGroup.getCategoryLevel().equals("2")){
						IndexFragment.jumpPage(mActivity, "SECOND", orderGroup.getForTypeId(), orderGroup.getCategoryName());
					}else{
						IndexFragment.jumpPage(mActivity, "THIRD", orderGroup.getForTypeId(), orderGroup.getCategoryName());
					}
				}else if(couponType.equals("4")){
					// Types "4" and "8" both open the shop list with the target id and store name
					// and differ only in TYPE ("3" versus "5"). Types "6" and "7" send TYPE "4"
					// with no STORE_ID.
					Intent intent = new Intent(mActivity, ShopListActivity.class);
		    		intent.putExtra("STORE_ID", orderGroup.getForTypeId());
		    		intent.putExtra("secondName", orderGroup.getStoreName());
		    		intent.putExtra("TYPE", "3");
		    		mActivity.startActivity(intent);
				}else if(couponType.equals("1")){
					// Type "1" goes back to the main activity instead of opening a list.
					AllOrderFragment.jumpMainActivity(mActivity);
				}else if(couponType.equals("6")||couponType.equals("7")){
					Intent intent = new Intent(mActivity, ShopListActivity.class);
		    		intent.putExtra("secondName", orderGroup.getStoreName());
		    		intent.putExtra("TYPE", "4");
		    		mActivity.startActivity(intent);
				}else if(couponType.equals("8")){
					Intent intent = new Intent(mActivity, ShopListActivity.class);
		    		intent.putExtra("STORE_ID", orderGroup.getForTypeId());
		    		intent.putExtra("secondName", orderGroup.getStoreName());
		    		intent.putExtra("TYPE", "5");
		    		mActivity.startActivity(intent);
				}
			}
		});

		// This index order is the contract for onUpdateView and initView: 0 and 1 are the left and
		// right panels, 2 the expiring tag, 3 to 7 the texts, 8 and 9 the two images, and 10 and
		// 11 the two background panels.
		ViewHolder viewHolder = new ViewHolder(leftbg,Rightbg,is_expiring,coupon_name,coupon_time_limit,coupon_num,coupon_info,coupon_limit_info,cb_ischoose,is_expired,ll_not_ems_bg,ll_ems_bg);
		view.setTag(viewHolder);
		// Styling runs last, once isGray and couponType are known, so its colors take the place of
		// the layout defaults.
		initView(context,viewHolder,couponType,isGray);
		return view;
	}

	/**
	 * Rebinds a recycled row. Every text and visibility is set again, both ways, because the view
	 * may still show another coupon's state.
	 */
	@Override
	public void onUpdateView(Context context, int postion, View view, Object data) {
		final CouponModel orderGroup = (CouponModel) data;
		// This is the tag set in onCreateView, and the casts below depend on its index order.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		RelativeLayout leftbg = (RelativeLayout)viewHolder.getParams()[0];
		RelativeLayout Rightbg = (RelativeLayout)viewHolder.getParams()[1];
		TextView is_expiring = (TextView)viewHolder.getParams()[2];
		TextView coupon_name = (TextView)viewHolder.getParams()[3];
		// The typeface is applied again, matching onCreateView.
		coupon_name.setTypeface(fontFace);
		TextView coupon_time_limit = (TextView)viewHolder.getParams()[4];
		TextView coupon_num = (TextView)viewHolder.getParams()[5];
		TextView coupon_info = (TextView)viewHolder.getParams()[6];
		TextView coupon_limit_info = (TextView)viewHolder.getParams()[7];
		ImageView cb_ischoose = (ImageView)viewHolder.getParams()[8];
		ImageView is_expired =  (ImageView)viewHolder.getParams()[9];
		LinearLayout ll_not_ems_bg = (LinearLayout)viewHolder.getParams()[10];
		LinearLayout ll_ems_bg = (LinearLayout)viewHolder.getParams()[11];
		
		if(orderGroup.getIsExpire().equals("1")){
			is_expiring.setVisibility(View.VISIBLE);
		}else{
			is_expiring.setVisibility(View.GONE);
		}
		boolean isGray = false;
		String enableType = orderGroup.getEnabled();
		if(enableType.equals("0")){
			isGray = true;
			is_expired.setVisibility(View.VISIBLE);
		}else if (enableType.equals("2")){
			isGray = true;
			is_expired.setVisibility(View.GONE);
		}else{
			is_expired.setVisibility(View.GONE);
		}
		
		String couponType = orderGroup.getCouponType();
		coupon_name.setText(orderGroup.getCouponTypeName());
		if(couponType.equals("6")){
			ll_not_ems_bg.setVisibility(View.GONE);
			ll_ems_bg.setVisibility(View.VISIBLE);
		}else{
			ll_not_ems_bg.setVisibility(View.VISIBLE);
			ll_ems_bg.setVisibility(View.GONE);
		}
		coupon_num.setText(orderGroup.getPrice());
		coupon_info.setText(orderGroup.getConditionsName());
		coupon_limit_info.setText(orderGroup.getDescription());
		coupon_time_limit.setText(orderGroup.getUseBeginDate()+"~"+orderGroup.getUseEndDate());
		
		// A new listener replaces the old one, so the tap follows the coupon bound now and not the
		// one the view first showed.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String couponType = orderGroup.getCouponType();
				if(couponType.equals("5")){
					Intent intent = new Intent();
					intent.setClass(mActivity, GenericActivity.class);
					Action action = new Action();
					action.setGoodsId(orderGroup.getForTypeId());
					action.setType("GoodDetailFragmentNew");
					intent.putExtra("android.intent.extra.ACTION",action);
        	        mActivity.startActivity(intent);
				}else if(couponType.equals("3")){
					if(orderGroup.getCategoryLevel()!=null&&orderGroup.getCategoryLevel().equals("2")){
						IndexFragment.jumpPage(mActivity, "SECOND", orderGroup.getForTypeId(), orderGroup.getCategoryName());
					}else{
						IndexFragment.jumpPage(mActivity, "THIRD", orderGroup.getForTypeId(), orderGroup.getCategoryName());
					}
				}else if(couponType.equals("4")){
					Intent intent = new Intent(mActivity, ShopListActivity.class);
		    		intent.putExtra("STORE_ID", orderGroup.getForTypeId());
		    		intent.putExtra("secondName", orderGroup.getStoreName());
		    		intent.putExtra("TYPE", "3");
		    		mActivity.startActivity(intent);
				}else if(couponType.equals("1")){
					AllOrderFragment.jumpMainActivity(mActivity);
				}else if(couponType.equals("6")||couponType.equals("7")){
					Intent intent = new Intent(mActivity, ShopListActivity.class);
		    		intent.putExtra("secondName", orderGroup.getStoreName());
		    		intent.putExtra("TYPE", "4");
		    		mActivity.startActivity(intent);
				}else if(couponType.equals("8")){
					Intent intent = new Intent(mActivity, ShopListActivity.class);
		    		intent.putExtra("STORE_ID", orderGroup.getForTypeId());
		    		intent.putExtra("secondName", orderGroup.getStoreName());
		    		intent.putExtra("TYPE", "5");
		    		mActivity.startActivity(intent);
				}
			}
		});
		// The same styling step as in onCreateView, so a recycled row takes the current type's
		// colors.
		initView(context,viewHolder,couponType,isGray);
	}
	
	/**
	 * Applies the color scheme for the coupon type to the two panels, the expiring tag and two
	 * text views, then lets the gray style take its place.
	 */
	private void initView(Context context,ViewHolder viewHolder,String couponType,boolean isGray){
		RelativeLayout leftbg = (RelativeLayout)viewHolder.getParams()[0];
		RelativeLayout Rightbg = (RelativeLayout)viewHolder.getParams()[1];
		TextView is_expiring = (TextView)viewHolder.getParams()[2];
		TextView coupon_name = (TextView)viewHolder.getParams()[3];
		TextView coupon_time_limit = (TextView)viewHolder.getParams()[4];
		LinearLayout ll_not_ems_bg = (LinearLayout)viewHolder.getParams()[10];
		LinearLayout ll_ems_bg = (LinearLayout)viewHolder.getParams()[11];
		Resources re = context.getResources();
		// Types outside "1" to "8" match no branch, so the row keeps the layout's styling or
		// whatever an earlier binding left.
		if(couponType.equals("1")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_red);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_red);
			is_expiring.setBackgroundResource(R.drawable.coupon_red);
			coupon_name.setTextColor(re.getColor(R.color.coupon_red));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_red));
		}else if(couponType.equals("2")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_green);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_green);
			is_expiring.setBackgroundResource(R.drawable.coupon_blue);
			coupon_name.setTextColor(re.getColor(R.color.coupon_green));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_green));
		}else if(couponType.equals("3")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_purple);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_pruple);
			is_expiring.setBackgroundResource(R.drawable.coupon_purple);
			coupon_name.setTextColor(re.getColor(R.color.coupon_purple));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_purple));
		}else if(couponType.equals("4")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_yellow);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_yellow);
			is_expiring.setBackgroundResource(R.drawable.coupon_yellow);
			coupon_name.setTextColor(re.getColor(R.color.coupon_yellow));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_yellow));
		}else if(couponType.equals("5")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_blue);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_blue);
			is_expiring.setBackgroundResource(R.drawable.coupon_blue);
			coupon_name.setTextColor(re.getColor(R.color.coupon_blue));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_blue));
		}else if(couponType.equals("6")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_yellow_low);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_yellow_low);
			is_expiring.setBackgroundResource(R.drawable.coupon_yellow_low);
			coupon_name.setTextColor(re.getColor(R.color.coupon_yellow));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_yellow));
			// Type "6" sets the panel visibility here too, giving the same result the bind methods
			// already applied.
			ll_not_ems_bg.setVisibility(View.GONE);
			ll_ems_bg.setVisibility(View.VISIBLE);
		}else if(couponType.equals("7")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_green_low);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_green_low);
			is_expiring.setBackgroundResource(R.drawable.coupon_green_low);
			coupon_name.setTextColor(re.getColor(R.color.coupon_green_low));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_green_low));
		}else if(couponType.equals("8")){
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_blue_low);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_blue_low);
			is_expiring.setBackgroundResource(R.drawable.coupon_blue_low);
			coupon_name.setTextColor(re.getColor(R.color.coupon_blue_low));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_blue_low));
		}
		
		// 不可用的券覆盖为灰色样式
		if(isGray){
			// Applied after the type colors, so the gray backgrounds and text color replace them.
			leftbg.setBackgroundResource(R.drawable.coupon_list_left_gray);
			Rightbg.setBackgroundResource(R.drawable.coupon_list_right_gray);
			// Hides the expiring tag even if isExpire was "1". The bind methods set it visible
			// before calling here, so this hide takes effect.
			is_expiring.setVisibility(View.GONE);
			coupon_name.setTextColor(re.getColor(R.color.coupon_gray));
			coupon_time_limit.setTextColor(re.getColor(R.color.coupon_gray));
		}
	}

}
