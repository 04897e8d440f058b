/*
 * Shares from the detail page of a logged-in user. The share icon starts a screen whose intent
 * carries the good's title and H5 link. Choosing Weixin friends reports success and offers a
 * lottery dialog, whose button sends the goods-share request before a prize dialog appears.
 */
package com.norralin.mall.gooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a self-run good from its detail page, and the share lottery it unlocks. */
public class ShareTest extends App {

    @Test
    public void shareToWeixinThenDrawLottery() throws Exception {
        Activity detail = Detail.openLoggedIn();
        detail.findViewById(R.id.iv_share).performClick();
        Activity share = App.next(detail);
        assertEquals("纯棉休闲衬衫", share.getIntent().getStringExtra("shareTitle"));
        assertEquals("http://www.mall.example/h5/item/g/20001", share.getIntent().getStringExtra("shareUrl"));
        assertTrue(App.texts(share.getWindow().getDecorView()).contains("微信好友"));

        share.findViewById(R.id.tv_share_weixin).performClick();
        App.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_lucky).performClick();
        App.awaitSent("GET /user/act/goodsShare");
        // The prize dialog is created only after the reply arrives, so the newest dialog is polled
        // until it has the content view.
        App.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("恭喜您抽中5元无门槛优惠券，已放入您的账户",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
