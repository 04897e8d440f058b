/*
 * Builds and refills one grid cell for a product. onCreateView inflates the item layout, sizes it
 * from the display width, binds a Product and stores the child views in a ViewHolder tag.
 * onUpdateView reads that tag to bind another Product to a recycled cell. Both methods bind the
 * same way: the image from the first image path, a sold-out badge when stock is below one, a title
 * led by up to three inline icons chosen from the product's flags, the city, and a price whose
 * integer part gets its own text appearance.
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
import com.norralin.mall.Utilities;
import com.norralin.mall.model.Product;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binding code is repeated in both overrides, so any change to one must be copied to the other to
 * keep new and recycled cells alike.
 */
public class SecondTabDataHolder extends DataHolder {
	
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	
	/**
	 * Read only in onCreateView, to get the display width through its window manager.
	 */
	private BaseActivity mActivity;
	
	/**
	 * Data and image options go to DataHolder as given; the activity is kept for sizing.
	 */
	public SecondTabDataHolder(Object data, DisplayImageOptions[] displayImageOptionsArray, BaseActivity activity) {
		
		super(data, displayImageOptionsArray);
		
		this.mActivity = activity;
		
	}
		
	/**
	 * Creates a new cell. The object must be a Product, or the cast throws ClassCastException.
	 */
	@Override
	public View onCreateView(Context context, int index, Object object) {
		
		Product mProductData = (Product) object;
		
    	// Inflating with a null parent drops the layout root's own layout params, which is why
    	// AbsListView params are set explicitly below.
    	View secondTabView= LayoutInflater
								.from(context)
								.inflate(R.layout.second_tab_good_item,null);
    	
    	// Two columns share the width left after 2.5 spacing units. For example, with a 1080 px
    	// display and a 20 px spacing: 20*5/2 = 50, and (1080 - 50) / 2 = 515 px per cell. Integer
    	// division truncates at each step.
    	int width = (mActivity.getWindowManager().getDefaultDisplay().getWidth() - context.getResources().getDimensionPixelOffset(R.dimen.second_tab_space)*5/2) / 2;
    	
    	// Height keeps a 340:500 width-to-height ratio: 515 * 500 / 340 = 757 px after truncation.
    	secondTabView.setLayoutParams(new AbsListView.LayoutParams(width, width*500/340));
    	
    	SimpleDraweeView  ivSecondTabItemPic = (SimpleDraweeView ) secondTabView.findViewById(R.id.ivSecondTabItemPic);
    	
    	// Only the first image path is shown. The list must hold at least one entry, or get(0)
    	// throws.
    	ivSecondTabItemPic.setImageURI(Uri.parse(mProductData.getImagePath().get(0)));
    	
    	ImageView  ivSellOut = (ImageView) secondTabView.findViewById(R.id.iv_good_detail_sell_out);
		// The badge shows only when stock is non-empty and parses below one, for example "0" or
		// "-2"; empty or null stock hides it. A non-empty stock must be a decimal integer string,
		// since parseInt throws on anything else.
		if (!TextUtils.isEmpty(mProductData.getStock())) {
			if (Integer.parseInt(mProductData.getStock()) < 1) {
				ivSellOut.setVisibility(View.VISIBLE);
			} else {
				ivSellOut.setVisibility(View.GONE);
			}
		} else {
			ivSellOut.setVisibility(View.GONE);
		}
    	
    	TextView tvSecondTabItemName = (TextView) secondTabView.findViewById(R.id.tvSecondTabItemName);
    	
    	 //1自营
        boolean isSelf = false;
        // Only the exact string "1" sets the flag. "0", null or any other value leaves it false,
        // so the "0" branch gives the same result as the default.
        if("0".equals(mProductData.getBizType())){
        	isSelf = false;
        }else if("1".equals(mProductData.getBizType())){
        	isSelf = true;
        }
        
        //1 直邮
        boolean isMail = false;
        // getZy follows the same rule: only "1" sets isMail.
        if("0".equals(mProductData.getZy())){
        	isMail = false;
        }else if("1".equals(mProductData.getZy())){
        	isMail = true;
        }
        
        //1 保税区
        boolean isFreeZone = false;
        // Only "1" marks the product as bonded; null or empty leaves it false.
        if(!TextUtils.isEmpty(mProductData.getBonded()) && "1".equals(mProductData.getBonded())){
        	isFreeZone = true;
        }
        
        // With no flag set, the plain title is shown and no spans are built.
        if(!isSelf && !isMail && !isFreeZone ){
        	tvSecondTabItemName.setText( mProductData.getTitle());
        }else{
        	
            // These markers are placeholders that ImageSpans draw over. None of them contains a
            // regex metacharacter, so Pattern.compile matches each one literally.
            String rexgString = "@@";//自营
            String rexgString2 = "%%%";//直邮
            String rexgStringThree = "&&&&";//保税区
            
            // Markers go in a fixed order (self, bonded, mail), each followed by a space, then the
            // title. For example, isSelf and isMail with the title "Tea" give "@@ %%% Tea".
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
            
            // Each find scans the whole content. In "@@ %%% Tea" this loop spans 0..2 with the
            // self icon, and the mail loop below spans 3..6. The marker characters stay in the
            // text, but their spans draw icons in their place.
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
    	
    	// The shown price is the tv_money string followed by getPrice exactly as returned.
    	tvSecondTabItemPrice.setText(context.getString(R.string.tv_money)+mProductData.getPrice());
    	
    	// Reading the text back gives the full prefixed string that the span indexes below refer
    	// to.
    	String priceTotal = String.valueOf(tvSecondTabItemPrice.getText());
    	
    	ColorStateList mColorInt = context.getResources().getColorStateList(R.color.my_order_item_selected_text_color);

		SpannableStringBuilder ssb = new SpannableStringBuilder(priceTotal);
		
		// The span runs from index 1 to the first '.', so it covers just the integer digits when
		// the prefix is one character: "X12.50" gives 1..3, which is "12". Without a dot, no span
		// is set. A dot at index 1 gives an empty span.
		if (priceTotal.length() > 1 && priceTotal.indexOf(".") > 0) {
			// Overrides the text size with the my_order_item_title_height dimension and the colour
			// with the colour state list; family and style stay normal.
			ssb.setSpan(
					new TextAppearanceSpan(null, Typeface.NORMAL, context
							.getResources().getDimensionPixelSize(
									R.dimen.my_order_item_title_height),
							mColorInt, null), 1, priceTotal.indexOf("."),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		tvSecondTabItemPrice.setText(ssb);
    	
    	// This parameter order is a contract with onUpdateView, which reads the views back by
    	// index 0 to 4. Reordering here means changing those indexes too.
    	ViewHolder viewHolder = new ViewHolder(
    			ivSecondTabItemPic, 
    			tvSecondTabItemName, 
    			tvSecondTabItemAddress, 
    			tvSecondTabItemPrice,
    			ivSellOut);

		secondTabView.setTag(viewHolder);
    	
		return secondTabView;
		
	}
	
	/**
	 * Rebinds a cell the list is recycling. convertView must come from onCreateView so that its
	 * tag is the ViewHolder. The layout params set at creation are kept, so the size is not
	 * recomputed.
	 */
	@Override
	public void onUpdateView(Context context, int index, View convertView, Object object) {
		
		Product product = (Product) object;
		
		ViewHolder viewholder = (ViewHolder)convertView.getTag();
    	
    	SimpleDraweeView ivSecondTabItemPic = (SimpleDraweeView) viewholder.getParams()[0];
    	
    	ivSecondTabItemPic.setImageURI(Uri.parse(product.getImagePath().get(0)));
    	
    	ImageView  ivSellOut = (ImageView) viewholder.getParams()[4];
    	
		// Visibility is set on every path. This matters here because a recycled cell may still
		// show the badge from its previous product.
		if (!TextUtils.isEmpty(product.getStock())) {
			if (Integer.parseInt(product.getStock()) < 1) {
				ivSellOut.setVisibility(View.VISIBLE);
			} else {
				ivSellOut.setVisibility(View.GONE);
			}
		} else {
			ivSellOut.setVisibility(View.GONE);
		}
    	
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
        
        // Both branches call setText, so the previous product's icon spans never carry over to
        // this title.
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

		SpannableStringBuilder ssb = new SpannableStringBuilder(priceTotal);
		
		// The same span rule as in onCreateView applies; building a new builder each time means no
		// span from the old price survives.
		if (priceTotal.length() > 1 && priceTotal.indexOf(".") > 0) {
			ssb.setSpan(
					new TextAppearanceSpan(null, Typeface.NORMAL, context
							.getResources().getDimensionPixelSize(
									R.dimen.my_order_item_title_height),
							mColorInt, null), 1, priceTotal.indexOf("."),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		tvSecondTabItemPrice.setText(ssb);
		
	}
}
