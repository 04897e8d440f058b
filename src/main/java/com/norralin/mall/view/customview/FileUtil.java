package com.norralin.mall.view.customview;

import android.os.Environment;

public class FileUtil {

	/**
	 * Whether the external storage (SD card) is mounted and writable.
	 */
	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
