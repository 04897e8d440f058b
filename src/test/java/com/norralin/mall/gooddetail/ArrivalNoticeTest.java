/*
 * Tests of the arrival notice for a sold-out good. openSoldOutLoggedIn opens the shirt's page and
 * taps its second promotion row, which loads product 300021, a sold-out cup. The cup's bottom
 * button, tapped while logged out, leads to login. After login, the helper waits for the favourite
 * check and idles, so the cup page shows its logged-in state. In one test the button then sets a
 * notice. In the other, the shared login user has no phone, so the notice from the spec popup asks
 * for a phone and a code first.
 */
package com.norralin.mall.gooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The arrival notice for a sold-out good, and the bind-phone popup it may need. */
public class ArrivalNoticeTest extends App {

    /** From the shirt's page, its trade-in promotion opens the sold-out cup (by product id); login from its button. */
    private Activity openSoldOutLoggedIn() throws Exception {
        Activity shirt = Detail.open();
        // getChildAt(1) is the second visible row of the promotions list.
        App.tapRow(((ListView) shirt.findViewById(R.id.mydefinelist)).getChildAt(1));
        Activity cup = Detail.next(shirt);
        assertTrue(App.sent("POST /app/goods/goodsDetailsAllInOneV2", "productId=300021"));
        assertEquals("双层玻璃茶杯", App.text(cup.getWindow().getDecorView(), R.id.tv_good_name));
        cup.findViewById(R.id.btn_forward_sale).performClick();
        App.logIn(App.next(cup));
        // Idling after the favourite check lets its answer reach the page before any checks.
        App.awaitSent("GET /user/collect/product/isExists", "productId=300021");
        App.idle();
        return cup;
    }

    @Test
    public void soldOutGoodTakesArrivalNotice() throws Exception {
        Activity cup = openSoldOutLoggedIn();
        assertEquals(View.VISIBLE, cup.findViewById(R.id.iv_good_detail_sell_out_all).getVisibility());
        assertFalse(App.texts(cup.getWindow().getDecorView()).contains("立即购买"));
        // A sold-out good shows 到货通知 in place of a buy button.
        assertEquals("到货通知", App.text(cup.getWindow().getDecorView(), R.id.btn_forward_sale));
        cup.findViewById(R.id.btn_forward_sale).performClick();
        App.awaitSent("POST /user/product/add-notice", "productId=300021");
        App.waitUntil(() -> "设置成功，到货后将第一时间通知您".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindPhoneWithoutCodeIsRefused() throws Exception {
        Activity cup = openSoldOutLoggedIn();
        // USER_LOGIN is static, so this change holds for the rest of the app state in this test.
        BaseNetController.USER_LOGIN.setMobileNumber(null); // an account without a bound phone
        cup.findViewById(R.id.rl_select_attribute).performClick();
        App.popup().getContentView().findViewById(R.id.btn_arrival_notice).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_phonenum)).setText("13900000000");
        bind.findViewById(R.id.tv_sure).performClick();
        App.settle();
        assertEquals("请输入验证码", ((TextView) bind.findViewById(R.id.tv_error_hint)).getText().toString());
        assertTrue(bind.isShowing());
        assertFalse(App.sent("POST /user/product/add-notice"));
    }
}
