// Stand-in for SweetSheet's CustomDelegate (com.mingle.sweetpick), which no registry serves: the
// sheet shows a view of the app's own. The animation type is accepted; the sheet appears without
// animation.
package com.mingle.sweetpick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CustomDelegate extends Delegate {

	public enum AnimationType {
		DuangLayoutAnimation
	}

	private View mCustomView;

	public CustomDelegate(boolean dragEnable, AnimationType animationType) {
	}

	public void setCustomView(View view) {
		mCustomView = view;
	}

	@Override
	View createView(Context context) {
		if (mCustomView.getParent() != null) {
			((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
		}
		return mCustomView;
	}
}
