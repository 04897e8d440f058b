/*
 * Drives the delivery-address screens reached from the personal tab: each test logs in, waits for
 * the address list, then adds, edits or deletes addresses and checks what the screens show and
 * which requests were sent (via App.sent and App.request). The list, the detail page and any
 * confirming dialog are separate activities or dialogs, advanced with App.next and
 * App.returnResult as the system would. Deleting always goes through swipeAndTapDelete, which
 * feeds the list a synthetic leftward drag so the row's delete area opens before it is tapped.
 */
package com.norralin.mall.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.shopping.Shop;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.AddressDetailActivity;
import com.norralin.mall.view.activity.main.AddressManagerActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses, from the personal tab. */
public class AddressTest extends App {

    @Test
    public void addAnAddressWithTheAreaPickerThenSwipeDeleteOne() throws Exception {
        final Activity list = addresses();
        ListView rows = App.rows(list, R.id.lv_post_address, 2);
        // Child index 2 of the list's parent is the add entry below the list; the id check makes a
        // layout change fail here rather than tap the wrong view.
        View add = ((ViewGroup) rows.getParent()).getChildAt(2); // 新增收货地址, below the list
        assertEquals(R.id.rl_address, add.getId());
        add.performClick();
        Activity detail = App.next(list);
        // The area picker has nothing to offer until this toast says the areas have loaded.
        App.waitToast("加载完毕"); // the areas
        ((EditText) detail.findViewById(R.id.et_receiver_name)).setText("王五");
        ((EditText) detail.findViewById(R.id.et_receiver_phone)).setText("13700000000");
        ((EditText) detail.findViewById(R.id.et_address_detail)).setText("南京西路1号");
        detail.findViewById(R.id.tv_receiver_area).performClick();
        // Each tap on item 0 opens the next level, so three taps pick province, city and district
        // in turn.
        for (int level = 0; level < 3; level++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 上海市 上海市 徐汇区
        }
        assertEquals("上海市上海市徐汇区", App.texts(detail.findViewById(R.id.tv_receiver_area)).get(0));
        detail.findViewById(R.id.btn_save_address).performClick();
        App.waitUntil(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The picked area must reach the server as ids, not as the shown text.
        assertTrue(App.sent("/user/seler/address/appSave", "province_id=310000", "city_id=310100",
                "district_id=310104", "receiver_name=王五"));

        // Row 1 is the second shown row, whose delete must send id=502.
        swipeAndTapDelete(list, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitToast("删除成功");
        assertTrue(App.sent("/user/seler/address/delete", "id=502"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void swipeDeleteThenCancelSendsNothing() throws Exception {
        // Cancelling must close the dialog without a request, and the first address must still be
        // listed.
        Activity list = addresses();
        swipeAndTapDelete(list, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(App.texts(confirm.getWindow().getDecorView()).contains("确定删除该收货地址吗？"));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.settle();
        assertFalse(confirm.isShowing());
        assertFalse(App.sent("/user/seler/address/delete"));
        assertTrue(App.texts(list.getWindow().getDecorView()).contains("张三"));
    }

    @Test
    public void swipeDeleteAfterScrollingALongListDeletesTheAddressOfThatRow() throws Exception {
        // 20 ordinary addresses: more than the screen holds, so scrolling reuses row views
        MainActivity main = App.launch();
        JSONObject answer = App.shipped("user/saler/address/list");
        JSONObject one = answer.getJSONArray("data").getJSONObject(1);
        JSONArray many = new JSONArray();
        // Copies row 1 twenty times with ids 601 to 620, so i=19 gives id 620 and the name 收货人19.
        for (int i = 0; i < 20; i++) {
            many.put(new JSONObject(one.toString()).put("id", String.valueOf(601 + i)).put("receiverName", "收货人" + i));
        }
        App.serve("user/saler/address/list", answer.put("data", many).toString());
        // The first open is not logged in, so its result is the login screen; after login the same
        // entry is opened again for the list.
        App.logIn(Assets.open(main, R.id.gvPersonalOther, R.string.personal_my_order_address));
        App.settle();
        Activity list = Assets.open(main, R.id.gvPersonalOther, R.string.personal_my_order_address);
        App.await(list.getWindow().getDecorView(), R.id.lv_post_address);
        ListView rows = (ListView) list.findViewById(R.id.lv_post_address);
        App.waitUntil(() -> rows.getChildCount() > 0);
        // Fewer than 20 attached rows proves the list recycles row views while scrolling.
        assertTrue(rows.getChildCount() < 20);
        // Scrolls one row height at a time until position 19, the last address, is visible.
        while (rows.getLastVisiblePosition() < 19) {
            rows.scrollListBy(rows.getChildAt(0).getHeight()); // as a finger drag: rows leaving the top are reused below
            App.settle();
        }

        // Records the row's texts before deleting, to tie the sent id to what that row showed.
        List<String> shown = App.texts(rows.getChildAt(rows.getChildCount() - 1));
        swipeAndTapDelete(rows, rows.getChildCount() - 1); // the last address
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitToast("删除成功");
        // Drops everything up to the first ": ", so "POST /user/seler/address/delete form: id=620"
        // becomes "id=620".
        assertEquals("the last row's delete", "id=620", App.request("/user/seler/address/delete").replaceAll("^.*?: ", ""));
        assertTrue(shown.toString(), shown.contains("收货人19"));
    }

    @Test
    public void fromOrderConfirmationBackKeepsTheListAndASavedAddressGoesBack() throws Exception {
        // Reaches the address list from order confirmation rather than the personal tab, so a save
        // returns to the order page.
        Activity confirm = Shop.confirmFromCart(Shop.openCart());
        confirm.findViewById(R.id.rl_user_message_confirm_pay).performClick();
        App.popup().getContentView().findViewById(R.id.tv_delivery_address_manage).performClick();
        Activity list = App.next(confirm);
        assertTrue(list instanceof AddressManagerActivity);

        Activity detail = edit(list, 1); // 李四
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the detail page must hand result 9000 to the list and leave the list open.
        assertEquals(9000, App.returnResult(detail, list));
        assertFalse(list.isFinishing());

        detail = edit(list, 1);
        ((EditText) detail.findViewById(R.id.et_receiver_phone)).setText("13911112222");
        detail.findViewById(R.id.btn_save_address).performClick();
        App.waitUntil(detail::isFinishing);
        assertTrue(App.sent("/user/seler/address/appSave", "id=502", "phone_number=13911112222"));
        App.returnResult(detail, list);
        // A saved address makes the list finish too, passing the choice back to the order page.
        assertTrue(list.isFinishing());
        // The order page asks again with the saved address's id.
        App.awaitSent("/user/bill/bills/a", "addressId=502"); // the order page again, with that address
    }

    /** Taps the address row: its detail page, for editing. */
    private static Activity edit(Activity list, int row) throws Exception {
        ListView rows = App.rows(list, R.id.lv_post_address, 2);
        // The row index also serves as the item id passed to the click.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Activity detail = App.next(list);
        assertTrue(detail instanceof AddressDetailActivity);
        return detail;
    }

    /** Personal tab, the address entry, the app's login, the entry again: the address list. */
    private static Activity addresses() throws Exception {
        Activity list = Assets.openLoggedIn(R.id.gvPersonalOther, R.string.personal_my_order_address);
        assertTrue(list instanceof AddressManagerActivity);
        assertTrue(App.texts(App.rows(list, R.id.lv_post_address, 2)).containsAll(Arrays.asList("张三", "李四")));
        return list;
    }

    /** Swipes the row left to show its delete area, then taps it. */
    private static void swipeAndTapDelete(Activity list, int row) throws Exception {
        swipeAndTapDelete(App.rows(list, R.id.lv_post_address, 2), row);
    }

    /** Swipes the shown row (its index among the list's children) left, then taps its delete area. */
    private static void swipeAndTapDelete(ListView rows, int row) throws Exception {
        View item = rows.getChildAt(row);
        // Touches at the row's vertical middle, so every event stays inside that row.
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Drags from x 250 to 50 in two 100-pixel steps over 150 ms, a leftward swipe.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y, 0));
        // A positive horizontal scroll shows the row slid open; without it the delete area would
        // not be reachable.
        assertTrue(item.getScrollX() > 0);
        item.findViewById(R.id.item_right).performClick();
    }
}
