// Stand-in for the Umeng social SDK's UMShareAPI (com.umeng.socialize), which no registry serves.
// There is no sign-in provider: a sign-in completes at once with an identity made from the
// platform's name (uid, openid and unionid all "sina", "qq", ...), the profile has that name as
// screen name and no picture (for Sina inside a "result" JSON with its id, as Sina gives it),
// and the friend list is empty. Every answer is posted on the main thread. Only a test makes the
// user cancel the sign-ins (setCancel); the app never does.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.view.UMFriendListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	private static boolean sCancel = false;

	private final Set<SHARE_MEDIA> mAuthorized = new HashSet<SHARE_MEDIA>();

	public static void setCancel(boolean cancel) {
		sCancel = cancel;
	}

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
		return mAuthorized.contains(platform);
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (sCancel) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel(platform, 0);
				}
			});
			return;
		}
		mAuthorized.add(platform);
		String id = name(platform);
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", id);
		data.put("openid", id);
		data.put("unionid", id);
		complete(listener, platform, data);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		String id = name(platform);
		Map<String, String> data = new HashMap<String, String>();
		if (platform == SHARE_MEDIA.SINA) {
			data.put("result", "{\"id\":\"" + id + "\",\"screen_name\":\"" + id + "\",\"profile_image_url\":\"\"}");
		} else {
			data.put("screen_name", id);
			data.put("profile_image_url", "");
		}
		complete(listener, platform, data);
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		mAuthorized.remove(platform);
		complete(listener, platform, new HashMap<String, String>());
	}

	public void getFriend(Activity activity, final SHARE_MEDIA platform, final UMFriendListener listener) {
		final Map<String, Object> data = new HashMap<String, Object>();
		data.put("json", "{}");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 0, data);
			}
		});
	}

	private void complete(final UMAuthListener listener, final SHARE_MEDIA platform, final Map<String, String> data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 0, data);
			}
		});
	}

	private static String name(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.US);
	}
}
