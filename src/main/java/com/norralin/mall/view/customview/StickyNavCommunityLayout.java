package com.norralin.mall.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.norralin.mall.R;

/**
 * The community home's StickyNavLayout: the header is rvCommunityIndex, the tab bar
 * llCommunityIndexTab and the pager vpCommunityIndex, whose pages hold lvCommunityIndexArticle or
 * lvCommunityIndexComment.
 */
public class StickyNavCommunityLayout extends StickyNavLayout {

	public StickyNavCommunityLayout(Context context, AttributeSet attrs) {
		super(context, attrs, R.id.rvCommunityIndex, R.id.llCommunityIndexTab, R.id.vpCommunityIndex,
				R.id.lvCommunityIndexArticle, R.id.lvCommunityIndexComment);
	}
}
