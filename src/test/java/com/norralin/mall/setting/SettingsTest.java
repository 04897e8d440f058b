/*
 * Exercises the settings screen for a logged-in user. openSettingsLoggedIn logs in and opens
 * settings from the main screen, and tapLogOut answers the logout confirm dialog with the chosen
 * button. One test walks through the version, the cache size and clearing it, the help page, the
 * about page and a confirmed logout. The other test cancels the dialog and checks that the login
 * state, the stored account and the screen are unchanged and that no logout request goes out.
 */
package com.norralin.mall.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.view.activity.MainActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen (PersonalSettingFragment) opened from the 我的 tab. */
public class SettingsTest extends App {

    /** Logs in through the 我的 tab's login, then opens 设置. */
    private Activity openSettingsLoggedIn() throws Exception {
        MainActivity main = App.launchLoggedIn();
        main.findViewById(R.id.btnPersonalSetting).performClick();
        return App.next(main);
    }

    private void tapLogOut(Activity settings, int button) throws Exception {
        settings.findViewById(R.id.btnPersonalSettingLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(button).performClick();
        App.settle();
    }

    @Test
    public void showsVersionAndCacheClearsCacheOpensHelpAndAboutAndLogsOut() throws Exception {
        // A file of 1536 × 1024 bytes (1.5 MiB) is placed in the cache directory before the screen
        // opens, so the size shown is "1.5M". Clearing must drop the size to "0.0M" and delete the
        // file.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "settings-test.tmp");
        RandomAccessFile file = new RandomAccessFile(cached, "rw");
        file.setLength(1536 * 1024);
        file.close();
        Activity settings = openSettingsLoggedIn();
        assertEquals("当前版本：1.0", ((TextView) settings.findViewById(R.id.tvPersonalSettingVersion)).getText().toString());
        TextView cache = (TextView) settings.findViewById(R.id.tvPersonalSettingCache);
        assertEquals("1.5M", cache.getText().toString());
        settings.findViewById(R.id.rlPersonalSettingCache).performClick();
        assertEquals("0.0M", cache.getText().toString());
        assertFalse(cached.exists());

        settings.findViewById(R.id.rlPersonalSettingProblem).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        // Only the simple class name is compared, found by stripping everything up to the last
        // dot, and the help address travels as the "url" extra.
        assertEquals("MainHtmlActivity", help.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("http://www.shop.example/front/m/help1", help.getStringExtra("url"));

        settings.findViewById(R.id.rlPersonalSettingAbout).performClick();
        Activity about = App.next(settings);
        assertTrue(App.texts(about.getWindow().getDecorView()).contains("关于我们"));
        ImageView qr = (ImageView) about.findViewById(R.id.img_qr_code);
        // The about page's QR code must be a bitmap 250 pixels wide.
        assertEquals(250, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        // Confirming logout must clear both the in-memory login and the stored account, finish
        // settings and open the login screen; the logout request is checked only after those.
        tapLogOut(settings, R.id.tv_sure);
        assertNull(BaseNetController.USER_LOGIN);
        assertNull(SPManager.getAccount(settings));
        assertTrue(settings.isFinishing());
        assertEquals("LoginActivity", App.next(settings).getClass().getSimpleName());
        App.awaitSent("GET /user/logout");
    }

    @Test
    public void cancellingTheLogOutDialogKeepsTheUserLoggedIn() throws Exception {
        Activity settings = openSettingsLoggedIn();
        tapLogOut(settings, R.id.tv_cancel);
        assertNotNull(BaseNetController.USER_LOGIN);
        assertEquals(App.ACCOUNT, SPManager.getAccount(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnPersonalSettingLogout).getVisibility());
        assertFalse(settings.isFinishing());
        // The sent requests are passed as the assertion message, so a failure lists them.
        assertFalse(App.sent(), App.sent("/user/logout"));
    }
}
