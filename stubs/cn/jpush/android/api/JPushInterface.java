// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which no registry serves.
// There is no push server: setAlias answers its callback with success (code 0) on the main
// thread, and the device has no registration id (an empty one).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, Collections.<String>emptySet());
			}
		});
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
