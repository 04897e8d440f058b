/*
 * Builds and rebinds a limit-buy grid cell from an ActivityFloorItem. It shows the item's image,
 * its first title, a price from the second title and a list price from the third title. Both
 * prices are prefixed with the tv string resource, and the list price is drawn struck through. The
 * cell height is set from the item width once, in onCreateView. onUpdateView reads the four
 * widgets back from the ViewHolder tag and rebinds them all, including the strike-through.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.model.ActivityFloorItem;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

/**
 * 首页--限时抢购
 */
public class MainIndexLimitBuyDataHolder extends DataHolder {

	/**
	 * Cell width in pixels; the cell height derives from it.
	 */
	private int mItemWidth;
	private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon,
					true, true);

	public MainIndexLimitBuyDataHolder(Object data, DisplayImageOptions[] options,
			int itemWidth) {
		super(data, options);
		this.mItemWidth = itemWidth;
	}
	
	@Override
	public View onCreateView(Context context, int position, Object data) {
		ActivityFloorItem floorItem = (ActivityFloorItem) data;
		// The height is width × 460 / 236, so 236 gives 460 and 300 gives 584, with the fraction
		// truncated.
		int height = mItemWidth * 460 / 236;
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_main_index_limit, null);
		view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, height));
		ImageView ivTop = (ImageView) view.findViewById(R.id.ivGridItemMainLimitTop);
		ImageLoader.getInstance().displayImage(floorItem.getAppPic(), ivTop, mDefaultNoRoundSmallAdvImageOptions);
		TextView tvTop = (TextView) view.findViewById(R.id.tvGridItemMainLimitTop);
		tvTop.setText(floorItem.getAppFirstTitle());
		TextView tvPrice = (TextView) view.findViewById(R.id.tvGridItemMainLimitPrice);
		tvPrice.setText(context.getString(R.string.tv) + floorItem.getAppSecondTitle());
		TextView tvListPrice = (TextView) view.findViewById(R.id.tvGridItemMainLimitListPrice);
		tvListPrice.setText(context.getString(R.string.tv) + floorItem.getAppThirdTitle());
		// setFlags replaces the paint's whole flag set with anti-aliasing plus strike-through,
		// dropping any other flags set before.
		tvListPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		// The order sets the indexes read in onUpdateView: 0 image, 1 title, 2 price, 3 list
		// price.
		ViewHolder viewHolder = new ViewHolder(ivTop, tvTop, tvPrice, tvListPrice);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		ActivityFloorItem floorItem = (ActivityFloorItem) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView ivTop = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(floorItem.getAppPic(), ivTop, mDefaultNoRoundSmallAdvImageOptions);
		TextView tvTop = (TextView) viewHolder.getParams()[1];
		tvTop.setText(floorItem.getAppFirstTitle());
		TextView tvPrice = (TextView) viewHolder.getParams()[2];
		tvPrice.setText(context.getString(R.string.tv) + floorItem.getAppSecondTitle());
		TextView tvListPrice = (TextView) viewHolder.getParams()[3];
		tvListPrice.setText(context.getString(R.string.tv) + floorItem.getAppThirdTitle());
		// The strike-through is reapplied on each update, so the list price of a reused cell keeps
		// it.
		tvListPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
	}

}
