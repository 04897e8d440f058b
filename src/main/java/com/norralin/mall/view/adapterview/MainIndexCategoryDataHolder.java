/*
 * Builds and rebinds an IndexPromotion category cell in a DataHolder-based grid. It shows an icon
 * from the first app picture and the name as a label. The label colour is the promotion's colour
 * string, or a fixed default when that string is empty. Cell, icon and text sizes scale from the
 * item width against a 144-unit design and are applied only at creation. onUpdateView reuses the
 * icon and label stored in the ViewHolder tag and rebinds the image, name and colour.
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

public class MainIndexCategoryDataHolder extends DataHolder {

	/**
	 * Cell width in pixels, the base for every size set in onCreateView.
	 */
	private int mItemWidth;
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptionsMemory(R.drawable.default_icon);

	public MainIndexCategoryDataHolder(Object data,
			DisplayImageOptions[] options, int itemWidth) {
		super(data, options);
		this.mItemWidth = itemWidth;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		IndexPromotion category = (IndexPromotion) data;
		View view = LayoutInflater.from(context).inflate(
				R.layout.grid_item_main_category, null);
		// The height is width × 165 / 144, so 144 gives 165 and 288 gives 330.
		view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
				mItemWidth * 165 / 144));
		ImageView iv = (ImageView) view.findViewById(R.id.ivGridItemMainCategory);
		// The icon is a square of width × 56 / 144, so 288 gives 112.
		iv.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth * 56 / 144,
				mItemWidth * 56 / 144));
		ImageLoader.getInstance().displayImage(category.getAppPicOne(), iv,
				mDefalutNoRoundAdvImageOptions);
		TextView tv = (TextView) view.findViewById(R.id.tvGridItemMainCategory);
		tv.setText(category.getName());
		// Pixel units keep the text proportional to the cell rather than to screen density; 144
		// gives 26 px and 288 gives 52 px.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemWidth * 26 / 144);
		// A non-empty colour must be a form Color.parseColor accepts, such as "#RRGGBB"; otherwise
		// it throws IllegalArgumentException.
		if (!TextUtils.isEmpty(category.getColor())) {
			tv.setTextColor(Color.parseColor(category
					.getColor()));
		} else {
			tv.setTextColor(Color.parseColor("#ff4e00"));	
		}
		// Index 0 is the icon and index 1 the label, matching the reads in onUpdateView.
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
		// The colour is set on every update, so a reused cell never keeps the previous item's
		// colour.
		if (!TextUtils.isEmpty(category.getColor())) {
			tv.setTextColor(Color.parseColor(category
					.getColor()));
		} else {
			tv.setTextColor(Color.parseColor("#ff4e00"));	
		}
	}

}
