/*
 * Opens MainHtmlActivity from three entries in one session: the categories tab's banner, the help
 * cell of the personal tab's other grid, and the invite-friends row that appears after login.
 * assertPage takes the activity started from the main screen and checks its title and the URL its
 * WebView last loaded. The page must therefore have started loading before the check.
 */
package com.norralin.mall.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.fragment.CategoryFragmentNew;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.MainHtmlActivity;

import org.junit.Test;

/** The H5 campaign, help and invite pages in MainHtmlActivity. */
public class HtmlPageTest extends App {

    @Test
    public void campaignHelpAndInvitePagesLoadTheirUrl() throws Exception {
        MainActivity main = App.launch();
        // the campaign advert of the categories tab (ACTIVITY)
        View categories = App.tab(main, 1, CategoryFragmentNew.class);
        ViewGroup banner = (ViewGroup) App.await(categories, R.id.pager_banner_category);
        // Awaiting the pager and settling makes sure its first child exists before it is clicked.
        App.settle();
        banner.getChildAt(0).performClick();
        assertPage(main, "春季上新", "http://www.shop.example/front/m/act/spring");

        // help needs no login (ACTIVE_HTML5)
        App.tab(main, 4);
        AdapterView<?> other = (AdapterView<?>) main.findViewById(R.id.gvPersonalOther);
        // Position 5 of the grid is the help cell; its view, position and id all pass 5.
        other.performItemClick(other.getChildAt(5), 5, 5);
        assertPage(main, main.getString(R.string.personal_setting_problem), "http://www.shop.example/front/m/help1");

        // the invite entry shows once logged in
        main.findViewById(R.id.ivPersonalIcon).performClick();
        App.logIn(App.next(main));
        // Settle lets the personal tab redraw for the logged-in user before the invite row is
        // clicked.
        App.settle();
        main.findViewById(R.id.rlPersonalInviteFriends).performClick();
        assertPage(main, main.getString(R.string.personal_my_invite_friends_gift),
                "http://www.shop.example/user/act/invite/index");
    }

    private static void assertPage(Activity from, String title, String url) throws Exception {
        Activity page = App.next(from);
        assertEquals(MainHtmlActivity.class, page.getClass());
        assertEquals(title, ((TextView) page.findViewById(R.id.tvMainHtmlTitle)).getText().toString());
        // Robolectric's WebView shadow returns the URL passed to the last load call.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wvMainHtml)).getLastLoadedUrl());
    }
}
