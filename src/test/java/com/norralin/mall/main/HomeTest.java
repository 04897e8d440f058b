/*
 * Checks the home tab after App.launch. Scrolled down, it shows goods with prices, the top button
 * and a floating picture; tapping the picture hides it and opens a campaign web page. A second
 * test taps the message bell while logged out, logs in on the login screen it opens and waits for
 * the cart badge on the fourth main tab.
 */
package com.norralin.mall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.MainHtmlActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;

import java.util.Arrays;

import org.junit.Test;

/** The home tab (IndexNewFragment), its floating picture and the cart count. */
public class HomeTest extends App {

    @Test
    public void homeShowsItemsAndFloatingPictureOpensCampaign() throws Exception {
        MainActivity main = App.launch();
        View home = home(main);
        ((RecyclerView) home.findViewById(R.id.rvMainIndex)).scrollToPosition(2);
        // Settle lets the list lay out the items scrolled to before their names and prices are
        // read.
        App.settle();
        assertTrue(App.texts(home).containsAll(Arrays.asList("碎花连衣裙", "¥ 169.00", "休闲双肩包", "¥ 89.00")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivMainIndexTop).getVisibility());
        View floating = home.findViewById(R.id.rlMainIndexBottom);
        assertEquals(View.VISIBLE, floating.getVisibility());
        home.findViewById(R.id.ivMainIndexBottomSuspension).performClick();
        // The floating picture hides as soon as it is tapped, before the campaign screen is
        // checked.
        assertEquals(View.GONE, floating.getVisibility());
        Activity campaign = App.next(main);
        assertTrue(campaign instanceof MainHtmlActivity);
        assertEquals("春季焕新", ((TextView) campaign.findViewById(R.id.tvMainHtmlTitle)).getText().toString());
        assertEquals("http://www.shop.example/front/m/act/spring", campaign.getIntent().getStringExtra("url"));
    }

    @Test
    public void bellWhileLoggedOutOpensLoginThenCartCountShows() throws Exception {
        MainActivity main = App.launch();
        home(main).findViewById(R.id.iv_message).performClick();
        Activity login = App.next(main);
        assertTrue(login instanceof LoginActivity);
        App.logIn(login);
        // getChildAt(3) is the fourth tab of the bottom bar, whose badge shows the cart count once
        // logged in.
        TextView count = (TextView) ((ViewGroup) main.findViewById(R.id.llMainTab)).getChildAt(3)
                .findViewById(R.id.tvMainTabIndexShopNum);
        App.waitUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("4", count.getText().toString());
    }

    /** Waits until the home tab shows the stand-in's data and returns its view. */
    private static View home(MainActivity main) throws Exception {
        // The list's grandparent is taken as the tab root, and App.idle lets the loaded data bind.
        View home = (View) App.await(main.getWindow().getDecorView(), R.id.rvMainIndex).getParent().getParent();
        App.idle();
        return home;
    }
}
