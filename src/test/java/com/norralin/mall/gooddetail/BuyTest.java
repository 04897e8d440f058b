/*
 * Tests of the spec popup on a good's detail page. The first test, logged in, adds one to the
 * cart, so the cart badge goes from 2 to 3. It then buys two with buy now, which sends the bill
 * request and starts order confirmation with the chosen store, good, product and count. The second
 * test checks that the quantity stops at the stock. The third gives the good an extra SKU whose
 * spec tree text ends the chosen SKU's. It checks that picking specs still sends the chosen
 * product.
 */
package com.norralin.mall.gooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The spec popup's add to cart and buy now, and its quantity against the stock. */
public class BuyTest extends App {

    @Test
    public void addToCartThenBuyNow() throws Exception {
        Activity detail = Detail.openLoggedIn();
        View page = detail.getWindow().getDecorView();
        // The badge starts at 2 items in the cart.
        assertEquals("2", App.text(page, R.id.tv_good_detail_car_number));

        page.findViewById(R.id.btn_add_to_shopping_car).performClick();
        App.popup().getContentView().findViewById(R.id.btn_add_shop).performClick();
        App.awaitSent("POST /user/cart/add/dtl", "addNumber=1", "productId=300011", "storeId=601");
        App.waitUntil(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", App.text(page, R.id.tv_good_detail_car_number));

        page.findViewById(R.id.btn_purchase_now).performClick();
        View popup = App.popup().getContentView();
        popup.findViewById(R.id.tv_increase).performClick();
        // The quantity starts at 1, so one plus tap sends productNum=2.
        popup.findViewById(R.id.btn_purchase).performClick();
        Intent confirm = App.started(detail);
        assertTrue(App.sent("POST /user/bill/bills/a", "productNum=2", "productId=300011", "goodsId=20001", "storeId=601"));
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The default true is passed, so a missing extra would fail this check.
        assertFalse(confirm.getBooleanExtra("ISSHOPCART", true));
        // The order is store 601, good 20001, product 300011 and count 2.
        assertEquals(Arrays.asList("601", "20001", "300011", "2"), confirm.getStringArrayListExtra("parametersList"));
    }

    @Test
    public void plusPastTheStockIsRefused() throws Exception {
        Activity detail = Detail.open();
        detail.findViewById(R.id.btn_purchase_now).performClick();
        View popup = App.popup().getContentView();
        // Stock is 3. Two plus taps take the quantity from 1 to 3. A third tap is refused with
        // 库存不足 and leaves 3.
        assertEquals("3", App.text(popup, R.id.tv_repertory_num));
        popup.findViewById(R.id.tv_increase).performClick();
        popup.findViewById(R.id.tv_increase).performClick();
        assertEquals("3", App.text(popup, R.id.et_good_num));
        popup.findViewById(R.id.tv_increase).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", App.text(popup, R.id.et_good_num));
    }

    @Test
    public void pickedSpecsTakeTheirOwnSkuNotOneWhoseIdsEndTheirs() throws Exception {
        MainActivity main = App.launchLoggedIn();
        JSONObject good = App.shipped("app/goods/goodsDetailsAllInOne");
        JSONObject data = good.getJSONObject("data");
        // Adds a 黑色 value with id 1 to the first spec group, so the key 1:201:301 can be picked.
        data.getJSONArray("mpsjList").getJSONObject(0).getJSONArray("mpsvjList")
                .put(new JSONObject("{speValId: '1', speValName: '黑色', IS_SELECTED: 'sizeS'}"));
        // The new SKU 300010 goes first, so a lookup that matches the tree text by its end would
        // find it before 300011.
        JSONArray skus = new JSONArray().put(new JSONObject("{productId: '300010', speValTree: '1:201:301',"
                + " price: '189.00', oldPrice: '259.00', stock: 5, sales: 2, auctionType: 6}"));
        JSONArray shipped = data.getJSONArray("speValTreeList");
        // The shipped SKUs follow the new one, in their shipped order.
        for (int i = 0; i < shipped.length(); i++) {
            skus.put(shipped.get(i));
        }
        data.put("speValTreeList", skus);
        App.serve("app/goods/goodsDetailsAllInOne", good.toString());
        Activity detail = Detail.open(main);
        detail.findViewById(R.id.btn_add_to_shopping_car).performClick();
        App.settle();
        View popup = App.popup().getContentView();
        // 白色 off and on again, with M 常规: the key 101:201:301 holds 1:201:301 as text, not as ids
        App.tap(popup, "白色");
        App.tap(popup, "白色");
        popup.findViewById(R.id.btn_add_shop).performClick();
        // Waits for the cart request, then checks it carries 300011. The request log is the assert
        // message.
        App.awaitSent("POST /user/cart/add/dtl");
        assertTrue(App.sent(), App.sent("POST /user/cart/add/dtl", "productId=300011"));
    }
}
