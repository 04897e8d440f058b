/*
 * Checks the balance and points entries of the personal tab's message grid. Logged in, the balance
 * screen lists its records, switches tabs and closes, and then the points screen lists its own
 * records. Logged out, the points entry opens the login screen and no point list is requested.
 * Both tests reach their screens through Assets, and shows waits until every expected text is on
 * screen.
 */
package com.norralin.mall.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.MyBalanceActivity;
import com.norralin.mall.view.activity.main.MyCreditActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;

import java.util.Arrays;

import org.junit.Test;

/** Balance and points, from the personal tab. */
public class BalanceTest extends App {

    @Test
    public void balanceRecordsByTabThenPointRecords() throws Exception {
        Activity balance = Assets.openLoggedIn(R.id.gvPersonalMessage, R.string.personal_my_balance);
        assertTrue(balance instanceof MyBalanceActivity);
        shows(balance, "账户明细", "退款到余额", "+100.00", "订单支付", "-21.50");
        balance.findViewById(R.id.btn_center).performClick(); // 收入
        // The centre button moves the pager to page index 1, so the check reads the pager's
        // current item rather than the page's texts.
        assertEquals(1, ((ViewPager) balance.findViewById(R.id.vpMyOrder)).getCurrentItem());
        balance.findViewById(R.id.ivGenericSecondTopToolbar).performClick();
        assertTrue(balance.isFinishing());

        // Assets.main is the main screen kept by openLoggedIn above, so points open in the same
        // logged-in session without a second login.
        Activity points = Assets.open(Assets.main, R.id.gvPersonalMessage, R.string.personal_my_credit);
        assertTrue(points instanceof MyCreditActivity);
        shows(points, "积分明细", "购物赠送积分", "+200", "积分抵扣", "-50");
    }

    @Test
    public void pointsWhileLoggedOutOpensLogin() throws Exception {
        MainActivity main = App.launch();
        assertTrue(Assets.open(main, R.id.gvPersonalMessage, R.string.personal_my_credit) instanceof LoginActivity);
        // settle runs first so that any request the points entry would start has had its chance to
        // be recorded before the check.
        App.settle();
        assertFalse(App.sent("/user/point/list"));
    }

    /** Waits until the screen shows the texts. */
    private static void shows(Activity screen, String... texts) throws Exception {
        // containsAll lets the texts appear anywhere and in any order among the decor view's
        // texts, and waitUntil keeps retrying until the records have loaded.
        App.waitUntil(() -> App.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }
}
