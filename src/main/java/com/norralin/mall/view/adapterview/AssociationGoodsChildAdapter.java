/*
 * Shows products as list rows of image, title, price and an overlay image for items out of stock.
 * getView reuses rows through a ViewHolder tag and loads each image with ImageLoader. For items
 * whose getBizType() or getZy() is "1", the title is prefixed with placeholder tokens that
 * ImageSpan then draws as icons. setIndex swaps in a new product list and asks the list to redraw.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.FootmarkProduct;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssociationGoodsChildAdapter extends BaseAdapter {

	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);

	private Activity mActivity;
	private List<FootmarkProduct> products;

	public AssociationGoodsChildAdapter(Activity activity,
			List<FootmarkProduct> products) {
		this.mActivity = activity;
		this.products = products;
	}

	/**
	 * 设置商品列表并刷新
	 * 
	 * @param products
	 */
	public void setIndex(List<FootmarkProduct> products) {
		// Keeps the given list itself and calls notifyDataSetChanged so the list rereads getCount
		// and getView.
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// products must be non-null; neither the constructor nor setIndex replaces a null list.
		return products.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the FootmarkProduct.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// A new row is inflated only when none is offered for reuse; a reused row brings its
		// ViewHolder in the tag, so findViewById runs once per row.
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.adapter_association_goods_child, null);
			vh = new ViewHolder();
			vh.goodIconImageView = (ImageView) convertView
					.findViewById(R.id.iv_good_icon);
			vh.associationGoodTitleTextView = (TextView) convertView
					.findViewById(R.id.tv_association_good_title);
			vh.associationGoodPriceTextView = (TextView) convertView
					.findViewById(R.id.tv_association_good_price);
			vh.goodIconSellAllImageView = (ImageView) convertView
					.findViewById(R.id.iv_good_icon_sell_all);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				products.get(position).imagePath, vh.goodIconImageView,
				mDefalutNoRoundAdvImageOptions);
		if (!TextUtils.isEmpty(products.get(position).title)) {
			String isSelf = products.get(position).getBizType();
			String isMail = products.get(position).getZy();
			String isBonded = products.get(position).bonded;
			// Icons are added only when getBizType() or getZy() is "1"; the bonded token is added
			// only inside this branch, so an item that is only bonded shows its plain title.
			if ("1".equals(isSelf) || "1".equals(isMail)) {
				String rexgString = "@@";
				String rexgString2 = "%%%";
				String rexgStringThree = "&&&&";
				// Tokens go in the order @@, &&&&, %%%, each followed by a space, ahead of the
				// title. Example: getBizType "1", bonded "1", getZy "0" and title "Tea" give "@@
				// &&&& Tea", with @@ at 0–2 and &&&& at 3–7.
				StringBuffer sb = new StringBuffer();
				if ("1".equals(isSelf)) {
					sb.append(rexgString).append(" ");

				}
				if ("1".equals(isBonded)) {
					sb.append(rexgStringThree).append(" ");

				}
				if ("1".equals(isMail)) {
					sb.append(rexgString2).append(" ");

				}

				CharSequence text = sb.toString()
						+ products.get(position).title;
				SpannableStringBuilder builder = new SpannableStringBuilder(
						text);
				Pattern pattern = Pattern.compile(rexgString);
				Matcher matcher = pattern.matcher(text);
				Pattern pattern2 = Pattern.compile(rexgString2);
				Matcher matcher2 = pattern2.matcher(text);
				Pattern patternThree = Pattern.compile(rexgStringThree);
				Matcher matcherThree = patternThree.matcher(text);
				// Each matcher scans the whole text, so a token that also occurs inside the title
				// gets the same icon; SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text
				// is inserted at its edges.
				while (matcher.find()) { // 如果有多个表情，则循环
					builder.setSpan(
							new ImageSpan(mActivity,
									R.drawable.self_employed_icon), // 要显示的表情图片
							matcher.start(), // 起始索引
							matcher.end(), // 结束索引
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				while (matcherThree.find()) { // 如果有多个表情，则循环
					builder.setSpan(
							new ImageSpan(mActivity,
									R.drawable.good_detail_free_trade_zone_icon), // 要显示的表情图片
							matcherThree.start(), // 起始索引
							matcherThree.end(), // 结束索引
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				while (matcher2.find()) { // 如果有多个表情，则循环
					builder.setSpan(
							new ImageSpan(mActivity,
									R.drawable.direct_mail_icon), // 要显示的表情图片
							matcher2.start(), // 起始索引
							matcher2.end(), // 结束索引
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				vh.associationGoodTitleTextView.setText(builder);
			} else {
				vh.associationGoodTitleTextView
						.setText(products.get(position).title);
			}
		} else {
			// The title is cleared when empty so a reused row does not keep the previous product's
			// title.
			vh.associationGoodTitleTextView.setText("");
		}

		// Double.toString always gives non-empty text such as "12.5", so the price is set on every
		// bind.
		if (!TextUtils.isEmpty(Double.toString(products.get(position).price))) {
			vh.associationGoodPriceTextView
					.setText(Double.toString(products.get(position).price));
		}
		// Stock of 0 or below shows the overlay; otherwise it is hidden again, since a reused row
		// may have shown it for another product.
		if (products.get(position).getStock() < 1) {
			vh.goodIconSellAllImageView.setVisibility(View.VISIBLE);
		} else {
			vh.goodIconSellAllImageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the four child views of one row for reuse across binds.
	 */
	static class ViewHolder {
		private ImageView goodIconImageView, goodIconSellAllImageView;
		private TextView associationGoodTitleTextView,
				associationGoodPriceTextView;
	}

}
