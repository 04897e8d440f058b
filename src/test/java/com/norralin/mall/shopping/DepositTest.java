/*
 * Pays a pre-sale good's deposit from its detail page and its balance from my orders, and checks
 * page texts and the strings App.request gives for the submit routes. depositConfirm serves a
 * rewritten goods-detail answer and taps through to the confirm page. From there, two tests either
 * pay or leave the reminder phone blank. The third test serves the order list with PRE_SALE_GROUP
 * put first.
 */
package com.norralin.mall.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.gooddetail.Detail;
import com.norralin.mall.view.activity.MainActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A pre-sale good's deposit order, and its balance order from my orders. */
public class DepositTest extends App {

    /** A pre-sale order group whose balance may be paid now (balance status 5). */
    private static final String PRE_SALE_GROUP = "{id: '7105', groupNum: 'G201603180005', orderType: '2', isPay: 'NOT_PAID',"
            + " productNum: 1, amount: '50.00', credits: '0', giftCard: '0', purse: '0', freight: '0', totalMoney: '199.00',"
            + " bizDiscount: 0, mallDiscount: 0, orderList: [{id: '8105', orderNum: 'D201603180005', orderStatus: 'NOT_PAID',"
            + " orderType: '2', step: '2', productNum: 1, createDate: 1715000000000, originalPrice: 199.0, freight: 0,"
            + " bizDiscount: 0, mallDiscount: 0, totalMoney: 199.0, deposit: {orderId: '8104', amount: '50.00', status: '2'},"
            + " balance: {orderId: '8106', amount: '149.00', status: '5', payStartTime: 1715700000000, payEndTime: 1716300000000},"
            + " salerInfo: {id: '7001', nickName: '诺拉琳服饰旗舰店', qq: '', mobileNumber: '400-800-0601'},"
            + " orderItemList: [{id: '9105', orderId: '8105', productId: '300011', fullName: '纯棉休闲衬衫',"
            + " imagePath: 'http://img.shop.example/p/300011.jpg', speVals: '白色 M', price: 199.0, quantity: 1}]}]}";

    @Test
    public void depositOrderGoesToTheCashier() throws Exception {
        Activity confirm = depositConfirm();
        View page = confirm.getWindow().getDecorView();
        // Deposit 50.00 and balance 149.00 split the 199.00 price served in depositConfirm, and
        // 13800000000 is the phone the page shows before the test types another.
        assertTrue(App.texts(page).containsAll(Arrays.asList("纯棉休闲衬衫", "¥50.00", "149.00", "13800000000")));
        ((EditText) page.findViewById(R.id.final_pay_phone_edit)).setText("13912345678");
        page.findViewById(R.id.is_agree_pay).performClick();
        page.findViewById(R.id.tv_my_order_payment).performClick();
        View cashier = App.next(confirm, R.id.pay_btn).getWindow().getDecorView();
        String submit = App.request("POST /user/ys/order/submit");
        // Each field is checked on its own with itself as the message, so a failure names the
        // field; the typed phone, not the shown one, must be sent, and amount=50 is the deposit.
        for (String param : new String[] { "ysRemindMobile=13912345678", "amount=50", "shopAddressId=501", "productId=300011", "quantity=1" }) {
            assertTrue(param, submit.contains(param));
        }
        assertTrue(App.texts(cashier).containsAll(Arrays.asList("请在30分钟内完成支付，超时订单将自动取消", "G201603200002", "¥50.0")));
    }

    @Test
    public void blankReminderPhoneIsRefused() throws Exception {
        Activity confirm = depositConfirm();
        ((EditText) confirm.findViewById(R.id.final_pay_phone_edit)).setText("");
        confirm.findViewById(R.id.is_agree_pay).performClick();
        confirm.findViewById(R.id.tv_my_order_payment).performClick();
        App.settle();
        assertEquals("请填写尾款支付通知手机号", ShadowToast.getTextOfLatestToast());
        // The submit route must still give an empty string, so the refusal came before any order
        // was sent.
        assertEquals("", App.request("POST /user/ys/order/submit"));
    }

