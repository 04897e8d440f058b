/*
 * Checks order confirmation and payment. Shop.confirmFromCart opens the confirm page, cashier
 * ticks deductions and submits to reach the cashier, payWithPassword enters the six-digit pay
 * password, and reloaded waits for the confirm page to fetch again with a given parameter. The
 * tests cover a coupon, an address and the balance on one order, a missing address, paying fully
 * from balances, a late gift answer, recreating the coupon page, and WeChat pay without WeChat
 * installed. Each change on the confirm page fetches the bill again, so every step waits for that
 * before the next one.
 */
package com.norralin.mall.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.ChooseCouponActivity;
import com.norralin.mall.view.activity.main.OrderOverActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Confirm and submit an order from the cart; pay at the cashier. */
public class CheckoutTest extends App {

    @Test
    public void submitWithCouponAddressAndBalance() throws Exception {
        Activity confirm = Shop.confirmFromCart(Shop.openCart());
        View page = confirm.getWindow().getDecorView();
        assertTrue(App.request("GET /user/bill/bills/a").contains("productIdList=[\"6001\",\"6002\"]"));
        assertTrue(App.texts(page).containsAll(Arrays.asList("张三", "上海市上海市徐汇区漕溪北路100号", "新疆和田红枣 500g", "¥155.9")));

        page.findViewById(R.id.rl_coupon_bg).performClick();
        Activity coupons = App.next(confirm, R.id.coupon_list);
        assertTrue(App.texts(coupons.getWindow().getDecorView()).contains("可用优惠券(2)"));
        AdapterView<?> list = (AdapterView<?>) coupons.findViewById(R.id.coupon_list);
        // Choosing the first coupon and confirming must fetch the bill again, with that coupon
        // keyed by its id c901.
        list.performItemClick(list.getChildAt(0), 0, 0);
        coupons.findViewById(R.id.btn_ok1).performClick();
        reloaded(page, "chekcedCouponJOStr={201:{id:'c901'}}");

        page.findViewById(R.id.rl_user_message_confirm_pay).performClick();
        View popup = App.popup().getContentView();
        list = (AdapterView<?>) popup.findViewById(R.id.lv_delivery_address);
        // Row 1 of the address popup is the second address, id 502, and its name then appears on
        // the page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        popup.findViewById(R.id.btn_confirm_location).performClick();
        reloaded(page, "addressId=502");
        assertTrue(App.texts(page).contains("李四"));

        page.findViewById(R.id.cb_balance).performClick();
        // Ticking balance leaves ¥27.4 to pay. The submit then records 128.5 of balance as purse,
        // together with the chosen address and fromCart, and the cashier shows the same group
        // number and split.
        assertEquals("¥27.4", App.text(page, R.id.tv_my_order_count_total));
        page.findViewById(R.id.tv_my_order_payment).performClick();
        View cashier = App.next(confirm, R.id.pay_btn).getWindow().getDecorView();
        String submit = App.request("POST /user/order/goSubmit");
        assertTrue(submit.contains("\"purse\":\"128.5\"") && submit.contains("\"shopAddressId\":\"502\""));
        assertTrue(submit.contains("fromCart=true"));
        assertTrue(App.texts(cashier).containsAll(Arrays.asList("G201603200001", "¥27.4", "0积分 + 128.5元余额")));
    }

