/*
 * Checks the version check and the update download against answers set through App.serve.
 * offerVersion2 makes the newest-version answer offer version 2 with a force flag and serves a
 * package body; updateDialog waits for the update dialog and checks its text; openSettings, which
 * ComplaintTest also uses, opens settings from tab 4. A forced update closed at start must finish
 * the main screen. From settings, the check first reports the current version and then downloads
 * the package to external storage. With storage removed, the download never starts.
 */
package com.norralin.mall.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check at start (MainFragment) and from 设置 (VersionUpdateTask), the
 * update dialog and the download, against a stand-in of its own whose data offers version 2.
 */
public class VersionUpdateTest extends App {

    /** The package the stand-in serves for version 2. */
    private static final String APK = new String(new char[5000]).replace('\0', '\7');

    /** From now on the stand-in offers version 2 and serves its package. */
    private static void offerVersion2(String force) throws Exception {
        // The force argument becomes isForceUpdate as a string: "1" in the start test and "0" in
        // the settings tests. The same call also serves the package at the downloadPath given in
        // the answer.
        App.serve("app/newest_version", "{\"resCode\": 1, \"data\": {\"versionCode\": \"2\", \"description\": \"2.0 新版本\","
                + " \"downloadPath\": \"http://www.shop.example/app/download/mall_2.apk\", \"isForceUpdate\": \"" + force + "\"}}",
                "app/download/mall_2.apk", APK);
    }

    /** The update dialog now shown, after waiting for it. */
    private Dialog updateDialog() throws Exception {
        // The dialog can appear later than the click, so the wait requires one that is showing and
        // has the download button before its description is read.
        App.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnClientInfo) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.0 新版本", ((TextView) dialog.findViewById(R.id.tvClientInfo)).getText().toString());
        return dialog;
    }

    /** Launches and opens 设置 from the 我的 tab. */
    static Activity openSettings() throws Exception {
        MainActivity main = App.launch();
        App.tab(main, 4);
        main.findViewById(R.id.btnPersonalSetting).performClick();
        return App.next(main);
    }

    @Test
    public void startOffersAForcedUpdateAndClosingItClosesTheApp() throws Exception {
        App.reset();
        offerVersion2("1");
        // Starting through the launcher intent runs the check at start; closing the forced dialog
        // must then finish that activity.
        Activity main = App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.ivClientInfoClose).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsCheckSaysCurrentThenDownloadsTheNewerVersion() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.rlPersonalSettingUpdate).performClick();
        // Before offerVersion2 is called, the check must answer that this is already the newest
        // version.
        App.waitToast("当前已是最新版本");

        offerVersion2("0");
        // Storage is marked as mounted so that the download can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings.findViewById(R.id.rlPersonalSettingUpdate).performClick();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.btnClientInfo).performClick();
        // The install toast comes after the download. By then the bar must read 100, and the file
        // must hold exactly the served bytes: 5000 of them, since each '\7' character is one UTF-8
        // byte.
        App.waitToast("安装失败");
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.tpClientInfo)).getProgress());
        File apk = new File(Environment.getExternalStorageDirectory(), "NorralinMall/VersionUpdate/Norralin Mall.apk");
        assertArrayEquals(APK.getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void updatingWithNoSdCardSaysSoAndDownloadsNothing() throws Exception {
        Activity settings = openSettings();
        offerVersion2("0");
        // With storage removed, the download button only shows the no-SD toast and closes the
        // dialog, and no request for the package is sent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        settings.findViewById(R.id.rlPersonalSettingUpdate).performClick();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.btnClientInfo).performClick();
        App.settle();
        assertEquals("未检测到SD卡，无法下载", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());
        assertFalse(App.sent("/app/download/mall_2.apk"));
    }
}
