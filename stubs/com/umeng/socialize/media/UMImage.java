// Stand-in for the Umeng social SDK's UMImage (com.umeng.socialize.media), which no registry
// serves. With no share provider the image is sent nowhere, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resId) {
	}
}
