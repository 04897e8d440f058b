package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 商品图片轮播适配器，页数不限，第position页显示第position % 图片数张图，可以一直左右滑动
 */
public class ShufflingImageAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	public ShufflingImageAdapter(Context context, List<ImageView> imageViews, List<?> imagesList) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position % imageViews.size());
		// 同一张图可能还挂在相邻页上
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 图片是复用的，可能已挂到别的页上，由instantiateItem负责移动，这里不移除
	}
}
