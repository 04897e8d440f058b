/*
 * Shows one picture per cell in a grid of squares, each mItemWidth pixels on a side, loading the
 * URL string it is given through the shared ImageLoader. An empty or null URL is handed over as an
 * empty string with the aftermarket_pic options, while a real URL uses the default_icon options.
 * onUpdateView makes the same choice again on a recycled cell's ImageView.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;

public class AfterMarketPicDataHolder extends DataHolder {
	private int mItemWidth;

	/**
	 * Both option sets are built once per holder; the options array given to the constructor is
	 * passed to the parent but not used here.
	 */
	private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = 
			Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);
	private DisplayImageOptions mDefaultNoRoundSmallAdvImageOption1s = 
			Utilities.createNoRoundedDisplayImageOptions(R.drawable.aftermarket_pic, true, true);

	public AfterMarketPicDataHolder(Object data,
			DisplayImageOptions[] options, int width) {
		super(data, options);
		mItemWidth = width;
	}

	@Override
	public View onCreateView(Context context, int index, Object data) {
		String url = (String) data;
		View view = LayoutInflater.from(context).inflate(
				R.layout.grid_item_aftermarket_pic, null);
		// Equal width and height make every cell square at the size given to the constructor.
		view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
		ImageView iv = (ImageView) view
				.findViewById(R.id.ivGridItemAfterMarketPic);
		// TextUtils.isEmpty treats null as empty, so a null entry takes the placeholder path too.
		if (TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage("", iv,
					mDefaultNoRoundSmallAdvImageOption1s);
		} else {
			ImageLoader.getInstance().displayImage(url, iv,
					mDefaultNoRoundSmallAdvImageOptions);
		}
		ViewHolder viewHolder = new ViewHolder(iv);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int index, View view, Object data) {
		String url = (String) data;
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		if (TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage("", iv,
					mDefaultNoRoundSmallAdvImageOption1s);
		} else {
			ImageLoader.getInstance().displayImage(url, iv,
					mDefaultNoRoundSmallAdvImageOptions);
		}
	}
}
