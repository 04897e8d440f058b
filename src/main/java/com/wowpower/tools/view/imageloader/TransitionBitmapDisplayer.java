/*
 * Displays loaded bitmaps for the image loader, cross-fading from a placeholder drawable when the
 * image's source is enabled and otherwise setting the bitmap directly.
 */
package com.wowpower.tools.view.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片从占位图（drawableId）渐变为加载出的图片。三个开关分别决定从网络、磁盘缓存、内存缓存
 * 加载的图片是否渐变；不渐变时直接显示。
 */
public class TransitionBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Drawable resource shown at the start of the fade.
	 */
	private final int mDrawableId;
	private final int mDurationMillis;
	private final boolean mAnimateFromNetwork;
	private final boolean mAnimateFromDisk;
	private final boolean mAnimateFromMemory;

	public TransitionBitmapDisplayer(int drawableId, int durationMillis, boolean animateFromNetwork,
			boolean animateFromDisk, boolean animateFromMemory) {
		mDrawableId = drawableId;
		mDurationMillis = durationMillis;
		mAnimateFromNetwork = animateFromNetwork;
		mAnimateFromDisk = animateFromDisk;
		mAnimateFromMemory = animateFromMemory;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		final View view = imageAware.getWrappedView();
		// When getWrappedView returns null the bitmap is set directly; a memory-cache hit with
		// mAnimateFromMemory false likewise appears at once.
		if (view != null && ((mAnimateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
				|| (mAnimateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
				|| (mAnimateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE))) {
			final Resources res = view.getResources();
			final TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
					res.getDrawable(mDrawableId), new BitmapDrawable(res, bitmap) });
			// Cross-fade also fades the placeholder out, instead of drawing the bitmap over it.
			drawable.setCrossFadeEnabled(true);
			imageAware.setImageDrawable(drawable);
			// Started after the drawable is set; with 300 milliseconds, for example, the
			// placeholder reaches the bitmap in that time.
			drawable.startTransition(mDurationMillis);
		} else {
			imageAware.setImageBitmap(bitmap);
		}
	}

}
