/*
 * Pairs one list item's data with the code that builds and refreshes its row view; GenericAdapter
 * calls one of the two view methods for each position.
 */
package com.wowpower.tools.view.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * GenericAdapter中的一项：持有数据，负责创建和更新该项的View。
 */
public abstract class DataHolder {

	private final Object mData;

	/**
	 * @param options 该项显示图片的选项，由子类自行保存使用
	 */
	public DataHolder(Object data, DisplayImageOptions[] options) {
		// The options are not stored by this class.
		mData = data;
	}

	/**
	 * 没有可复用的View时调用，返回新建的View。
	 */
	public abstract View onCreateView(Context context, int position, Object data);

	/**
	 * 复用由同类DataHolder创建的view时调用。
	 */
	public abstract void onUpdateView(Context context, int position, View view, Object data);

	public Object getData() {
		return mData;
	}

}
