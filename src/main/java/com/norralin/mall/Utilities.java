/*
 * Builds Universal Image Loader display options for four looks: circle, rounded, square, and
 * square with RGB_565 decoding. Every variant starts from one shared builder, so the placeholder
 * and cache flags are set the same way in each.
 */
package com.norralin.mall;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片载入配置(Universal Image Loader)。每种配置都以 resId 作为加载中、空地址和加载失败时的默认图片。
 */
public class Utilities {

	private static DisplayImageOptions.Builder createBuilder(int resId, boolean cacheInMemory, boolean cacheOnDisk) {
		// One resId is used as the loading, empty-URI and failure image, so a single drawable
		// covers all three states.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk);
	}

	/** 圆形图片(头像) */
	public static DisplayImageOptions createCircledDisplayImageOptions(int resId, boolean cacheInMemory,
			boolean cacheOnDisk) {
		return createBuilder(resId, cacheInMemory, cacheOnDisk).displayer(new CircleBitmapDisplayer()).build();
	}

	/** 圆角图片, cornerRadius 为圆角半径(像素) */
	public static DisplayImageOptions createRoundedDisplayImageOptions(int resId, boolean cacheInMemory,
			boolean cacheOnDisk, int cornerRadius) {
		return createBuilder(resId, cacheInMemory, cacheOnDisk).displayer(new RoundedBitmapDisplayer(cornerRadius))
				.build();
	}

	/** 直角图片 */
	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int resId, boolean cacheInMemory,
			boolean cacheOnDisk) {
		return createBuilder(resId, cacheInMemory, cacheOnDisk).build();
	}

	/** 直角图片, 内存和磁盘都缓存, 以 RGB_565 解码, 每像素只占一半内存(列表中的大量商品图) */
	public static DisplayImageOptions createNoRoundedDisplayImageOptionsMemory(int resId) {
		// Memory and disk caching are fixed to true here, while the other factories let the caller
		// choose.
		return createBuilder(resId, true, true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
