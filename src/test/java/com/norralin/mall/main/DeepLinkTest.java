package com.norralin.mall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norralin.mall.App;
import com.norralin.mall.fragment.GoodDetailFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.OrderDetailActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A deep link or a push opens its page through the start chain and IndexFragment.jumpPage. */
public class DeepLinkTest extends App {

    @Test
    public void linkOpensGoodsPage() throws Exception {
        MainActivity main = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wowmall://xwowmallopenapp?appType=GOODS&appParam=1001&appTitle=保温杯")));
        Activity goods = App.next(main);
        assertTrue(goods instanceof GenericActivity);
        assertTrue(((GenericActivity) goods).getSupportFragmentManager().getFragments().get(0) instanceof GoodDetailFragmentNew);
        assertEquals("1001", ((Action) goods.getIntent().getSerializableExtra(GenericActivity.EXTRA_ACTION)).getGoodsId());
    }

    @Test
    public void pushOpensOrderForSavedAccount() throws Exception {
        SPManager.savePwdAndAccount(RuntimeEnvironment.getApplication(),
                BaseNetController.DesEncryptPwd(App.PASSWORD), App.ACCOUNT, "M");
        // a returning user, who has answered the find-friends prompt (else it opens too, in either order)
        SPManager.saveFindFriendsSwitch(RuntimeEnvironment.getApplication(), true);
        MainActivity main = open(new Intent(Intent.ACTION_MAIN).putExtra("appType", "ORDER")
                .putExtra("appParam", "20240401001").putExtra("appTitle", "订单详情"));
        Activity order = App.next(main);
        assertTrue(order instanceof OrderDetailActivity);
        assertEquals("20240401001", order.getIntent().getStringExtra("ORDERID"));
    }

    @Test
    public void orderLinkWhileLoggedOutOpensLogin() throws Exception {
        MainActivity main = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wowmall://xwowmallopenapp?appType=ORDER&appParam=20240401001")));
        assertTrue(App.next(main) instanceof LoginActivity);
    }

    /** Starts the launcher activity with the intent (as the link or the push notification does) and follows the start chain. */
    private static MainActivity open(Intent intent) throws Exception {
        App.reset();
        return App.start(intent);
    }
}
