package com.norralin.mall.util;

import android.content.Context;

/**
 * RecyclerView 分割线, 用主题的 android:listDivider 绘制。orientation: 0 横向列表, 1 纵向列表。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}
