/*
 * Turns a picked Uri into a file path by checking, in order: a file scheme, a document Uri from
 * external storage or the media provider, and a plain content Uri. The last two read the data
 * column through a content query. Anything else yields null.
 */
package com.norralin.mall.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 网页选择文件后, 把返回的 Uri 转为本地文件路径
 */
public class HtmlFileUtils {

	/**
	 * 支持 file:// 地址、媒体库地址, 以及文档选择器返回的外部存储和图片文档地址。找不到路径时返回 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// 文档 id 形如 "primary:DCIM/a.jpg" 或 "image:123"
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume is mapped. For example, primary:DCIM/a.jpg becomes the
				// external storage root plus /DCIM/a.jpg; other volumes give null.
				return "primary".equalsIgnoreCase(split[0])
						? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// The part after the colon is the row id, matched against the external images
				// table.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read. An empty result gives null, and the cursor is closed in
			// either case.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
					: null;
		} finally {
			cursor.close();
		}
	}
}
