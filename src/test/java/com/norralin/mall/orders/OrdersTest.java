/*
 * Covers the logged-in order screens: the order list with pay, cancel, receive and delete, and
 * order detail with calls to the seller. It also covers logistics, after-sale applications with a
 * photo and return shipping, and writing, appending, changing and reading evaluations. open enters
 * through the personal tab's order entry or a cell of its order grid, and row opens a list row.
 * onScreen polls with a ticking clock and a drawn frame until text is on screen. Results are
 * checked through toasts, started intents, finishing screens and requests recorded by App.sent,
 * App.awaitSent and App.request. The h1600dp qualifier gives a 1600dp-tall screen, so more rows
 * are laid out at once.
 */
package com.norralin.mall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.gooddetail.GoodAppraiseLookActivity;
import com.norralin.mall.view.activity.main.CashierDeskActivity;
import com.norralin.mall.view.activity.main.ReturnCheckInActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, order detail, logistics, after-sale service, evaluating goods. */
@Config(qualifiers = "h1600dp")
public class OrdersTest extends App {

    @Test
    public void myOrdersPayCancelConfirmDelete() throws Exception {
        Activity orders = open(-1);
        View v = orders.getWindow().getDecorView();
        List<String> shown = App.texts(v);
        // One list holds orders awaiting payment, shipped and complete, and each later action acts
        // on one of them.
        assertTrue(shown.contains("等待买家付款") && shown.contains("卖家已发货") && shown.contains("交易完成"));

        tapShown(v, "付款");
        // The pay button's intent is read from the shadow; it carries the group number, group id
        // and amount 136.00 for CashierDeskActivity.
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(CashierDeskActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("G201603150001", pay.getStringExtra("ORDERID"));
        assertEquals("7001", pay.getStringExtra("GROUPID"));
        assertEquals("136.00", pay.getStringExtra("MONEY"));

        tapShown(v, "取消订单");
        // Each action asks through the app's confirm dialog; cancel and delete end with a toast,
        // while receipt is checked by its request for order 8002.
        confirm("确定取消订单吗？");
        App.waitToast("订单取消成功!");
        tapShown(v, "确认收货");
        confirm("确认已收到商品吗？");
        App.awaitSent("POST /user/order/receipt", "orderId=8002");
        tapShown(v, "删除订单");
        confirm("确定删除订单吗？");
        App.waitToast("订单已删除");
        // Cancel goes by group number G201603150001, while receipt and delete use single order ids
        // 8002 and 8003.
        assertTrue(App.sent("POST /user/order/cancel", "groupNum=G201603150001"));
        assertTrue(App.sent("POST /user/order/del", "orderId=8003"));
    }

    @Test
    public void deleteThenCancelTheDialogSendsNothing() throws Exception {
        View v = open(-1).getWindow().getDecorView();
        tapShown(v, "删除订单");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Cancelling the dialog closes it; settling first lets any queued delete request go out
        // before asserting none did.
        App.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(App.sent("/user/order/del"));
    }

    @Test
    public void orderDetailAndCallTheSeller() throws Exception {
        // row waits for the order text in the list, taps its row and returns the detail screen
        // after App.idle.
        Activity detail = row(open(-1), "福建安溪铁观音 250g");
        View v = detail.getWindow().getDecorView();
        assertTrue(App.sent("GET /app/user/order/detail", "orderId=8002"));
        // Waiting for a later item makes sure the detail reply is bound before the texts are read.
        onScreen(v, "新疆和田大枣 1kg");
        List<String> shown = App.texts(v);
        assertTrue(shown.contains("G201603100002") && shown.contains("云南野生菌干货 200g") && shown.contains("¥206.0"));
        assertTrue(shown.contains("卖家已发货") && shown.contains("确认收货") && shown.contains("查看物流"));
        ((ViewGroup) detail.findViewById(R.id.lv_item)).getChildAt(1).findViewById(R.id.ll_contact_right).performClick();
        // The second item's contact-right button calls that item's seller, so the ACTION_CALL
        // intent dials tel:0871-66660003.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0871-66660003", call.getDataString());
    }

    @Test
    public void anOrderGroupRowOpensItsFirstOrder() throws Exception {
        Activity orders = open(-1);
        // A group row showing two items opens its first order, 8001, passed as the ORDERID extra.
        App.tapRow(onScreen(orders.getWindow().getDecorView(), "共2件商品"));
        assertEquals("8001", App.started(orders).getStringExtra("ORDERID"));
    }

    @Test
    public void anUnpaidOrderOfAnotherTypeAwaitsPayment() throws Exception {
        MainActivity main = App.launchLoggedIn();
        // The all-orders reply is copied, its first order given orderType 3 and served again
        // before the list opens; that order must still await payment.
        JSONObject list = App.shipped("user/order/all_orders");
        list.getJSONObject("data").getJSONArray("groupList").getJSONObject(0)
                .getJSONArray("orderList").getJSONObject(0).put("orderType", "3");
        App.serve("user/order/all_orders", list.toString());
        main.findViewById(R.id.llPersonalMyOrder).performClick();
        onScreen(App.next(main).getWindow().getDecorView(), "等待买家付款");
    }

    @Test
    public void callASellerWithNoPhone() throws Exception {
        Activity detail = row(open(-1), "福建安溪铁观音 250g");
        // findViewById returns the first item's button, and that seller has no phone, so the tap
        // only toasts and starts nothing.
        detail.findViewById(R.id.ll_contact_right).performClick();
        assertEquals("商家未提供联系电话", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void contactASellerTheServerSentNoInfoFor() throws Exception {
        Activity orders = open(-1);
        // the detail's first order comes without salerInfo
        JSONObject detail = App.shipped("app/user/order/detail");
        // Without salerInfo both contact buttons must fail quietly: a toast for the phone, while
        // the left button starts nothing and closes nothing.
        detail.getJSONObject("data").getJSONObject("orderGroup").getJSONArray("orderList").getJSONObject(0).remove("salerInfo");
        App.serve("app/user/order/detail", detail.toString());
        Activity screen = row(orders, "福建安溪铁观音 250g");
        screen.findViewById(R.id.ll_contact_right).performClick();
        assertEquals("商家未提供联系电话", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_contact_left).performClick();
        App.settle();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logisticsFromAnOrderRow() throws Exception {
        Activity orders = open(-1);
        tapShown(orders.getWindow().getDecorView(), "查看物流");
        // The logistics button opens a GenericActivity; the tracking line is waited for before
        // carrier, waybill and status are read.
        Activity logistics = App.next(orders);
        assertTrue(logistics instanceof GenericActivity);
        onScreen(logistics.getWindow().getDecorView(), "快件已到达北京顺义集散中心");
        List<String> shown = App.texts(logistics.getWindow().getDecorView());
        assertTrue(shown.contains("顺丰速运") && shown.contains("SF1029384756") && shown.contains("派件中"));
        assertTrue(App.sent("POST /user/logistics/jsonNew", "orderId=8002"));
    }

    @Test
    public void applyForAfterSaleWithAPhoto() throws Exception {
        // Cell 2 of the order grid leads to a detail screen that has the refund/after-sale button.
        Activity detail = row(open(2), "福建安溪铁观音 250g");
        tapShown(detail.getWindow().getDecorView(), "退款/售后");
        Activity apply = App.next(detail);
        assertTrue(apply instanceof AfterMarketActivity);
        onScreen(apply.getWindow().getDecorView(), "含运费5.00元");
        View v = apply.getWindow().getDecorView();
        // The hint caps the refund at 133.00, shown beside the included freight of 5.00.
        assertEquals("最多可退¥133.00", ((TextView) v.findViewById(R.id.et_aftermarket_refund)).getHint().toString());
        v.findViewById(R.id.tv_aftermarket_type).performClick();
        choose("退货退款");
        v.findViewById(R.id.tv_aftermarket_reason).performClick();
        choose("质量问题");
        ((TextView) v.findViewById(R.id.et_aftermarket_refund)).setText("100");
        AdapterView<?> pics = (AdapterView<?>) v.findViewById(R.id.gv_aftermarket_pic);
        // The first picture cell opens the source dialog, App.answer returns a chosen file as its
        // result, and the grid then counts two cells.
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        tapShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        App.answer(apply, new Intent().setData(Uri.fromFile(App.picture())));
        assertEquals(2, pics.getCount());
        v.findViewById(R.id.btn_aftermarket_submit).performClick();
        App.waitUntil(apply::isFinishing);
        assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast());
        // The picture is uploaded with preFixType=serviceApply, and the save carries the RETURN
        // claim type, the reason, the amount 100 and imgs set to the uploaded path.
        assertTrue(App.sent().contains("POST /user/upload query: preFixType=serviceApply multipart: file=<"));
        String save = App.request("POST /user/serviceapply/save");
        assertTrue(save.contains("claimType=RETURN") && save.contains("reason=质量问题") && save.contains("amountRefund=100")
                && save.contains("imgs=/upload/2016/03/15/a1b2c3.jpg"));
    }

    @Test
    public void afterSaleDetailSendTheReturnAndCancel() throws Exception {
        // Cell 4 opens the after-sale list, where the application awaits the seller's review.
        Activity list = open(4);
        assertTrue(App.texts(list.getWindow().getDecorView()).contains("等待卖家审核"));
        Activity detail = row(list, "福建安溪铁观音 250g");
        View v = detail.getWindow().getDecorView();
        assertTrue(App.texts(v).contains("安溪茶园  同意退货，请寄回至福建省安溪县茶都路1号"));
        tapShown(v, "寄回商品");
        // returnForm fills company and waybill on ReturnCheckInActivity, whose bottom row submits
        // them.
        Activity checkIn = returnForm(detail, "顺丰速运");
        checkIn.findViewById(R.id.rl_my_order_bottom).performClick();
        App.waitToast("已提交退货物流信息");
        assertTrue(checkIn.isFinishing());
        // The return goes out as one remark joining an empty description, the company and the
        // waybill, for order item 9002.
        assertTrue(App.sent("POST /user/serviceapply/next", "orderItemId=9002", "approve=1",
                "remark=退货说明：；物流公司：顺丰速运；物流单号：SF1029384756"));
        // Cancelling the application asks through a platform AlertDialog rather than the app's
        // dialog, so its positive button is clicked.
        tapShown(v, "取消申请");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.awaitSent("POST /user/serviceapply/cancel", "id=1201");
    }

    @Test
    public void sendTheReturnWithNoLogisticsCompany() throws Exception {
        Activity detail = row(open(4), "福建安溪铁观音 250g");
        tapShown(detail.getWindow().getDecorView(), "寄回商品");
        Activity checkIn = returnForm(detail, "");
        // An empty company is refused by a toast; the form stays open and no request is sent.
        checkIn.findViewById(R.id.rl_my_order_bottom).performClick();
        App.settle();
        assertEquals("请填写物流公司", ShadowToast.getTextOfLatestToast());
        assertFalse(checkIn.isFinishing());
        assertFalse(App.sent("/user/serviceapply/next"));
    }

    @Test
    public void evaluateAppendModifyAndLook() throws Exception {
        Activity list = open(3);
        // llMyOrder holds the list tabs and vpMyOrder the pager with row buttons; they are
        // searched apart because one label appears in both.
        View tabs = list.findViewById(R.id.llMyOrder);
        View pages = list.findViewById(R.id.vpMyOrder);
        tapShown(pages, "评价");
        Activity write = App.next(list);
        onScreen(write.getWindow().getDecorView(), "云南野生菌干货 200g");
        write.findViewById(R.id.rb_appraise_middle).performClick();
        submitAppraise(write, "菌子很香");
        // The middle rating is sent as grade=2 with the written comment for item 9003.
        assertTrue(App.sent("POST /user/comment/save", "itemId=9003", "grade=2", "comment=菌子很香"));

        tapShown(tabs, "追加评价");
        tapShown(pages, "追加评价");
        Activity append = App.next(list);
        // The append screen shows the earlier comment before the addition is submitted.
        onScreen(append.getWindow().getDecorView(), "枣子个头一般，甜度还行");
        submitAppraise(append, "回购了一次");
        assertTrue(App.sent("POST /user/comment/append", "itemId=9003"));

        tapShown(tabs, "已评价");
        tapShown(pages, "修改评价");
        Activity modify = App.next(list);
        onScreen(modify.getWindow().getDecorView(), "枣子个头一般，甜度还行");
        // The modify form opens with the stored middle rating checked, and resubmitting keeps
        // grade=2 for item 9006.
        assertTrue(((RadioButton) modify.findViewById(R.id.rb_appraise_middle)).isChecked());
        submitAppraise(modify, "枣子不错");
        assertTrue(App.sent("POST /user/comment/modify", "itemId=9006", "grade=2", "comment=枣子不错"));

        tapShown(pages, "查看评价");
        Activity look = App.next(list);
        assertTrue(look instanceof GoodAppraiseLookActivity);
        onScreen(look.getWindow().getDecorView(), "放了一周口感变好了");
        // The read-only screen shows the stored rating on rb2, the second rating button.
        assertTrue(((RadioButton) look.findViewById(R.id.rb2)).isChecked());
    }

    @Test
    public void submitAnEvaluationWithNoContent() throws Exception {
        Activity list = open(3);
        tapShown(list.findViewById(R.id.vpMyOrder), "评价");
        Activity write = App.next(list);
        onScreen(write.getWindow().getDecorView(), "云南野生菌干货 200g");
        write.findViewById(R.id.btn_appraise_submit).performClick();
        App.settle();
        // Submitting with no text is refused by a toast, and no save request is sent.
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertFalse(App.sent("/user/comment/save"));
    }

    /** Launches, logs in from the personal tab and opens its order entry (-1) or order grid cell. */
    private static Activity open(int cell) throws Exception {
        MainActivity main = App.launchLoggedIn();
        View root = main.getWindow().getDecorView();
        // A negative cell clicks the order entry; otherwise the grid cell's view and position are
        // passed, and App.idle lets the opened list load.
        if (cell < 0) {
            root.findViewById(R.id.llPersonalMyOrder).performClick();
        } else {
            AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.gvPersonalOrder);
            grid.performItemClick(grid.getChildAt(cell), cell, 0);
        }
        Activity opened = App.next(main);
        App.idle();
        return opened;
    }

    /** Taps the list row showing the text and returns the screen it opens, loaded. */
    private static Activity row(Activity from, String text) throws Exception {
        App.tapRow(onScreen(from.getWindow().getDecorView(), text));
        Activity opened = App.next(from);
        App.idle();
        return opened;
    }

    /**
     * Fills the return check-in form; an empty company leaves that field blank for the refusal
     * test.
     */
    private static Activity returnForm(Activity detail, String company) throws Exception {
        Activity checkIn = App.next(detail);
        assertTrue(checkIn instanceof ReturnCheckInActivity);
        ((TextView) checkIn.findViewById(R.id.logist_company_text)).setText(company);
        ((TextView) checkIn.findViewById(R.id.logist_num_text)).setText("SF1029384756");
        return checkIn;
    }

    /**
     * Sets the text, submits, waits for the form to finish, then settles so pending main-thread
     * work runs.
     */
    private static void submitAppraise(Activity form, String content) throws Exception {
        ((TextView) form.findViewById(R.id.et_appraise_content)).setText(content);
        form.findViewById(R.id.btn_appraise_submit).performClick();
        App.waitUntil(form::isFinishing);
        App.settle();
    }

    /** Confirms the app's generic dialog after checking its question. */
    private static void confirm(String question) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.texts(dialog).contains(question));
        // tv_sure is the dialog's confirm button, clicked only after the question matched.
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Picks an entry of the after-sale type or reason dialog. */
    private static void choose(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        App.tapRow(onScreen(dialog.getWindow().getDecorView(), text));
        // Picking a row must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void tapShown(View root, String text) throws Exception {
        // Clicks the view onScreen found, after waiting for it to show.
        onScreen(root, text).performClick();
    }

    /** Waits, letting the clock run, until a view under root shows the text on screen. */
    private static View onScreen(View root, String text) throws Exception {
        View[] found = new View[1];
        App.waitUntil(() -> {
            // Each poll advances the main looper by 50 ms so timers and posted work run between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // a drawn frame moves scrolls on (a pager's page change)
            View top = root.getRootView();
            // The bitmap only receives the drawn frame and is then discarded.
            top.draw(new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888)));
            found[0] = App.find(root, text, true);
            return found[0] != null;
        });
        return found[0];
    }
}
