/*
 * Checks the cart tab. Shop.openCart gives the cart screen, rows are found by product title, and
 * each test edits the cart and reads back counts, requests and totals. One test raises a quantity,
 * deletes a row and checks the totals and recommendations; another edits the cart answer so that a
 * tiered discount applies; the last checks that a quantity of one cannot be reduced.
 */
package com.norralin.mall.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart tab (login-gated), its totals, quantities, batch delete and recommendations. */
public class CartTest extends App {

    @Test
    public void quantityDeleteAndTotals() throws Exception {
        View cart = Shop.openCart().getWindow().getDecorView();
        assertTrue(App.texts(cart).contains("购物车 (4)"));
        cart.findViewById(R.id.tv_edit).performClick();
        App.settle();
        Shop.row(cart, R.id.list_view, "新疆和田红枣 500g").findViewById(R.id.tv_increase).performClick();
        // Adding one piece sends the product id with addNumber=1, and the header goes from 4 to 5
        // pieces after the reply.
        App.awaitSent("GET /user/cart/add/lst", "productId=6001", "addNumber=1");
        App.idle();
        assertEquals("2", App.text(Shop.row(cart, R.id.list_view, "新疆和田红枣 500g"), R.id.tv_good_num1));
        assertTrue(App.texts(cart).contains("购物车 (5)"));

        Shop.row(cart, R.id.list_view, "新疆和田红枣 500g").findViewById(R.id.ck_child).performClick();
        assertEquals("已选(1)", App.text(cart, R.id.tv_already_select));
        cart.findViewById(R.id.btn_delete).performClick();
        // The jujube row now holds 2 pieces, so deleting it takes the header from 5 to 3.
        App.awaitSent("GET /user/cart/batchDelete", "productIdList2=6001");
        App.idle();
        assertEquals(null, Shop.row(cart, R.id.list_view, "新疆和田红枣 500g"));
        assertTrue(App.texts(cart).contains("购物车 (3)"));

        cart.findViewById(R.id.tv_edit).performClick();
        App.settle();
        // Select-all decides which rows the money and tax in the menu bar add up.
        cart.findViewById(R.id.ck_all).performClick();
        assertEquals("344.00", App.text(cart.findViewById(R.id.re_menubar), R.id.tv_money));
        assertEquals("税费：¥27.13", App.text(cart.findViewById(R.id.re_menubar), R.id.tv_tax));
        ListView list = (ListView) cart.findViewById(R.id.list_goods);
        // Scrolling to the last row brings the recommendations into view, because a list only lays
        // out its visible rows.
        list.setSelection(list.getCount() - 1);
        App.settle();
        assertTrue(App.texts(list).contains("@@ 五常稻花香大米 5kg"));
    }

    @Test
    public void jianJiaoCountBetweenTiersGetsLowerTierRate() throws Exception {
        // 尖叫日 (type 14) tiers 2 -> 0.9 and 4 -> 0.8; 3 pieces checked reach the 2-piece tier.
        MainActivity main = App.launch();
        // The shipped cart answer is edited and served again before the cart tab is opened, so the
        // page loads the changed data. The tab asks for a login first, which is done on the screen
        // that the tap opens.
        JSONObject cart = App.shipped("user/cart/lst/a");
        JSONObject data = cart.getJSONObject("data");
        data.put("actDiscountMapLst", new JSONArray("[{\"actDiscountCfgLst\": ["
                + "{\"pieces\": \"2\", \"discount\": \"0.9\"}, {\"pieces\": \"4\", \"discount\": \"0.8\"}]}]"));
        JSONObject jujube = data.getJSONArray("mlCartStores").getJSONObject(0).getJSONArray("mlCartGoodss")
                .getJSONObject(0).getJSONArray("mlCartProducts").getJSONObject(0);
        jujube.put("productNum", 3).put("promotion", new JSONObject().put("type", 14).put("text", "尖叫日")
                .put("content", "尖叫日 满2件九折 满4件八折"));
        App.serve("user/cart/lst/a", cart.toString());
        View tab = App.tab(main, 3);
        App.logIn(App.next(main));
        tab.performClick();
        App.await(main.getWindow().getDecorView(), R.id.tv_edit);
        App.idle();

        View view = main.getWindow().getDecorView();
        view.findViewById(R.id.ck_all).performClick();
        // 39.9 × 3 × 0.9 + 58 × 2 + 228
        assertEquals("451.73", App.text(view.findViewById(R.id.re_menubar), R.id.tv_money));
    }

    @Test
    public void minusAtOneShowsToastAndSendsNothing() throws Exception {
        View cart = Shop.openCart().getWindow().getDecorView();
        cart.findViewById(R.id.tv_edit).performClick();
        App.settle();
        Shop.row(cart, R.id.list_view, "新疆和田红枣 500g").findViewById(R.id.tv_reduce).performClick();
        App.settle();
        // Reducing at one only shows the toast: the add request is never made and the count stays
        // 1.
        assertEquals("商品数量不能少于1件", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.request("GET /user/cart/add/lst"));
        assertEquals("1", App.text(Shop.row(cart, R.id.list_view, "新疆和田红枣 500g"), R.id.tv_good_num1));
    }
}
