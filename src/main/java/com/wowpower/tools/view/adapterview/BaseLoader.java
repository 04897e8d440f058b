/*
 * Loader whose single load yields the whole DataHolder list; nothing is released when a list is
 * replaced.
 */
package com.wowpower.tools.view.adapterview;

import android.content.Context;

import java.util.List;

/**
 * 一次加载出全部DataHolder的加载器。
 */
public abstract class BaseLoader extends BaseTaskLoader<List<DataHolder>> {

	public BaseLoader(Context context) {
		super(context);
	}

	@Override
	protected void onReleaseData(List<DataHolder> data) {
	}

}
