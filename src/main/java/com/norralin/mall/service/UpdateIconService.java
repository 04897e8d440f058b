/*
 * Switches which launcher entry of this package is active. It enables the launcher activity at
 * index executeCode and disables every other one, all inside the IntentService worker thread.
 */
package com.norralin.mall.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 切换桌面图标：executeCode(服务器的图标开关)是要开启的桌面入口在清单中的序号，
 * 其余桌面入口(activity-alias)关闭；没有这个序号的入口时不变。
 */
public class UpdateIconService extends IntentService {

	public UpdateIconService() {
		super("UpdateIconService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra gives 0, which selects the first entry.
		int executeCode = intent.getIntExtra("executeCode", 0);
		PackageManager pm = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(getPackageName());
		// GET_DISABLED_COMPONENTS keeps entries switched off earlier in the list, so the index
		// counts them too. The order is whatever the package manager returns.
		List<ResolveInfo> entries = pm.queryIntentActivities(launcher, PackageManager.GET_DISABLED_COMPONENTS);
		// An out-of-range index leaves every entry unchanged; for example, 3 with three entries
		// returns here.
		if (executeCode < 0 || executeCode >= entries.size()) {
			return;
		}
		for (int i = 0; i < entries.size(); i++) {
			// DONT_KILL_APP keeps the running process alive while component states change.
			pm.setComponentEnabledSetting(new ComponentName(this, entries.get(i).activityInfo.name),
					i == executeCode ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
							: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}
}
