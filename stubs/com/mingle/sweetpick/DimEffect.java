// Stand-in for SweetSheet's DimEffect (com.mingle.sweetpick), which no registry serves: dims the
// background behind the sheet by the given amount.
package com.mingle.sweetpick;

public class DimEffect extends Effect {

	private final float mValue;

	public DimEffect(float value) {
		mValue = value;
	}
}
