/*
 * Scales bitmaps to a target size and writes them as JPEG files into a folder on external storage.
 * Each file is named from the current time in milliseconds.
 */
package com.norralin.mall.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与压缩保存
 */
public class ImageUtils {

	/** 压缩图片的存放目录(外部存储下) */
	private static final String COMPRESS_DIR = "NorralinMall/CompressPic";

	/** 把图片缩放到 newWidth x newHeight 像素 */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio is not kept; for example, 400x200
		// to 100x100 scales by 0.25 and 0.5.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 把图片以 JPEG(质量 80)存入压缩目录, 返回文件路径; 保存失败返回 null */
	public static String getCompressPicPath(Bitmap bitmap) {
		File folder = new File(Environment.getExternalStorageDirectory(), COMPRESS_DIR);
		if (!folder.exists()) {
			// The mkdirs result is not checked. If the folder is missing, opening the stream
			// throws an IOException and the method returns null.
			folder.mkdirs();
		}
		// Two saves in the same millisecond get the same name, and the second overwrites the
		// first.
		File file = new File(folder, "norralin" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
