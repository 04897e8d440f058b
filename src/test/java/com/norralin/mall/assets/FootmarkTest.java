/*
 * Covers the footmark and favourite lists, both opened from the personal tab's other grid. The
 * tests filter footmarks by category through a popup, delete a ticked entry and unfollow every
 * favourite. They also check that deleting with nothing ticked shows no dialog and sends nothing,
 * and they follow and unfollow on a good's detail page. Two tests use answerAfterLeaving to hold
 * the app's AsyncTasks until the screen has been left, so the reply is handled for a screen that
 * is gone. Their only assertion is that the request was made.
 */
package com.norralin.mall.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norralin.mall.App;
import com.norralin.mall.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Favourites and footmarks (FootmarkActivity, page types 1 and 2), from the personal tab. */
public class FootmarkTest extends App {

    @Test
    public void filterFootmarksByCategoryDeleteOneThenUnfollowAllFavourites() throws Exception {
        Activity footmarks = Assets.openLoggedIn(R.id.gvPersonalOther, R.string.personal_my_order_foot);
        ListView rows = App.rows(footmarks, R.id.footmark_lv, 2);
        assertTrue(App.texts(footmarks.getWindow().getDecorView()).containsAll(Arrays.asList(
                "我的足迹", "¥79.0", "坚果礼盒", "¥128.0", "已失效")));
        footmarks.findViewById(R.id.select_ll).performClick(); // 分类
        App.settle();
        PopupWindow popup = App.popup();
        GridView categories = (GridView) popup.getContentView().findViewById(R.id.category_gv);
        // The popup lists exactly two categories, in this order, each with its count, and index 1
        // is then picked.
        assertEquals(Arrays.asList("服饰(1)", "食品(1)"), App.texts(categories));
        categories.getChildAt(1).performClick();
        popup.getContentView().findViewById(R.id.ok_btn).performClick();
        // awaitSent waits for the filtered request instead of checking at once, since the list
        // reloads asynchronously. categoryId 404 is what picking the second category sends.
        App.awaitSent("/user/footprint/listPage", "categoryId=404");
        App.idle(); // the filtered list has arrived: it replaces the list edited below

        // rows is looked up again because the child views found before the filter may no longer be
        // the ones shown.
        rows = App.rows(footmarks, R.id.footmark_lv, 2);
        footmarks.findViewById(R.id.edit_tv).performClick(); // 编辑
        rows.getChildAt(0).findViewById(R.id.check_iv).performClick();
        footmarks.findViewById(R.id.cancel_ll).performClick(); // 删除
        confirm();
        // Only the ticked first row's product id goes out, and the list then drops to one row.
        App.awaitSent("/user/footprint/batchDelFootprint", "productIds=p7201");
        App.rows(footmarks, R.id.footmark_lv, 1);

        // Favourites open from the same grid in the logged-in session kept in Assets.main.
        Activity favourites = Assets.open(Assets.main, R.id.gvPersonalOther, R.string.personal_my_order_collect);
        App.rows(favourites, R.id.footmark_lv, 2);
        assertTrue(App.texts(favourites.getWindow().getDecorView()).containsAll(Arrays.asList(
                "我的关注", "¥59.0", "降噪蓝牙耳机", "¥199.0")));
        favourites.findViewById(R.id.edit_tv).performClick();
        // all_check_iv ticks every row at once, so both product ids are sent, comma-joined in list
        // order.
        favourites.findViewById(R.id.all_check_iv).performClick();
        favourites.findViewById(R.id.cancel_ll).performClick(); // 取消关注
        confirm();
        App.awaitSent("/user/collect/product/del", "productIds=p7101,p7102");
    }

    @Test
    public void deleteWithNothingTickedDoesNothing() throws Exception {
        Activity footmarks = Assets.openLoggedIn(R.id.gvPersonalOther, R.string.personal_my_order_foot);
        App.rows(footmarks, R.id.footmark_lv, 2);
        footmarks.findViewById(R.id.edit_tv).performClick();
        // Edit mode reveals the bottom bar that holds the delete control.
        assertEquals(View.VISIBLE, footmarks.findViewById(R.id.bottom_ll).getVisibility());
        footmarks.findViewById(R.id.cancel_ll).performClick();
        App.settle();
        // No confirmation dialog is created when nothing is ticked, and the list keeps its two
        // rows.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(App.sent("/user/footprint/batchDelFootprint"));
        App.rows(footmarks, R.id.footmark_lv, 2);
    }

