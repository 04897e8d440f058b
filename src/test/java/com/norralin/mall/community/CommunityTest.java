/*
 * Tests the community tab: its articles and four group cells, a group's web page, the all-groups
 * list, and posting an article after logging in through the post button. The second test switches
 * tabs away and back, then checks that the post button still sends a logged-out user to login.
 * Screens are opened through the Community helpers.
 */
package com.norralin.mall.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.association.AssociationHtmlActivity;
import com.norralin.mall.view.activity.main.PostOrderActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 社区 tab, its groups, all groups, a group's page and posting. */
public class CommunityTest extends App {

    @Test
    public void communityShowsGroupsAndPostsLoggedIn() throws Exception {
        MainActivity main = Community.openCommunity();
        assertTrue(App.texts(main.getWindow().getDecorView()).containsAll(
                Arrays.asList("社区", "热门", "我的", "春日野餐清单", "带上这些出门刚刚好", "小满", "美食小组")));
        GridView groups = (GridView) main.findViewById(R.id.gvCommunityIndexGroup);
        assertEquals(4, groups.getCount());
        // performItemClick gets a null view because only the position is used. Cell 0 opens group
        // 1's web page, checked by its url extra.
        groups.performItemClick(null, 0, 0);
        Activity group = App.next(main);
        assertTrue(group instanceof AssociationHtmlActivity);
        assertEquals("http://www.shop.example/front/m/group/1", group.getIntent().getStringExtra("url"));

        // The last of the four cells, index 3, opens the all-groups screen, which is identified by
        // the Action type in its intent.
        groups.performItemClick(null, 3, 3);
        Activity all = App.next(main);
        assertEquals("AllGroupFragment",
                ((Action) all.getIntent().getSerializableExtra("android.intent.extra.ACTION")).getType());
        ListView list = App.rows(all, R.id.listview_community_all_group, 3);
        list.getChildAt(2).findViewById(R.id.ll_item).performClick();
        // The third row's tap is read as the next started intent, so that screen is never opened.
        Intent third = shadowOf(all).getNextStartedActivity();
        assertEquals("母婴小组", third.getStringExtra("title_name"));
        assertEquals("http://www.shop.example/front/m/group/4", third.getStringExtra("url"));

        PostOrderActivity post = Community.openPost(main);
        ((EditText) post.findViewById(R.id.et_post_title)).setText("周末野餐");
        ((EditText) post.findViewById(R.id.et_post_content)).setText("草地上晒太阳");
        post.findViewById(R.id.tvGenericSecondTopToolbarRight).performClick();
        // The post screen finishing marks a completed save. The request is then checked for its
        // title, with App.sent() as the failure message, and the latest toast is checked for
        // success.
        App.waitUntil(post::isFinishing);
        assertTrue(App.sent(), App.sent("POST /app/article/save", "title=周末野餐"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postingLoggedOutOpensLoginAfterLeavingAndReturning() throws Exception {
        MainActivity main = Community.openCommunity();
        App.tab(main, 0);
        App.tab(main, 2);
        main.findViewById(R.id.ivCommunityIndexRelease).performClick();
        assertTrue(App.next(main) instanceof LoginActivity);
    }
}
