// Stand-in for the Umeng social SDK's WBShareCallBackActivity (com.umeng.socialize.media), which
// no registry serves. The Weibo client returns to this screen after a share; with no provider
// nothing returns here, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
