/*
 * Reports whether external storage is mounted for reading and writing; read-only media gives
 * false.
 */
package com.wowpower.tools.util;

import android.os.Environment;

/**
 * 设备状态工具
 */
public final class TelephonyMgr {

	private TelephonyMgr() {
	}

	/**
	 * SD卡是否已挂载并可读写
	 */
	public static boolean isExternalStorageValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
