/*
 * Builds and refreshes one order-confirmation row for an MlCartProduct. The row shows the product
 * image, the name with badge icons, a price, spec values, the quantity and a credit notice.
 * onCreateView inflates the row, fills it and stores its views in a ViewHolder tag in a fixed
 * order. onUpdateView reads those views back by index and fills them again for the data it is
 * given, so both methods must keep the same order. Both use setSelf for the name and the isYSGood
 * flag to pick which price to show.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.MlCartProduct;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderConfirmItemHoudle extends DataHolder {

	/**
	 * Options for the product picture in both create and update, used in place of the options
	 * passed to the constructor; default_icon is the placeholder.
	 */
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(
			R.drawable.default_icon, true, true);
	/**
	 * Price switch: "0" shows getProductPrice and any other value shows getPrePrice. It must not
	 * be null, since equals is called on it.
	 */
	private String isYSGood;
	
	public OrderConfirmItemHoudle(Object data,
			DisplayImageOptions[] displayImageOptions, String isYSGood) {
		super(data, displayImageOptions);
		this.isYSGood = isYSGood;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		MlCartProduct orderItem = (MlCartProduct) data;
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_order_last_item, null);
		ImageView ivPic = (ImageView) view.findViewById(R.id.ivItemOrderLastItemPic);
		ImageLoader.getInstance().displayImage(orderItem.getProductImage(), ivPic, mDefalutNoRoundAdvImageOptions);
		ImageView ivOnPic = (ImageView) view.findViewById(R.id.ivItemOrderLastItemOnPic);
		TextView tvDesc = (TextView) view.findViewById(R.id.tvItemOrderLastItemDesc);
		setSelf(context, tvDesc, orderItem.getProductName(), orderItem.getBizType(), orderItem.getZy(), orderItem.getStorageArea());
		TextView tvPrice = (TextView) view.findViewById(R.id.tvItemOrderLastItemPrice);
		tvPrice.getPaint().setFakeBoldText(true);
		// For example, with isYSGood "1" the price reads as the my_order_group_rmb prefix followed
		// by getPrePrice().
		if (!isYSGood.equals("0")) {
			tvPrice.setText(context.getString(R.string.my_order_group_rmb) + orderItem.getPrePrice());
		} else {
			tvPrice.setText(context.getString(R.string.my_order_group_rmb) + orderItem.getProductPrice());
		}
		
		TextView tvAttributes = (TextView) view.findViewById(R.id.tvItemOrderLastItemAttributes);
		tvAttributes.setText(orderItem.getProductSpeVals());
		TextView tvNum = (TextView) view.findViewById(R.id.tvItemOrderLastItemNum);
		tvNum.setText("x" + orderItem.getProductNum());
		
		// The container is only switched between visible and gone; its text lives in jifenText,
		// which goes into the holder as the seventh view.
		RelativeLayout jifen = (RelativeLayout)view.findViewById(R.id.credit_need_bg);
		TextView jifenText = (TextView)view.findViewById(R.id.credit_need);
		// "2": show the required credit; "5" or "1": show the no-credit notice; otherwise hide
		
		String diPercent = orderItem.getDipercent();
		if ("2".equals(diPercent)) {
			jifen.setVisibility(View.VISIBLE);

			String scoreNeed = context.getResources().getText(R.string.score_need).toString();
			// score_need is used as a template where every "{0}" becomes percentMaxed, or "0" when
			// that is null or empty; e.g. percentMaxed "30" turns "{0}" into "30".
			jifenText.setText(scoreNeed.replace("{0}", TextUtils.isEmpty(orderItem.percentMaxed) ? "0" : orderItem.percentMaxed));
		} else if ("5".equals(diPercent) || "1".equals(diPercent)) {
			jifen.setVisibility(View.VISIBLE);
			jifenText.setText(R.string.no_credit_info);
		} else {
			jifen.setVisibility(View.GONE);
		}
		
		// The holder order is picture, overlay picture, name, price, attributes, count and credit
		// text, which onUpdateView reads as indices 0 to 6.
		ViewHolder viewHolder = new ViewHolder(ivPic, ivOnPic, tvDesc, tvPrice, tvAttributes, tvNum, jifenText);
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Puts a short marker token before the name for each badge, then covers each token with an
	 * ImageSpan icon. Icons are drawn only when bizType or zy is "1"; the area match on its own
	 * adds none. With an empty or null name, tv is set to that name with no icons.
	 */
	private void setSelf(Context mContext, TextView tv, String name, String bizType, String zy, String area) {
		if (!TextUtils.isEmpty(name)) {

			if ("1".equals(bizType) || "1".equals(zy)) {

				// These markers are compiled as regex patterns below; @, % and & have no special
				// meaning in a pattern, so each one matches its marker literally.
				String rexgString = "@@";

				String rexgString2 = "%%%";

				String rexgStringThree = "&&&&";

				// Markers are appended in the order self-employed, bonded area, direct mail, each
				// followed by a space, so the icons appear in that order ahead of the name.
				StringBuffer sb = new StringBuffer();

				// 自营标识

				if ("1".equals(bizType)) {
					sb.append(rexgString).append(" ");
				}

				// 保税区标识

				if (mContext.getString(R.string.shopping_cart_area).equals(area)) {
					// The area badge depends on area equalling the shopping_cart_area string; a
					// null area never matches.
					sb.append(rexgStringThree).append(" ");
				}

				// 直邮标识

				if ("1".equals(zy)) {
					sb.append(rexgString2).append(" ");
				}

				// 设置标示符,并显示图标

				String text = sb.toString() + name;
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				Pattern p = Pattern.compile(rexgString);
				Matcher m = p.matcher(text);

				Pattern p2 = Pattern.compile(rexgString2);
				Matcher m2 = p2.matcher(text);

				Pattern p3 = Pattern.compile(rexgStringThree);
				Matcher m3 = p3.matcher(text);

				// Each match anywhere in the text gets an icon, including an occurrence of the
				// same marker inside the name itself.
				while (m.find()) {
					builder.setSpan(new ImageSpan(mContext, R.drawable.self_employed_icon), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				while (m3.find()) {
					builder.setSpan(new ImageSpan(mContext, R.drawable.good_detail_free_trade_zone_icon), m3.start(), m3.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				while (m2.find()) {
					builder.setSpan(new ImageSpan(mContext, R.drawable.direct_mail_icon), m2.start(), m2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				tv.setText(builder);
			} else {
				tv.setText(name);
			}
		} else {
			tv.setText(name);
		}
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		MlCartProduct orderItem = (MlCartProduct) data;
		// The tag must be the ViewHolder set in onCreateView; the getParams indices below follow
		// that constructor's order.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView ivPic = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(orderItem.getProductImage(), ivPic, mDefalutNoRoundAdvImageOptions);
		ImageView ivOnPic = (ImageView) viewHolder.getParams()[1];
		TextView tvDesc = (TextView) viewHolder.getParams()[2];
		// setSelf also sets the name text when the name is empty, so no earlier item's name stays
		// on the row.
		setSelf(context, tvDesc, orderItem.getProductName(), orderItem.getBizType(), orderItem.getZy(), orderItem.getStorageArea());
		TextView tvPrice = (TextView) viewHolder.getParams()[3];
		tvPrice.getPaint().setFakeBoldText(true);

		if (!isYSGood.equals("0")) {
			tvPrice.setText(context.getString(R.string.my_order_group_rmb) + orderItem.getPrePrice());
		} else {
			tvPrice.setText(context.getString(R.string.my_order_group_rmb) + orderItem.getProductPrice());
		}
		
		TextView tvAttributes = (TextView) viewHolder.getParams()[4];
		tvAttributes.setText(orderItem.getProductSpeVals());
		TextView tvNum = (TextView) viewHolder.getParams()[5];
		tvNum.setText("x" + orderItem.getProductNum());

		// The credit container is not stored in the holder, so it is looked up again on each
		// update.
		RelativeLayout jifen = (RelativeLayout)view.findViewById(R.id.credit_need_bg);
		TextView jifenText = (TextView)viewHolder.getParams()[6];

		String diPercent = orderItem.getDipercent();
		if("2".equals(diPercent)){
			jifen.setVisibility(View.VISIBLE);
			
			String scoreNeed = context.getResources().getText(R.string.score_need).toString();
			jifenText.setText(scoreNeed.replace("{0}", TextUtils.isEmpty(orderItem.percentMaxed)?"0":orderItem.percentMaxed));
		}else if("5".equals(diPercent) || "1".equals(diPercent)){
			jifen.setVisibility(View.VISIBLE);
			jifenText.setText(R.string.no_credit_info);
		} else {
			// Hiding in this branch matters because the view passed in may have shown another
			// item's credit row.
			jifen.setVisibility(View.GONE);
		}
	}

	

}
