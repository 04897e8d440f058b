/*
 * Pages DataHolder lists: a page's size is its list size, and merge appends each new page.
 */
package com.wowpower.tools.view.adapterview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 以DataHolder列表为数据的分页加载器：每页的DataHolder接在已加载的之后。
 */
public abstract class BasePageLoader extends BaseTaskPageLoader<List<DataHolder>> {

	public BasePageLoader(Context context, int pageSize) {
		super(context, pageSize);
	}

	@Override
	protected int getCount(List<DataHolder> data) {
		// A null page counts as zero items, which marks all data as loaded.
		return data == null ? 0 : data.size();
	}

	@Override
	protected List<DataHolder> merge(List<DataHolder> old, List<DataHolder> add) {
		// A new list is built each time, leaving both inputs unchanged.
		List<DataHolder> all = new ArrayList<DataHolder>();
		if (old != null) {
			all.addAll(old);
		}
		if (add != null) {
			all.addAll(add);
		}
		return all;
	}

	@Override
	protected void onReleaseData(List<DataHolder> data) {
	}

}