    @Test
    public void submitWithoutAddressAsksForOne() throws Exception {
        MainActivity main = Shop.openCart();
        JSONObject bills = App.shipped("user/bill/bills/a");
        bills.getJSONObject("data").remove("addressList");
        App.serve("user/bill/bills/a", bills.toString());
        Activity confirm = Shop.confirmFromCart(main);
        // Without an address list, the address prompt row shows, and submitting only shows a
        // toast; the recorded submit request stays empty.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_address).getVisibility());
        confirm.findViewById(R.id.tv_my_order_payment).performClick();
        App.settle();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.request("POST /user/order/goSubmit"));
    }

    @Test
    public void paidInsideAfterThePayPassword() throws Exception {
        Activity cashier = cashier(R.id.cb_balance, R.id.cb_nabi);
        // With balance and the second deduction both ticked, nothing is left to pay, so the price
        // reads ¥0.0 and the pay-type choice is hidden.
        assertEquals("¥0.0", App.text(cashier.getWindow().getDecorView(), R.id.price_num));
        assertEquals(View.GONE, cashier.findViewById(R.id.choose_pay_bg).getVisibility());
        payWithPassword(cashier);
        // The finish page opens only after payInside names the group; its recommendations load
        // later, which is why idle runs before they are read.
        Activity over = App.next(cashier, R.id.grid_view_hot);
        assertTrue(App.request("POST /user/order/payInside").contains("groupNum=G201603200001"));
        assertTrue(over instanceof OrderOverActivity);
        App.idle();
        assertTrue(App.texts(over.getWindow().getDecorView()).containsAll(Arrays.asList("支付成功", "@@ 五常稻花香大米 5kg")));
    }

    @Test
    public void theGiftOfAPaymentLeftBeforeItCameShowsNoDialog() throws Exception {
        Activity cashier = cashier(R.id.cb_balance, R.id.cb_nabi);
        // The gift answer is served before paying, and the latest dialog is remembered so that any
        // new dialog can be detected.
        App.serve("user/order/gift", "{resCode: 2, resMsg: '赠品', data: {type: '1', remark: '送50积分', title: '恭喜'}}");
        payWithPassword(cashier);
        Intent paid = App.started(cashier);
        Dialog shown = ShadowDialog.getLatestDialog();
        // AsyncTasks are held on a paused executor while the finish page opens and is finished.
        // Running them only afterwards delivers the gift answer to a finished page, and the latest
        // dialog must still be the one seen before.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        Activity over = App.show(OrderOverActivity.class, paid);
        over.finish(); // the user leaves before the gift answer comes
        held.runAll();
        App.settle();
        assertTrue(App.sent("POST /user/order/gift"));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCouponPagesComeBackWhenTheSystemRecreatesThem() throws Exception {
        Activity confirm = Shop.confirmFromCart(Shop.openCart());
        confirm.findViewById(R.id.rl_coupon_bg).performClick();
        // The coupon page is rebuilt from the intent that the confirm page started, so recreate
        // runs on the real launch data; after it, the list must reload with both coupons.
        ActivityController<ChooseCouponActivity> coupons =
                Robolectric.buildActivity(ChooseCouponActivity.class, App.started(confirm)).setup();
        coupons.recreate();
        App.await(coupons.get().getWindow().getDecorView(), R.id.coupon_list);
        assertTrue(App.texts(coupons.get().getWindow().getDecorView()).contains("可用优惠券(2)"));
        assertEquals(2, ((AdapterView<?>) coupons.get().findViewById(R.id.coupon_list)).getCount());
    }

    @Test
    public void weChatPayWithoutWeChatAsksToInstallIt() throws Exception {
        Activity cashier = cashier();
        AdapterView<?> types = (AdapterView<?>) cashier.findViewById(R.id.pay_type_List);
        // Row 1 is WeChat pay, sent as rechargeMethod=10. With no WeChat client, the page shows
        // the install toast and starts nothing.
        types.performItemClick(types.getChildAt(1), 1, 1);
        cashier.findViewById(R.id.pay_btn).performClick();
        App.awaitSent("GET /custom/pay/app/payonline", "rechargeMethod=10");
        App.idle();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cashier).getNextStartedActivity());
    }

    /** Submits an order from the cart with the given deductions ticked; the cashier it opens. */
    private static Activity cashier(int... deductions) throws Exception {
        Activity confirm = Shop.confirmFromCart(Shop.openCart());
        // Deductions are ticked in the given order before submitting; passing none gives a plain
        // cashier.
        for (int id : deductions) {
            confirm.findViewById(id).performClick();
        }
        confirm.findViewById(R.id.tv_my_order_payment).performClick();
        return App.next(confirm, R.id.pay_btn);
    }

    /** Pays at the cashier with the pay password 123456. */
    private static void payWithPassword(Activity cashier) throws Exception {
        cashier.findViewById(R.id.pay_btn).performClick();
        App.awaitSent("POST /user/pmtpwd/sw/query");
        App.idle();
        // The pay password pad is the latest dialog, opened after the password query, and its
        // digits are tapped by their labels.
        View pwd = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String digit : new String[] { "1", "2", "3", "4", "5", "6" }) {
            App.tap(pwd, digit);
        }
    }

    /** Waits until the order page has reloaded with the request parameter and shows again. */
    private static void reloaded(View page, String param) throws Exception {
        App.awaitSent("GET /user/bill/bills/a", param);
        App.idle();
        // Waiting for the payment button again means the page has been redrawn after the new
        // fetch, so later taps act on the reloaded page.
        App.await(page, R.id.tv_my_order_payment);
    }
}
