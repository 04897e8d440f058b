/*
 * Robolectric tests for the personal tab of MainActivity. Each test launches the app through App,
 * either logged in or not, then taps every visible entry and every grid cell in a fixed order. The
 * opened helper reduces whatever a tap started to one string, so a test checks the whole ordered
 * list of destinations in a single assertion. Each test must set main before any helper runs,
 * because find and opened read it.
 */
package com.norralin.mall.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The 我的 tab (PersonalFragment). */
public class PersonalCentreTest extends App {

    /**
     * Set at the start of each test; find and opened dereference it, so calling them first throws
     * NullPointerException.
     */
    private MainActivity main;

    private View find(int id) {
        return main.getWindow().getDecorView().findViewById(id);
    }

    /** What a tap started: the screen's class (and the fragment GenericActivity hosts), or the intent's action. */
    private String opened(View view, int position) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            // Position, view and id are all passed as position, so the grid's item listener gets
            // the same call a real tap produces.
            grid.performItemClick(grid.getChildAt(position), position, position);
        } else {
            view.performClick();
        }
        // Takes the next intent off the shadow's queue of started activities; if the tap started
        // nothing it is null and the next line throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Implicit intents such as dialling have no component, so they are described by action and
        // data, e.g. the DIAL action followed by a tel: Uri.
        if (intent.getComponent() == null) {
            return intent.getAction() + " " + intent.getData();
        }
        // A target not declared in the manifest fails here instead of passing on its name alone.
        assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
        // The greedy regex strips up to the last dot, so .view.activity.MyOrdersActivity becomes
        // MyOrdersActivity.
        String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
        Action action = (Action) intent.getSerializableExtra("android.intent.extra.ACTION");
        if (action != null) {
            name += ":" + action.getType();
        }
        // The -1 default is never returned, since hasExtra was checked first.
        if (intent.hasExtra("index")) {
            name += ":" + intent.getIntExtra("index", -1);
        }
        return name;
    }

    /** Taps every entry of the tab (the shown ones): what each opened. */
    private List<String> tapEveryEntry() {
        List<String> screens = new ArrayList<String>();
        // Buttons are tried in this order and skipped when hidden, so the expected lists depend on
        // both the order and the login state.
        for (int id : new int[] { R.id.btnPersonalSetting, R.id.btnPersonalMessage, R.id.ivPersonalIcon,
                R.id.tvPersonalLoginCompleteData, R.id.llPersonalMyOrder, R.id.rlPersonalInviteFriends,
                R.id.rlPersonalFindFriends }) {
            if (find(id).getVisibility() == View.VISIBLE) {
                screens.add(opened(find(id), 0));
            }
        }
        for (int grid : new int[] { R.id.gvPersonalOrder, R.id.gvPersonalMessage, R.id.gvPersonalOther }) {
            // Every adapter item of each grid is tapped in position order, after all the single
            // buttons.
            for (int i = 0; i < ((AdapterView<?>) find(grid)).getCount(); i++) {
                screens.add(opened(find(grid), i));
            }
        }
        return screens;
    }

    @Test
    public void loggedInShowsFiguresAndEachEntryOpensItsScreen() throws Exception {
        main = App.launchLoggedIn();

        List<String> shown = App.texts(main.getWindow().getDecorView());
        // The collected texts are the failure message, so a missing figure shows what was on
        // screen; containsAll ignores order and extra texts.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("诺拉琳会员", "待付款", "1", "待收货", "2",
                "邀请好友得 20 元", "我的积分", "2600", "我的余额", "¥128.50", "优惠券", "3", "我的礼品卡", "¥50")));

        // The picture under the name: res://<package>/2131099663, fixed in values/public.xml.
        assertEquals("update_bottom_logo", main.getResources().getResourceEntryName(2131099663));

        // Twenty-two destinations: the seven single entries, then five cells in the order grid,
        // four in the middle grid and six in the last.
        assertEquals(Arrays.asList("GenericActivity:PersonalSettingFragment", "MessageNewActivity",
                "GenericActivity:PersonalInfoFragment", "PersonalInfoModefyActivity", "MyOrdersActivity:0",
                "MainHtmlActivity", "FindFriendActivity", "MyOrdersActivity:1", "MyOrdersActivity:2", "MyOrdersActivity:3",
                "MyEvaluateActivity", "GenericActivity:AfterMarketFragment", "MyCreditActivity", "MyBalanceActivity",
                "MyCouponsActivity", "GenericActivity:GiftCardListFragment", "FootmarkActivity", "FootmarkActivity",
                "AddressManagerActivity", "YunWangChannelActivity", "android.intent.action.DIAL tel:4001234567",
                "MainHtmlActivity"), tapEveryEntry());
    }

    @Test
    public void couponsWhileLoggedOutOpensLogin() throws Exception {
        main = App.launch();
        App.tab(main, 4);
        // Position 2 of the middle grid is the cell that opens MyCouponsActivity when logged in.
        assertEquals("LoginActivity", opened(find(R.id.gvPersonalMessage), 2));
        // So does every other entry that needs an account; settings, the hotline and help don't.
        List<String> login = new ArrayList<String>(Collections.nCopies(18, "LoginActivity"));
        login.add(0, "GenericActivity:PersonalSettingFragment");
        login.addAll(Arrays.asList("android.intent.action.DIAL tel:4001234567", "MainHtmlActivity"));
        assertEquals(login, tapEveryEntry());
    }
}
