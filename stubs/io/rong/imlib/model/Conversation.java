// Stand-in for the RongCloud IM library's Conversation (io.rong.imlib.model), which no registry
// serves: only the conversation type the app names.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE("private");

		private final String mName;

		ConversationType(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}
	}
}
