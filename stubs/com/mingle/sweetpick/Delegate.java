// Stand-in for SweetSheet's Delegate (com.mingle.sweetpick), which no registry serves: what the
// sheet shows.
package com.mingle.sweetpick;

import android.content.Context;
import android.view.View;

public abstract class Delegate {

	SweetSheet mSheet;

	abstract View createView(Context context);
}
