// Stand-in for SweetSheet's RecyclerViewDelegate (com.mingle.sweetpick), which no registry serves:
// the sheet's menu as a list. The app never shows the sheet, so there is no shown list to redraw.
package com.mingle.sweetpick;

public class RecyclerViewDelegate extends Delegate {

	public RecyclerViewDelegate(boolean dragEnable) {
	}

	public void notifyDataSetChanged() {
	}
}
