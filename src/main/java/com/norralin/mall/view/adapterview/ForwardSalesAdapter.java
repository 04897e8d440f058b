/*
 * Fills a list in one of two modes. When both the map and the list are given, each row shows an
 * icon, taken from the map using the row's title text as key, together with title text, optional
 * content text and, for the first row only, a fee from goodDetailBean. Otherwise each row shows
 * only the list text in a plain layout. The list drives every row's content, while the count comes
 * from the map whenever it is present. The divider is hidden on the last row of the list.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.GoodDetailBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: ForwardSalesAdapter
 * @Description: 转卖adapter
 */

public class ForwardSalesAdapter extends BaseAdapter {

	private Context mContext;

	private HashMap<String, String> hashMap = null;
	private ArrayList<String> arrayList = null;
	private GoodDetailBean goodDetailBean;

	public ForwardSalesAdapter(Context context, HashMap<String, String> hashMap,
							   ArrayList<String> arrayList, GoodDetailBean goodDetailBean) {
		mContext = context;
		this.hashMap = hashMap;
		this.arrayList = arrayList;
		this.goodDetailBean = goodDetailBean;
	}

	@Override
	public int getCount() {
		// With a map the row count is the map size, yet rows read the list by position, so the
		// list needs at least that many entries.
		return hashMap != null ? hashMap.size() : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return hashMap != null ? hashMap.get(position) : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 首先判断是否能够重用缓存
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_forward_sales, null);
			viewHolder.forwardItemTextView = (TextView) convertView.findViewById(R.id.tv_forward_item);
			viewHolder.forwardLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_forward);
			viewHolder.freeZoneRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_free_zone);
			viewHolder.itemIconImageView = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			viewHolder.itemTitleTextView = (TextView) convertView.findViewById(R.id.tv_item_title);
			viewHolder.itemContentTextView = (TextView) convertView.findViewById(R.id.tv_item_content);
			viewHolder.feesTextView = (TextView) convertView.findViewById(R.id.tv_fees);
			viewHolder.feesLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_fees);
			viewHolder.itemLineView = convertView.findViewById(R.id.view_item_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rich mode needs both collections; the plain and rich layouts share one row view and are
		// switched by visibility.
		if (hashMap != null && arrayList != null) {
			viewHolder.forwardLinearLayout.setVisibility(View.GONE);
			viewHolder.freeZoneRelativeLayout.setVisibility(View.VISIBLE);

			// Only the first "@" splits the entry: "Tax@Included" gives title "Tax" and content
			// "Included", and the icon URL is the map value for "Tax".
			if (arrayList.get(position).contains("@")) {
				DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
						.createNoRoundedDisplayImageOptions(R.drawable.good_detail_fee_desc_item, true, true);
				viewHolder.itemTitleTextView.setText(arrayList.get(position).substring(0, arrayList.get(position).indexOf("@")));
				viewHolder.itemContentTextView.setVisibility(View.VISIBLE);
				// Rows with "@" always hide the fee block, which a recycled first row may have
				// left visible.
				viewHolder.feesLinearLayout.setVisibility(View.GONE);
				viewHolder.itemContentTextView.setText(arrayList.get(position).substring(arrayList.get(position).indexOf("@") + 1, arrayList.get(position).length()));
				ImageLoader.getInstance().displayImage(hashMap.get(arrayList.get(position).substring(0, arrayList.get(position).indexOf("@"))), viewHolder.itemIconImageView,
						mDefalutNoRoundAdvImageOptions);
			} else {
				DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
						.createNoRoundedDisplayImageOptions(R.drawable.good_detail_fee_desc_item, true, true);
				// The plain title is set first, which also clears any span left on a recycled
				// view; position 1 then overwrites it.
				viewHolder.itemTitleTextView.setText(arrayList.get(position));
				viewHolder.itemContentTextView.setVisibility(View.GONE);
				// At position 1 the text strictly between the first "取" and the last "的" is
				// coloured: in "X取ABC的Y", start is 1 and end is 5, so the span covers 2 to 5,
				// which is "ABC". The row text is expected to contain both characters in that
				// order.
				if (position == 1) {
					int start = arrayList.get(position).indexOf("取");
					int end = arrayList.get(position).lastIndexOf("的");
					SpannableString textSpan = new SpannableString(arrayList.get(position));
					textSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4E00")), start + 1, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.itemTitleTextView.setText(textSpan);
				}
				ImageLoader.getInstance().displayImage(hashMap.get(arrayList.get(position)), viewHolder.itemIconImageView,
						mDefalutNoRoundAdvImageOptions);

				// The fee block appears only on the first row and only when the actual bonded-area
				// price is non-empty; goodDetailBean and its product map must be non-null here.
				if (position == 0 && !TextUtils.isEmpty(goodDetailBean.getMlProductMap().getBondedZoneView().getActualBondedAreaPrice())) {
					viewHolder.feesLinearLayout.setVisibility(View.VISIBLE);
					viewHolder.feesTextView.setText(goodDetailBean
							.getMlProductMap().getBondedZoneView().getActualBondedAreaPrice());
				} else {
					viewHolder.feesLinearLayout.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.forwardLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.freeZoneRelativeLayout.setVisibility(View.GONE);
			viewHolder.forwardItemTextView.setText(arrayList.get(position));
		}


		// The divider is hidden on the last list row and shown on all others, since recycled rows
		// keep their old visibility.
		if (arrayList.size() - 1 == position) {
			viewHolder.itemLineView.setVisibility(View.GONE);
		}else {
			viewHolder.itemLineView.setVisibility(View.VISIBLE);
		}


		return convertView;
	}


	static class ViewHolder {
		public TextView forwardItemTextView;
		public LinearLayout forwardLinearLayout;

		public RelativeLayout freeZoneRelativeLayout;
		public ImageView itemIconImageView;
		public TextView itemTitleTextView;
		public TextView itemContentTextView;
		public TextView feesTextView;
		public LinearLayout feesLinearLayout;
		public View itemLineView;

	}

}
