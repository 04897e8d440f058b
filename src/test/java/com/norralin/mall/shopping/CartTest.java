package com.norralin.mall.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.norralin.mall.App;
import com.norralin.mall.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 15, job 1: the cart tab (login-gated), its totals, quantities, batch delete and recommendations. */
public class CartTest extends App {

    @Test
    public void quantityDeleteAndTotals() throws Exception {
        View cart = Shop.openCart().getWindow().getDecorView();
        assertTrue(App.texts(cart).contains("购物车 (4)"));
        cart.findViewById(R.id.tv_edit).performClick();
        App.settle();
        Shop.row(cart, R.id.list_view, "新疆和田红枣 500g").findViewById(R.id.tv_increase).performClick();
        App.awaitSent("GET /user/cart/add/lst", "productId=6001", "addNumber=1");
        App.idle();
        assertEquals("2", App.text(Shop.row(cart, R.id.list_view, "新疆和田红枣 500g"), R.id.tv_good_num1));
        assertTrue(App.texts(cart).contains("购物车 (5)"));

        Shop.row(cart, R.id.list_view, "新疆和田红枣 500g").findViewById(R.id.ck_child).performClick();
        assertEquals("已选(1)", App.text(cart, R.id.tv_already_select));
        cart.findViewById(R.id.btn_delete).performClick();
        App.awaitSent("GET /user/cart/batchDelete", "productIdList2=6001");
        App.idle();
        assertEquals(null, Shop.row(cart, R.id.list_view, "新疆和田红枣 500g"));
        assertTrue(App.texts(cart).contains("购物车 (3)"));

        cart.findViewById(R.id.tv_edit).performClick();
        App.settle();
        cart.findViewById(R.id.ck_all).performClick();
        assertEquals("344.00", App.text(cart.findViewById(R.id.re_menubar), R.id.tv_money));
        assertEquals("税费：¥27.13", App.text(cart.findViewById(R.id.re_menubar), R.id.tv_tax));
        ListView list = (ListView) cart.findViewById(R.id.list_goods);
        list.setSelection(list.getCount() - 1);
        App.settle();
        assertTrue(App.texts(list).contains("@@ 五常稻花香大米 5kg"));
    }

    @Test
    public void minusAtOneShowsToastAndSendsNothing() throws Exception {
        View cart = Shop.openCart().getWindow().getDecorView();
        cart.findViewById(R.id.tv_edit).performClick();
        App.settle();
        Shop.row(cart, R.id.list_view, "新疆和田红枣 500g").findViewById(R.id.tv_reduce).performClick();
        App.settle();
        assertEquals("商品数量不能少于1件", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.request("GET /user/cart/add/lst"));
        assertEquals("1", App.text(Shop.row(cart, R.id.list_view, "新疆和田红枣 500g"), R.id.tv_good_num1));
    }
}
