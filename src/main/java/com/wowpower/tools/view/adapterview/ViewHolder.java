/*
 * Keeps a row's child views in an array, which is stored as given rather than copied.
 */
package com.wowpower.tools.view.adapterview;

import android.view.View;

/**
 * 缓存一行中的子View，由DataHolder在onCreateView中存入View的tag，在onUpdateView中按下标取出。
 */
public class ViewHolder {

	private final View[] mParams;

	public ViewHolder(View... params) {
		mParams = params;
	}

	public View[] getParams() {
		return mParams;
	}

}
