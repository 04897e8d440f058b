// Stand-in for SweetSheet's Effect (com.mingle.sweetpick), which no registry serves: the look of
// the background behind the sheet.
package com.mingle.sweetpick;

public abstract class Effect {
}
