// Stand-in for SweetSheet's CustomDelegate (com.mingle.sweetpick), which no registry serves: the
// sheet shows a view of the app's own.
package com.mingle.sweetpick;

import android.view.View;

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
}
