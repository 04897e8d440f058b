/*
 * Exercises coupons in three places: the my-coupons screen with its tab counts and redeem-code
 * dialog, the coupon centre it links to, and the coupon popup on a good's detail page. Each test
 * drives views by id, then checks both the texts shown and the request path and parameter the app
 * sent, so a tap is tied to one server call. myCoupons logs in and verifies the counts and unused
 * list before returning the screen that both redeem tests start from.
 */
package com.norralin.mall.assets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.main.GetCouponsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Coupons, from the personal tab's coupon entry. */
public class CouponTest extends App {

    @Test
    public void myCouponsRedeemACodeAndClaimInTheCouponCentre() throws Exception {
        Activity mine = myCoupons();
        mine.findViewById(R.id.tv_btn_right).performClick(); // 兑换
        // getLatestAlertDialog reads the last dialog Robolectric recorded, which is the redeem
        // dialog the tap just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("NRL2024");
        dialog.findViewById(R.id.tv_sure).performClick();
        App.waitToast("兑换成功");
        assertFalse(dialog.isShowing());
        assertTrue(App.sent("/user/coupon/code-pick", "code=NRL2024"));

        mine.findViewById(R.id.get_coupon_btn).performClick(); // 领券中心
        Activity centre = App.next(mine);
        assertTrue(centre instanceof GetCouponsActivity);
        ListView rows = App.rows(centre, R.id.lvAllOrder, 2);
        assertTrue(App.texts(rows).containsAll(Arrays.asList("全场券", "满199元可用", "立即领取", "单品券", "已领取")));
        // The first row's claim button is tapped, and the request check below expects it to send
        // couponId=301.
        rows.getChildAt(0).findViewById(R.id.coupon_get_btn).performClick();
        App.waitToast("领取成功");
        assertTrue(App.sent("/user/coupon/pick", "couponId=301"));
    }

    @Test
    public void okOnAnEmptyRedeemCodeSendsNothing() throws Exception {
        Activity mine = myCoupons();
        mine.findViewById(R.id.tv_btn_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        App.settle();
        // With no code typed, the dialog stays open, its error line stays empty and no redeem
        // request goes out.
        assertTrue(dialog.isShowing());
        assertTrue(App.texts(dialog.findViewById(R.id.tv_error)).isEmpty());
        assertFalse(App.sent("/user/coupon/code-pick"));
    }

    @Test
    public void claimACouponOnTheDetailPage() throws Exception {
        Activity detail = Assets.detail();
        detail.findViewById(R.id.rl_coupon_gallery).performClick();
        App.settle();
        PopupWindow popup = App.popup();
        ListView coupons = (ListView) popup.getContentView().findViewById(R.id.lv_discount_coupon);
        assertTrue(App.texts(coupons).containsAll(Arrays.asList("5", "无门槛", "全场通用", "2024.05.01~2024.06.30", "未领取")));
        // Child 1 is the entry still marked as unclaimed, and its claim must send couponId=C502.
        coupons.getChildAt(1).findViewById(R.id.btn_hasPick).performClick(); // 未领取
        App.waitToast("领取成功");
        assertTrue(App.sent("/user/coupon/pick", "couponId=C502"));
        // A successful claim also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    /** My coupons: the tabs with their counts and the unused coupons. */
    private static Activity myCoupons() throws Exception {
        Activity mine = Assets.openLoggedIn(R.id.gvPersonalMessage, R.string.personal_my_coupon);
        ListView rows = App.rows(mine, R.id.lvAllOrder, 2);
        assertTrue(App.texts(mine.findViewById(R.id.llMyOrder)).containsAll(Arrays.asList("未使用(2)", "已使用(1)", "已过期(1)")));
        assertTrue(App.texts(rows).containsAll(Arrays.asList("全场券", "20", "满199元可用", "店铺券", "即将过期")));
        return mine;
    }
}
