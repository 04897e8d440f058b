/*
 * Sums and deletes the internal cache directory and, only while external storage is mounted, the
 * external cache directory. Both walks go through directories recursively. Deleting empties the
 * cache directories but keeps them.
 */
package com.norralin.mall.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存(内部缓存目录和外部缓存目录)的统计与清除
 */
public class DataCleanManager {

	/** 缓存总大小, 以兆为单位保留一位小数, 如 "1.5M" */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		// Converts bytes to megabytes with one decimal. The US locale keeps the separator a dot;
		// for example, 1572864 bytes gives 1.5M.
		return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
	}

	/** 清除全部缓存 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的全部内容, 目录本身保留 */
	private static void deleteDir(File dir) {
		// A null directory or an unreadable listing returns without doing anything.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first, because File.delete cannot remove a non-empty
				// directory.
				deleteDir(file);
			}
			file.delete();
		}
	}

	private static long getFolderSize(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File child : files) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}
}
