// Stand-in for the RongCloud IM kit's RongIM (io.rong.imkit), which no registry serves. The app
// never initialises RongCloud and there is no chat server, so there is no instance: callers open
// no RongCloud chat.
package io.rong.imkit;

public class RongIM {

	public static RongIM getInstance() {
		return null;
	}
}
