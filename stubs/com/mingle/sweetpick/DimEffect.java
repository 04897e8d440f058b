// Stand-in for SweetSheet's DimEffect (com.mingle.sweetpick), which no registry serves: it dims
// the background; value 10 makes it about 60% black (15 alpha steps a unit, up to opaque).
package com.mingle.sweetpick;

import android.graphics.Color;
import android.view.View;

public class DimEffect extends Effect {

	private final float mValue;

	public DimEffect(float value) {
		mValue = value;
	}

	@Override
	void apply(View background) {
		background.setBackgroundColor(Color.argb((int) Math.min(255, mValue * 15), 0, 0, 0));
	}
}
