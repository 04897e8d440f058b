package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row of tab views (its children from XML) with an underline under the current tab.
 */
public class TabIndicator extends PagerTabView {

	public TabIndicator(Context context) {
		super(context);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
