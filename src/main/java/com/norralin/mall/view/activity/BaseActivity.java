/*
 * Base for the app's activities: it locks them to portrait, logs each resume with the class name,
 * and offers exitApp, which finishes only the current activity.
 */
package com.norralin.mall.view.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.wowpower.tools.view.activity.GenericFragmentActivity;

/**
 * 基本activity
 * 
 * 
 * **/
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseActivity extends GenericFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("TAG", "start Activity:" + getLocalClassName());
	}

	/**
	 * 退出程序
	 */
	public void exitApp() {

		finish();
	}

}
