package com.norralin.mall.view.customview;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Styles the text tabs of a ScrollIndicatorView: as a page is swiped, the tab's text size and
 * colour move from the unselected values to the selected ones in step with the swipe. Sizes are in
 * pixels.
 */
public class OnTransitionTextListener {

	private final float selectSize;
	private final float unSelectSize;
	private final int selectColor;
	private final int unSelectColor;

	public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
		this.selectSize = selectSize;
		this.unSelectSize = unSelectSize;
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
	}

	/**
	 * selectPercent is 1 for the selected tab, 0 for the others, and in between while swiping.
	 */
	public void onTransition(View tab, float selectPercent) {
		TextView textView = (TextView) tab;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize + (selectSize - unSelectSize) * selectPercent);
		textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
	}

	private static int blend(int from, int to, float percent) {
		int color = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int a = (from >>> shift) & 0xFF;
			int b = (to >>> shift) & 0xFF;
			color |= ((int) (a + (b - a) * percent) & 0xFF) << shift;
		}
		return color;
	}
}
