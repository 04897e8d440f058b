/*
 * Drives the good detail screen under Robolectric, opened through Detail.open or
 * Detail.openLoggedIn, and reads the activity's decor view. Checks rest on shown texts, toasts and
 * requests recorded by App.sent and App.awaitSent. One test goes through login and back to the
 * same page, then follows a related good. Another refuses a spec with no SKU, and a third checks
 * that a left page's carousel stops turning.
 */
package com.norralin.mall.gooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norralin.mall.App;
import com.norralin.mall.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A good's detail page, opened from the home page and from a related good. */
public class GoodDetailTest extends App {

    @Test
    public void detailShowsGoodAndOpensRelatedGood() throws Exception {
        Activity detail = Detail.open();
        View page = detail.getWindow().getDecorView();
        List<String> texts = App.texts(page);
        assertTrue(texts.contains("@@ 纯棉休闲衬衫"));
        // The price field holds the bare amount, while the original price carries the yuan sign.
        assertEquals("199.00", App.text(page, R.id.tv_good_price));
        assertEquals("¥259.00", App.text(page, R.id.tv_original_price));
        assertTrue(texts.containsAll(java.util.Arrays.asList("透气纯棉，四季可穿", "正品保障", "满299减30", "面料很舒服，尺码标准。", "67%")));

        page.findViewById(R.id.rl_service).performClick();
        assertTrue(App.texts(App.popup().getContentView()).contains("服务说明"));
        App.popup().dismiss();
        // the favourite button asks for login, then follows the good shown
        page.findViewById(R.id.iv_focus_on_good).performClick();
        // While logged out, the favourite tap opens the login screen; App.next(detail) picks it
        // up, and App.await waits for the button again after login.
        App.logIn(App.next(detail));
        App.await(page, R.id.iv_focus_on_good).performClick();
        App.awaitSent("POST /user/collect/product/add", "productId=300011");

        App.tap(page, "@@ 亚麻九分休闲裤");
        Activity related = Detail.next(detail);
        // The related good is requested with its own product and goods ids, and the first detail
        // activity finishes rather than staying underneath.
        assertTrue(App.sent("POST /app/goods/goodsDetailsAllInOne", "productId=300031", "goodsId=20003"));
        assertTrue(detail.isFinishing());
        assertTrue(App.texts(related.getWindow().getDecorView()).contains("@@ 纯棉休闲衬衫"));
    }

    @Test
    public void specWithoutSkuIsRefused() throws Exception {
        Activity detail = Detail.openLoggedIn();
        View page = detail.getWindow().getDecorView();
        // logged in, the page shows the good's favourite state
        assertEquals(R.drawable.focus_on, shadowOf(page.findViewById(R.id.iv_focus_on_good).getBackground()).getCreatedFromResId());

        page.findViewById(R.id.btn_add_to_shopping_car).performClick();
        App.settle();
        View popup = App.popup().getContentView();
        App.tap(popup, "蓝色");
        App.tap(popup, "L");
        popup.findViewById(R.id.btn_add_shop).performClick();
        // Blue with L has no matching SKU, so a toast refuses the add; settling afterwards lets
        // any queued request go out before asserting none did.
        assertEquals("此规格的商品不存在", ShadowToast.getTextOfLatestToast());
        App.settle();
        assertFalse(App.sent("POST /user/cart/add/dtl"));
    }

    @Test
    public void aClosedDetailPageStopsTurningItsPictures() throws Exception {
        Activity detail = Detail.open();
        View page = detail.getWindow().getDecorView();
        ViewPager pictures = (ViewPager) ((ViewGroup) page.findViewById(R.id.imageCycleView_image)).getChildAt(0);
        App.tap(page, "@@ 亚麻九分休闲裤");
        Detail.next(detail);
        int shown = pictures.getCurrentItem();
        // Ten seconds of main-looper time run after the page is left; a carousel timer still
        // posted would move the current item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, pictures.getCurrentItem());
    }
}
