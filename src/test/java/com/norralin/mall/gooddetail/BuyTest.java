package com.norralin.mall.gooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.main.OrderConfirmActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 14, job 3: the spec popup's add to cart and buy now, and its quantity against the stock. */
public class BuyTest extends App {

    @Test
    public void addToCartThenBuyNow() throws Exception {
        Activity detail = Detail.openLoggedIn();
        View page = detail.getWindow().getDecorView();
        assertEquals("2", App.text(page, R.id.tv_good_detail_car_number));

        page.findViewById(R.id.btn_add_to_shopping_car).performClick();
        App.popup().getContentView().findViewById(R.id.btn_add_shop).performClick();
        App.awaitSent("POST /user/cart/add/dtl", "addNumber=1", "productId=300011", "storeId=601");
        App.waitUntil(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", App.text(page, R.id.tv_good_detail_car_number));

        page.findViewById(R.id.btn_purchase_now).performClick();
        View popup = App.popup().getContentView();
        popup.findViewById(R.id.tv_increase).performClick();
        popup.findViewById(R.id.btn_purchase).performClick();
        Intent confirm = App.started(detail);
        assertTrue(App.sent("POST /user/bill/bills/a", "productNum=2", "productId=300011", "goodsId=20001", "storeId=601"));
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertFalse(confirm.getBooleanExtra("ISSHOPCART", true));
        assertEquals(Arrays.asList("601", "20001", "300011", "2"), confirm.getStringArrayListExtra("parametersList"));
    }

    @Test
    public void plusPastTheStockIsRefused() throws Exception {
        Activity detail = Detail.open();
        detail.findViewById(R.id.btn_purchase_now).performClick();
        View popup = App.popup().getContentView();
        assertEquals("3", App.text(popup, R.id.tv_repertory_num));
        popup.findViewById(R.id.tv_increase).performClick();
        popup.findViewById(R.id.tv_increase).performClick();
        assertEquals("3", App.text(popup, R.id.et_good_num));
        popup.findViewById(R.id.tv_increase).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", App.text(popup, R.id.et_good_num));
    }
}
