// Stand-in for SweetSheet's Effect (com.mingle.sweetpick), which no registry serves: the look of
// the background behind the sheet.
package com.mingle.sweetpick;

import android.view.View;

public abstract class Effect {

	abstract void apply(View background);
}
