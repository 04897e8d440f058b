/*
 * Builds and rebinds one Promotion grid cell in a DataHolder-based adapter. onCreateView inflates
 * the cell and sizes it from the item width. It loads the cover image, sets the description from
 * the third title and the price as the tv_money string, a space, then the second title. It then
 * stores the three widgets in a ViewHolder tag. onUpdateView reads those widgets back by index and
 * rebinds the same three fields, keeping the sizes set at creation.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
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
import com.norralin.mall.model.Promotion;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class MainAdvSpecialDataHolder extends DataHolder {

	/**
	 * Cell width in pixels; every size here scales it against a 240-unit design width.
	 */
	private int mItemWidth;
	private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,
					true);
	private String mItemBg;

	public MainAdvSpecialDataHolder(Object data, DisplayImageOptions[] options,
			int itemWidth, String bg) {
		super(data, options);
		this.mItemWidth = itemWidth;
		this.mItemBg = bg;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		Promotion special = (Promotion) data;
		LinearLayout llSpecial = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.grid_item_main_special, null);
		// The height is width × 336 / 240, so 240 gives 336 and 360 gives 504. Multiplying before
		// dividing means the integer division truncates only once.
		llSpecial.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
				mItemWidth * 336 / 240));
		ImageView ivSpecial = (ImageView) llSpecial
				.findViewById(R.id.ivGridLayoutItemSpecialCover);
		ImageLoader.getInstance().displayImage(special.getAppPic(), ivSpecial,
				mDefaultNoRoundSmallAdvImageOptions);
		// The cover is a square of width × 170 / 240, so a 360-pixel cell gets a 255 × 255 image.
		ivSpecial.setLayoutParams(new LinearLayout.LayoutParams(
				mItemWidth * 170 / 240, mItemWidth * 170 / 240));
		TextView tvDesc = (TextView) llSpecial
				.findViewById(R.id.tvGridLayoutItemSpecialDesc);
		tvDesc.setText(special.getAppThirdTitle());
		TextView tvPrice = (TextView) llSpecial
				.findViewById(R.id.tvGridLayoutItemSpecialPrice);
		tvPrice.setText(context.getString(R.string.tv_money) + " " + special.getAppSecondTitle());
		// The argument order sets the indexes onUpdateView reads: 0 image, 1 description, 2 price.
		ViewHolder viewHolder = new ViewHolder(ivSpecial, tvDesc, tvPrice);
		llSpecial.setTag(viewHolder);

		return llSpecial;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		Promotion special = (Promotion) data;
		// The view must come from onCreateView, so its tag is the ViewHolder built there.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView ivSpecial = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(special.getAppPic(), ivSpecial,
				mDefaultNoRoundSmallAdvImageOptions);
		TextView tvDesc = (TextView) viewHolder.getParams()[1];
		tvDesc.setText(special.getAppThirdTitle());
		TextView tvPrice = (TextView) viewHolder.getParams()[2];
		tvPrice.setText(context.getString(R.string.tv_money) + " " + special.getAppSecondTitle());
	}

}
