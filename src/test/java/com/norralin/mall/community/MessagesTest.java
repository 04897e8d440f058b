/*
 * Tests of the message centre. openCentre taps the home bell while logged out, which opens login.
 * After App.logIn, the same bell opens the centre. openList opens the 物流 category and stores it in
 * list. deleteFirstMessage then works on that list: a long press, the options dialog, and the
 * confirm dialog. The caller picks the confirm button, so one path deletes and the other keeps the
 * message.
 */
package com.norralin.mall.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.message.MessageDetailActivity;
import com.norralin.mall.view.activity.message.MessageListActivity;
import com.norralin.mall.view.activity.message.MessageNewActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The message centre from the home bell, a category's list, a notice, deleting. */
public class MessagesTest extends App {

    /**
     * Set by openList. deleteFirstMessage reads it, so openList must run first.
     */
    private Activity list;

    @Test
    public void bellOpensCategoriesListNoticeAndDeletes() throws Exception {
        MessageNewActivity centre = openCentre();
        ((View) App.await(centre.getWindow().getDecorView(), "交易（1）").getParent()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        App.waitToast("删除成功");
        assertFalse(App.texts(centre.getWindow().getDecorView()).contains("交易（1）"));

        openList(centre);
        assertEquals("物流消息", ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
        ((View) App.find(list.getWindow().getDecorView(), "您的包裹已发货").getParent()).performClick();
        // The shipped message starts the orders screen. Only the class name after the last dot is
        // compared: the greedy ".*\\." strips everything up to it, e.g. "x.y.MyOrdersActivity"
        // becomes "MyOrdersActivity".
        Intent orders = shadowOf(list).getNextStartedActivity();
        assertEquals("MyOrdersActivity", orders.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        ((View) App.find(list.getWindow().getDecorView(), "五一物流安排公告").getParent()).performClick();
        Activity detail = App.next(list);
        assertTrue(detail instanceof MessageDetailActivity);
        App.await(detail.getWindow().getDecorView(), "五一物流安排公告");

        // The positive button deletes the message. The toast then names the deleted message.
        deleteFirstMessage(DialogInterface.BUTTON_POSITIVE);
        App.waitToast("已删除您的包裹已发货");
        assertFalse(App.texts(list.getWindow().getDecorView()).contains("您的包裹已发货"));
    }

    @Test
    public void cancellingTheDeleteConfirmKeepsTheMessage() throws Exception {
        openList(openCentre());
        // The negative button cancels. No delete request is sent and the row stays.
        deleteFirstMessage(DialogInterface.BUTTON_NEGATIVE);
        App.settle();
        assertFalse(App.sent("/user/msg/del"));
        assertTrue(App.texts(list.getWindow().getDecorView()).contains("您的包裹已发货"));
    }

    private MessageNewActivity openCentre() throws Exception {
        MainActivity main = App.launch();
        View bell = App.await(main.getWindow().getDecorView(), R.id.iv_message);
        bell.performClick();
        Activity login = App.next(main);
        assertTrue(login instanceof LoginActivity);
        App.logIn(login);
        // This is the same bell view as before. Now that the user is logged in, the tap opens the
        // centre instead of login.
        bell.performClick();
        return (MessageNewActivity) App.next(main);
    }

    private void openList(MessageNewActivity centre) throws Exception {
        ((View) App.await(centre.getWindow().getDecorView(), "物流（1）").getParent()).performClick();
        list = App.next(centre);
        assertTrue(list instanceof MessageListActivity);
        App.await(list.getWindow().getDecorView(), "您的包裹已发货");
    }

    /** Long-presses the first message, taps 删除 in the options, then the given confirm button. */
    private void deleteFirstMessage(int button) throws Exception {
        ((ListView) list.findViewById(R.id.msg_lv)).getChildAt(0).findViewById(R.id.item_ll).performLongClick();
        App.settle();
        Dialog options = ShadowDialog.getLatestDialog();
        ((ListView) options.findViewById(R.id.list_dialog_lv)).getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // button is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        confirm.getButton(button).performClick();
    }
}
