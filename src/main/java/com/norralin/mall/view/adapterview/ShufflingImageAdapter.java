/*
 * Endless pager for goods images. It reports Integer.MAX_VALUE pages whenever there are images,
 * and page position % size picks the view. When that view is already attached to another page, a
 * copy is made instead.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norralin.mall.model.GoodDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品图片轮播适配器，页数不限，第position页显示第position % 图片数张图，可以一直左右滑动
 */
public class ShufflingImageAdapter extends PagerAdapter {

	private List<ImageView> imageViews;
	private List<GoodDetailBean.Image> imagesList;

	public ShufflingImageAdapter(Context context, List<ImageView> imageViews, List<GoodDetailBean.Image> imagesList) {
		this.imageViews = imageViews;
		this.imagesList = imagesList;
	}

	@Override
	public int getCount() {
		// No images means no pages, so position % 0 is never computed.
		return imageViews.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 views, position 7 picks index 1.
		ImageView imageView = imageViews.get(position % imageViews.size());
		// 图少时同一张图还显示在另一个已加载的页上，这一页另建一张
		if (imageView.getParent() != null) {
			ImageView copy = new ImageView(container.getContext());
			copy.setScaleType(imageView.getScaleType());
			ImageLoader.getInstance().displayImage(imagesList.get(position % imageViews.size()).getPath(), copy);
			imageView = copy;
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes whichever view instantiateItem returned, original or copy.
		container.removeView((View) object);
	}
}
