/*
 * Wraps a File whose name becomes the multipart filename; the bytes are supplied separately as a
 * stream.
 */
package com.wowpower.tools.util;

import java.io.File;

/**
 * multipart上传中的一个文件部分，文件内容由调用方另以流传入。
 */
public class FileItem {

	private final File mFile;

	public FileItem(File file) {
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}

}
