/*
 * Builds and refills a product grid cell in the same way as the second tab's holder, using the
 * same second_tab_good_item layout, sizing and ViewHolder order. onCreateView inflates and sizes
 * the cell, binds image, title icons, city, price and sold-out badge, then tags it with a
 * ViewHolder. onUpdateView pulls the views from that tag by index and rebinds them for a new
 * Product. The sold-out badge is bound last here, but its rule is unchanged.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both overrides repeat the same binding steps, so an edit to one must be mirrored in the other.
 */
public class ThirdTabDataHolder extends DataHolder {
	
	/**
	 * Used only by onCreateView, to measure the display width.
	 */
	private BaseActivity mActivity;
	
	public ThirdTabDataHolder(Object data, DisplayImageOptions[] displayImageOptionsArray, BaseActivity activity) {
		
		super(data, displayImageOptionsArray);
		
		this.mActivity = activity;
		
	}
	
	
	/**
	 * Expects a Product; any other object makes the cast throw.
	 */
	@Override
	public View onCreateView(Context context, int index, Object object) {
		
		Product mProductData = (Product) object;
		
    	// A null root means the XML root's layout params are dropped, so they are replaced
    	// explicitly two steps below.
    	View secondTabView= LayoutInflater
								.from(context)
								.inflate(R.layout.second_tab_good_item,null);
    	
    	// Same two-column width as the second tab: for a 720 px display and a 16 px spacing, (720
    	// - 40) / 2 = 340 px.
    	int width = (mActivity.getWindowManager().getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelOffset(R.dimen.second_tab_space)*5/2) / 2;
    	
    	// Height is width * 500 / 340, so the 340 px example gives a 500 px tall cell.
    	secondTabView.setLayoutParams(new AbsListView.LayoutParams(width, width*500/340));
    	
    	SimpleDraweeView  ivSecondTabItemPic = (SimpleDraweeView ) secondTabView.findViewById(R.id.ivSecondTabItemPic);
    	
    	// At least one image path is required, since index 0 is read without a check.
    	ivSecondTabItemPic.setImageURI(Uri.parse(mProductData.getImagePath().get(0)));
    	
    	TextView tvSecondTabItemName = (TextView) secondTabView.findViewById(R.id.tvSecondTabItemName);
    	
    	//1自营
        boolean isSelf = false;
        // The title flags are true only for the exact string "1"; null, "0" and other values all
        // give false.
        if("0".equals(mProductData.getBizType())){
        	isSelf = false;
        }else if("1".equals(mProductData.getBizType())){
        	isSelf = true;
        }
        
        //1 直邮
        boolean isMail = false;
        if("0".equals(mProductData.getZy())){
        	isMail = false;
        }else if("1".equals(mProductData.getZy())){
        	isMail = true;
        }
        
        //1 保税区
        boolean isFreeZone = false;
        if(!TextUtils.isEmpty(mProductData.getBonded()) && "1".equals(mProductData.getBonded())){
        	isFreeZone = true;
        }
        
        // With no flag set, the title is shown as plain text.
        if(!isSelf && !isMail && !isFreeZone ){
        	tvSecondTabItemName.setText( mProductData.getTitle());
        }else{
        	
            // Literal marker strings with no regex metacharacters; each is later covered by an
            // ImageSpan showing its icon.
            String rexgString = "@@";//自营
            String rexgString2 = "%%%";//直邮
            String rexgStringThree = "&&&&";//保税区
            
            // Order is self, bonded, mail, each followed by one space. For example, bonded only
            // with the title "Rice" gives "&&&& Rice", and the bonded icon spans 0..4.
            StringBuffer buffer = new StringBuffer();
            if(isSelf){
            	buffer.append(rexgString).append(" ");
            }
            if(isFreeZone){
            	buffer.append(rexgStringThree).append(" ");
            }
            if(isMail){
            	buffer.append(rexgString2).append(" ");
            }
            
            buffer.append(mProductData.getTitle());
            
            String content = buffer.toString();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            
            Pattern wordPattern = Pattern.compile(rexgString);
            Matcher matcher = wordPattern.matcher(content);
            
            Pattern wordPattern2 = Pattern.compile(rexgString2);
            Matcher matcher2 = wordPattern2.matcher(content);
            
            Pattern wordPattern3 = Pattern.compile(rexgStringThree);
            Matcher matcher3 = wordPattern3.matcher(content);
            
            // The three loops are independent scans of the same content, so their order does not
            // change which ranges get which icon.
            while (matcher.find()) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.self_employed_icon), matcher.start(), matcher.end(),
                		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            while (matcher3.find()) {
            	spannableString.setSpan(new ImageSpan(context, R.drawable.good_detail_free_trade_zone_icon), matcher3.start(), matcher3.end(),
                		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            while (matcher2.find()) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.direct_mail_icon), matcher2.start(), matcher2.end(),
                		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            tvSecondTabItemName.setText(spannableString);
        }
    	
    	TextView tvSecondTabItemAddress = (TextView) secondTabView.findViewById(R.id.tvSecondTabItemAddress);
    	
    	tvSecondTabItemAddress.setText(mProductData.getCity());
    	
    	TextView tvSecondTabItemPrice = (TextView) secondTabView.findViewById(R.id.tvSecondTabItemPrice);
    	
    	tvSecondTabItemPrice.setText(context.getString(R.string.tv_money)+mProductData.getPrice());
    	
    	// The prefixed price text is read back so the span indexes count the tv_money characters.
    	String priceTotal = String.valueOf(tvSecondTabItemPrice.getText());
    	
    	ColorStateList mColorInt = context.getResources().getColorStateList(R.color.my_order_item_selected_text_color);

		SpannableStringBuilder ssb = new SpannableStringBuilder(priceTotal);
		
		// The span covers index 1 up to the first '.', which is the integer part when the prefix
		// is one character: "X8.00" gives 1..2, which is "8". With no dot, the price keeps its
		// default look.
		if (priceTotal.length() > 1 && priceTotal.indexOf(".") > 0) {
			ssb.setSpan(
					new TextAppearanceSpan(null, Typeface.NORMAL, context
							.getResources().getDimensionPixelSize(
									R.dimen.my_order_item_title_height),
							mColorInt, null), 1, priceTotal.indexOf("."),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		tvSecondTabItemPrice.setText(ssb);
		
		ImageView goodDetailSellOutImageView = (ImageView) secondTabView.findViewById(R.id.iv_good_detail_sell_out);

		// The badge is visible only for a non-empty stock below one. Non-empty stock must parse as
		// an integer, or parseInt throws NumberFormatException.
		if (!TextUtils.isEmpty(mProductData.getStock())) {
			if (Integer.parseInt(mProductData.getStock()) < 1) {
				goodDetailSellOutImageView.setVisibility(View.VISIBLE);
			} else {
				goodDetailSellOutImageView.setVisibility(View.GONE);
			}
		} else {
			goodDetailSellOutImageView.setVisibility(View.GONE);
		}
		
    	// Indexes 0 to 4 of this list are what onUpdateView casts back. The sold-out view must
    	// stay at index 4.
    	ViewHolder viewHolder = new ViewHolder(
    			ivSecondTabItemPic, 
    			tvSecondTabItemName, 
    			tvSecondTabItemAddress, 
    			tvSecondTabItemPrice,
    			goodDetailSellOutImageView);
		
		secondTabView.setTag(viewHolder);
    	
		return secondTabView;
		
	}
	
	/**
	 * Rebinds a recycled cell. convertView must be one this holder created, so that its tag is a
	 * ViewHolder with five views.
	 */
	@Override
	public void onUpdateView(Context context, int index, View convertView,
			Object object) {
		
		Product product = (Product) object;
		
		// Reusing the tagged views skips findViewById on every rebind.
		ViewHolder viewholder = (ViewHolder)convertView.getTag();
    	
    	SimpleDraweeView ivSecondTabItemPic = (SimpleDraweeView) viewholder.getParams()[0];
    	
    	ivSecondTabItemPic.setImageURI(Uri.parse(product.getImagePath().get(0)));
    	
    	TextView tvSecondTabItemName = (TextView) viewholder.getParams()[1];
    	
    	//1自营
        boolean isSelf = false;
        if("0".equals(product.getBizType())){
        	isSelf = false;
        }else if("1".equals(product.getBizType())){
        	isSelf = true;
        }
        
        //1 直邮
        boolean isMail = false;
        if("0".equals(product.getZy())){
        	isMail = false;
        }else if("1".equals(product.getZy())){
        	isMail = true;
        }
        
        //1 保税区
        boolean isFreeZone = false;
        if(!TextUtils.isEmpty(product.getBonded()) && "1".equals(product.getBonded())){
        	isFreeZone = true;
        }
        
        // Every path calls setText, so stale icon spans from the previous product are replaced.
        if(!isSelf && !isMail && !isFreeZone ){
        	tvSecondTabItemName.setText( product.getTitle());
        }else{
        	
            String rexgString = "@@";//自营
            String rexgString2 = "%%%";//直邮
            String rexgStringThree = "&&&&";//保税区
            
            StringBuffer buffer = new StringBuffer();
            if(isSelf){
            	buffer.append(rexgString).append(" ");
            }
            if(isFreeZone){
            	buffer.append(rexgStringThree).append(" ");
            }
            if(isMail){
            	buffer.append(rexgString2).append(" ");
            }
            
            buffer.append(product.getTitle());
            
            String content = buffer.toString();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            
            Pattern wordPattern = Pattern.compile(rexgString);
            Matcher matcher = wordPattern.matcher(content);
            
            Pattern wordPattern2 = Pattern.compile(rexgString2);
            Matcher matcher2 = wordPattern2.matcher(content);
            
            Pattern wordPattern3 = Pattern.compile(rexgStringThree);
            Matcher matcher3 = wordPattern3.matcher(content);
            
            while (matcher.find()) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.self_employed_icon), matcher.start(), matcher.end(),
                		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            while (matcher3.find()) {
            	spannableString.setSpan(new ImageSpan(context, R.drawable.good_detail_free_trade_zone_icon), matcher3.start(), matcher3.end(),
                		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            while (matcher2.find()) {
                spannableString.setSpan(new ImageSpan(context, R.drawable.direct_mail_icon), matcher2.start(), matcher2.end(),
                		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            tvSecondTabItemName.setText(spannableString);
        }
    	
    	TextView tvSecondTabItemAddress = (TextView) viewholder.getParams()[2];
    	
    	tvSecondTabItemAddress.setText(product.getCity());
    	
    	TextView tvSecondTabItemPrice = (TextView) viewholder.getParams()[3];
    	
    	tvSecondTabItemPrice.setText(context.getString(R.string.tv_money)+product.getPrice());
    	
    	String priceTotal = String.valueOf(tvSecondTabItemPrice.getText());
    	
    	ColorStateList mColorInt = context.getResources().getColorStateList(R.color.my_order_item_selected_text_color);

		// A fresh builder per bind, so only this price's span is applied.
		SpannableStringBuilder ssb = new SpannableStringBuilder(priceTotal);
		
		if (priceTotal.length() > 1 && priceTotal.indexOf(".") > 0) {
			ssb.setSpan(
					new TextAppearanceSpan(null, Typeface.NORMAL, context
							.getResources().getDimensionPixelSize(
									R.dimen.my_order_item_title_height),
							mColorInt, null), 1, priceTotal.indexOf("."),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		tvSecondTabItemPrice.setText(ssb);
		
		ImageView goodDetailSellOutImageView = (ImageView) viewholder.getParams()[4];

		// Every branch sets visibility, because the recycled cell may still hold the previous
		// product's badge state.
		if (!TextUtils.isEmpty(product.getStock())) {
			if (Integer.parseInt(product.getStock()) < 1) {
				goodDetailSellOutImageView.setVisibility(View.VISIBLE);
			} else {
				goodDetailSellOutImageView.setVisibility(View.GONE);
			}
		} else {
			goodDetailSellOutImageView.setVisibility(View.GONE);
		}
	}
}