    @Test
    public void balanceOrderFromMyOrders() throws Exception {
        MainActivity main = Shop.openCart();
        JSONObject orders = App.shipped("user/order/all_orders");
        // The pre-sale group goes first, and every shipped group is copied after it in its own
        // order.
        JSONArray groups = new JSONArray().put(new JSONObject(PRE_SALE_GROUP));
        JSONArray shipped = orders.getJSONObject("data").getJSONArray("groupList");
        for (int i = 0; i < shipped.length(); i++) {
            groups.put(shipped.get(i));
        }
        orders.getJSONObject("data").put("groupList", groups);
        App.serve("user/order/all_orders", orders.toString());
        View root = main.getWindow().getDecorView();
        App.tab(main, 4);
        root.findViewById(R.id.llPersonalMyOrder).performClick();
        Activity list = App.next(main, R.id.lvAllOrder);
        // Shop.row gives null until a shown row's texts contain the shirt's name; the row is
        // looked up again for the tap.
        App.waitUntil(() -> Shop.row(list.getWindow().getDecorView(), R.id.lvAllOrder, "纯棉休闲衬衫") != null);
        App.tap(Shop.row(list.getWindow().getDecorView(), R.id.lvAllOrder, "纯棉休闲衬衫"), "付款");
        Activity confirm = App.next(list, R.id.tv_my_order_payment);
        View page = confirm.getWindow().getDecorView();
        // orderId=8106 is the balance's own order id, not the order's 8105 or the deposit's 8104.
        assertTrue(App.request("GET /user/a/purchase/p/two").contains("orderId=8106"));
        assertTrue(App.texts(page).containsAll(Arrays.asList("漕溪北路100号", "请用顺丰发货", "¥149.00")));
        page.findViewById(R.id.tv_my_order_payment).performClick();
        View cashier = App.next(confirm, R.id.pay_btn).getWindow().getDecorView();
        String submit = App.request("POST /user/ys/order/submitBalance");
        assertTrue(submit.contains("orderId=8106") && submit.contains("amount=149"));
        // The cashier shows PRE_SALE_GROUP's group number and the balance with one decimal,
        // ¥149.0, against ¥149.00 on the confirm page.
        assertTrue(App.texts(cashier).containsAll(Arrays.asList("订单已提交，请尽快完成支付", "G201603180005", "¥149.0")));
    }

    /** Logs in, opens the home page's first limited-buy good as a pre-sale good, pays its deposit. */
    private static Activity depositConfirm() throws Exception {
        MainActivity main = Shop.openCart();
        JSONObject good = App.shipped("app/goods/goodsDetailsAllInOne");
        JSONObject data = good.getJSONObject("data");
        // Deposit 50 plus balance 149.00 make the 199.00 price, and the millisecond times rise in
        // order: deposit end, balance window start and end, then the send time.
        data.getJSONObject("mlProductMap").put("auctionType", "3").put("ys", new JSONObject("{price: '199.00',"
                + " deposit: '50', balance: '149.00', sale: '36', limitNum: '2', endTime: '1715600000000',"
                + " payBalanceBeginTime: '1715700000000', payBalanceEndTime: '1716300000000', preSendTime: '1716400000000'}"));
        JSONArray skus = data.getJSONArray("speValTreeList");
        for (int i = 0; i < skus.length(); i++) {
            skus.getJSONObject(i).put("auctionType", "3");
        }
        App.serve("app/goods/goodsDetailsAllInOne", good.toString());
        App.tab(main, 0);
        Activity detail = Detail.open(main);
        // Waiting for the deposit label shows that the served pre-sale data reached the detail
        // page before the button is clicked.
        App.waitUntil(() -> "立即支付定金".equals(App.text(detail, R.id.btn_forward_sale)));
        detail.findViewById(R.id.btn_forward_sale).performClick();
        // The purchase button sits in the popup that the pre-sale button opens, so it is found
        // through that popup's content view and not through the detail window.
        App.popup().getContentView().findViewById(R.id.btn_purchase).performClick();
        return App.next(detail, R.id.tv_my_order_payment);
    }
}
