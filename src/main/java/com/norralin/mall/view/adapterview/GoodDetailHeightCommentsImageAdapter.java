/*
 * Adapter for comment images. Each cell is a width-by-width center-cropped ImageView filled by
 * ImageLoader with options shared across the adapter.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;

import java.util.List;

/**
 * 商品详情评论中的图片，每张为width大小的正方形
 */
public class GoodDetailHeightCommentsImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> imgs;
	private int width;
	/**
	 * Created once per adapter, with default_icon passed as the drawable, and reused for every
	 * cell.
	 */
	private DisplayImageOptions mOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true);

	public GoodDetailHeightCommentsImageAdapter(Context context, List<String> imgs, int width) {
		this.context = context;
		this.imgs = imgs;
		this.width = width;
	}

	@Override
	public int getCount() {
		// imgs must be non-null.
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast expects a reused view to be an ImageView created by this method.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The square size is applied only when a new view is built; reused views keep the size
			// they were given.
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		}
		// Called for reused views too, so each cell loads the image for its current position.
		ImageLoader.getInstance().displayImage(imgs.get(position), imageView, mOptions);
		return imageView;
	}
}
