/*
 * Builds and rebinds a top-row IndexPromotion category cell in a DataHolder-based grid. It shows
 * an icon from the first app picture and the name, coloured by the promotion's colour string or a
 * fixed default. The cell height comes from the item width. The icon and text sizes then scale
 * from that height against a 95-unit design, applied only in onCreateView. onUpdateView takes the
 * icon and label from the ViewHolder tag and rebinds the image, name and colour.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.IndexPromotion;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MainIndexCategoryTopDataHolder extends DataHolder {

	/**
	 * Cell width in pixels, from which itemHeight and all other sizes follow.
	 */
	private int mItemWidth;
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);

	public MainIndexCategoryTopDataHolder(Object data,
			DisplayImageOptions[] options, int itemWidth) {
		super(data, options);
		this.mItemWidth = itemWidth;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		IndexPromotion category = (IndexPromotion) data;
		View view = LayoutInflater.from(context).inflate(
				R.layout.grid_item_main_top_category, null);
		// Evaluated left to right as (width × 95 × 4) / 640, so 160 gives 95 and 270 gives 160,
		// with the fraction truncated.
		int itemHeight = mItemWidth * 95 * 4 / 640;
		
		view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
				itemHeight));
		ImageView iv = (ImageView) view.findViewById(R.id.ivGridItemMainCategory);
		// The icon side is itemHeight × 60 / 95, so a height of 95 gives 60 and 160 gives 101.
		iv.setLayoutParams(new LinearLayout.LayoutParams(itemHeight * 60 / 95,
				itemHeight * 60 / 95));
		ImageLoader.getInstance().displayImage(category.getAppPicOne(), iv,
				mDefalutNoRoundAdvImageOptions);
		TextView tv = (TextView) view.findViewById(R.id.tvGridItemMainCategory);
		tv.setText(category.getName());
		// The text is itemHeight × 22 / 95 pixels, so 95 gives 22 and 160 gives 37.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight * 22 / 95);
		// A non-empty colour string must parse with Color.parseColor, or it throws
		// IllegalArgumentException.
		if (!TextUtils.isEmpty(category.getColor())) {
			tv.setTextColor(Color.parseColor(category
					.getColor()));
		} else {
			tv.setTextColor(Color.parseColor("#ff4e00"));	
		}
		// Index 0 is the icon and index 1 the label, as onUpdateView expects.
		ViewHolder viewHolder = new ViewHolder(iv, tv);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		IndexPromotion category = (IndexPromotion) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(category.getAppPicOne(), iv,
				mDefalutNoRoundAdvImageOptions);
		TextView tv = (TextView) viewHolder.getParams()[1];
		tv.setText(category.getName());
		// The colour is reapplied on each update so a recycled cell drops the colour of its
		// previous item.
		if (!TextUtils.isEmpty(category.getColor())) {
			tv.setTextColor(Color.parseColor(category
					.getColor()));
		} else {
			tv.setTextColor(Color.parseColor("#ff4e00"));	
		}
	}

}
