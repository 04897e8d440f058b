package com.norralin.mall.view.customview.nereo.imagechoose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks camera pictures before they are cropped and uploaded.
 */
public class PictureUtil {

	/**
	 * Decodes the picture at path scaled down by a power of two, so that neither side is more
	 * than twice the screen's side.
	 */
	public static Bitmap getSmallBitmap(Context context, String path) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > metrics.widthPixels * 2
				|| options.outHeight / sampleSize > metrics.heightPixels * 2) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the bitmap over path as a JPEG of quality 80. A null bitmap leaves the file as it is.
	 */
	public static void save(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
