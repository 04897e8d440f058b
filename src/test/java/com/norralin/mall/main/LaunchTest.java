/*
 * Runs the cold start with an account saved in shared preferences, its password stored through
 * BaseNetController.DesEncryptPwd. The launcher MainActivity hands over to WelcomeActivity, then
 * to AdvertisingActivity. The advert's counter starts at 5 and counts down before the main screen
 * starts. Switching the static tab pager to the personal tab then shows the nickname from the
 * automatic login.
 */
package com.norralin.mall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.fragment.MainFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.view.activity.AdvertisingActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launch, with the saved account's auto-login and the start advert. */
public class LaunchTest extends App {

    @Test
    public void advertCountsDownToMainWithSavedAccountLoggedIn() throws Exception {
        SPManager.savePwdAndAccount(RuntimeEnvironment.getApplication(),
                BaseNetController.DesEncryptPwd(App.PASSWORD), App.ACCOUNT, "M");
        final Activity advert = advert();
        final TextView count = (TextView) advert.findViewById(R.id.tvStartJumpNum);
        assertEquals("5", count.getText().toString());
        assertEquals(2, ((ViewGroup) advert.findViewById(R.id.llStartAdvertBottomPoint)).getChildCount());
        // Waiting for 3 proves the counter ticks, and it reads 0 once the main screen has started.
        App.waitUntil(() -> "3".equals(count.getText().toString()));
        Activity main = App.next(advert);
        assertTrue(main instanceof MainActivity);
        assertEquals("0", count.getText().toString());
        // MainFragment.TabPager is static, so the personal tab (index 4) is selected directly;
        // App.idle lets the auto-login result display.
        MainFragment.TabPager.setCurrentItem(4);
        App.idle();
        assertTrue(App.texts(main.getWindow().getDecorView()).contains("诺拉琳会员"));
    }

    /** Starts the launcher and follows the chain to the start advert. */
    private static Activity advert() throws Exception {
        App.reset();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs the launcher through its lifecycle, and App.next gives the activity it
        // started.
        Activity welcome = App.next(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        assertTrue(welcome instanceof WelcomeActivity);
        Activity advert = App.next(welcome);
        assertTrue(advert instanceof AdvertisingActivity);
        return advert;
    }
}
