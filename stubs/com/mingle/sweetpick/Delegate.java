// Stand-in for SweetSheet's Delegate (com.mingle.sweetpick), which no registry serves: what the
// sheet shows.
package com.mingle.sweetpick;

public abstract class Delegate {
}