    @Test
    public void aCategoryWithNoFootmarksEmptiesTheList() throws Exception {
        Activity footmarks = Assets.openLoggedIn(R.id.gvPersonalOther, R.string.personal_my_order_foot);
        App.rows(footmarks, R.id.footmark_lv, 2);
        // The shipped listPage reply is copied with an empty footprintList and served from now on.
        // The first load above has already used the original, so only the filtered reload returns
        // no rows.
        JSONObject none = App.shipped("user/footprint/listPage");
        none.getJSONObject("data").put("footprintList", new JSONArray());
        App.serve("user/footprint/listPage", none.toString());
        footmarks.findViewById(R.id.select_ll).performClick();
        App.settle();
        View popup = App.popup().getContentView();
        ((GridView) popup.findViewById(R.id.category_gv)).getChildAt(1).performClick();
        popup.findViewById(R.id.ok_btn).performClick();
        App.awaitSent("/user/footprint/listPage", "categoryId=404");
        // Zero rows together with a visible empty view shows the empty-category case.
        App.rows(footmarks, R.id.footmark_lv, 0);
        assertEquals(View.VISIBLE, footmarks.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void addingToTheCartAfterLeavingTheScreen() throws Exception {
        Activity footmarks = Assets.openLoggedIn(R.id.gvPersonalOther, R.string.personal_my_order_foot);
        ListView rows = App.rows(footmarks, R.id.footmark_lv, 2);
        // The cart call is served a success reply so that the held task has an answer to deliver
        // after the screen is gone.
        App.serve("user/cart/modify", "{resCode: 1, resMsg: '成功'}");
        answerAfterLeaving(footmarks, () -> rows.getChildAt(0).findViewById(R.id.add_cart_tv).performClick());
        assertTrue(App.sent("POST /user/cart/modify", "productId=p7201"));
    }

    @Test
    public void aFailedDeleteAfterLeavingTheScreen() throws Exception {
        Activity footmarks = Assets.openLoggedIn(R.id.gvPersonalOther, R.string.personal_my_order_foot);
        ListView rows = App.rows(footmarks, R.id.footmark_lv, 2);
        // resCode 0 makes the delete reply a failure, so the failure path runs for a screen
        // already left.
        App.serve("user/footprint/batchDelFootprint", "{resCode: 0, resMsg: '失败'}");
        footmarks.findViewById(R.id.edit_tv).performClick();
        rows.getChildAt(0).findViewById(R.id.check_iv).performClick();
        footmarks.findViewById(R.id.cancel_ll).performClick();
        answerAfterLeaving(footmarks, FootmarkTest::confirm);
        assertTrue(App.sent("/user/footprint/batchDelFootprint", "productIds=p7201"));
    }

    @Test
    public void unfollowAndFollowOnTheDetailPage() throws Exception {
        Activity detail = Assets.detail(); // the good is followed (isExists answers 1)
        detail.findViewById(R.id.ll_focus_on_good).performClick();
        App.waitToast("取消关注成功");
        assertTrue(App.sent("/user/collect/product/add", "productId=300011", "from=APP")); // the good the page shows
        detail.findViewById(R.id.ll_focus_on_good).performClick();
        // A second tap on the same control follows the good again, which shows a different toast.
        App.waitToast("已关注");
    }

    /** Sends the request with the app's AsyncTasks held, leaves the screen, then lets them answer. */
    private static void answerAfterLeaving(Activity screen, Runnable request) throws Exception {
        // PausedExecutorService queues AsyncTask work instead of running it, and overrideExecutor
        // routes the app's tasks to it.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        request.run();
        App.settle();
        // Order matters: the screen is left before runAll releases the queued tasks, so their
        // results arrive after it is gone. settle then runs the callbacks they post.
        App.leave(screen);
        held.runAll();
        App.settle();
    }

    /**
     * Taps the positive button of the newest dialog. A dialog must have been shown, because
     * getLatestAlertDialog returns null when there is none.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
