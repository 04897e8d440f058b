/*
 * Tests the gift-card screen of the personal tab: binding a card through the bind dialog, opening
 * a card's detail, refusing an empty card number, and loading a second page when the list is
 * scrolled to its end. Replies are shaped by taking the shipped listData JSON, editing it and
 * serving it again, so a test controls the page total and the cards each page returns. giftCards
 * logs in and checks the total and the first cards before returning the screen.
 */
package com.norralin.mall.assets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.MainActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Gift cards, from the personal tab's gift card entry. */
public class GiftCardTest extends App {

    @Test
    public void bindACardThenOpenACardsDetail() throws Exception {
        Activity cards = giftCards();
        cards.findViewById(R.id.tv_bind_gift_card).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("GC88001234");
        dialog.findViewById(R.id.tv_sure).performClick();
        App.waitToast("绑定成功");
        assertFalse(dialog.isShowing());
        assertTrue(App.sent("/user/giftCard/bind", "cardNo=GC88001234"));

        ListView rows = App.rows(cards, R.id.lv_gift_card_list, 2);
        // performItemClick at position 0 opens the first card's detail, whose texts are checked on
        // the next screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = App.next(cards);
        assertTrue(App.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "礼品卡明细", "70.00", "绑定礼品卡", "+100.00", "订单抵扣", "-30.00")));
    }

    @Test
    public void aCardOnTheSecondPageOpensItsDetail() throws Exception {
        // a user with 11 cards: a full first page of 10, then page 2 holds one more card
        MainActivity main = App.launchLoggedIn();
        JSONObject list = App.shipped("user/giftCard/listData");
        JSONArray cards = list.getJSONObject("data").getJSONArray("giftCardList");
        // Padding with copies of card 0 makes the first page hold ten cards.
        while (cards.length() < 10) {
            cards.put(cards.get(0));
        }
        // A total of 11 against 10 cards on page one leaves one card to fetch, so reaching the end
        // is expected to request page 2.
        list.getJSONObject("data").getJSONObject("pageInfo").put("total", 11);
        App.serve("user/giftCard/listData", list.toString());
        Activity screen = Assets.open(main, R.id.gvPersonalMessage, R.string.personal_my_gift);
        ListView rows = (ListView) App.await(screen.getWindow().getDecorView(), R.id.lv_gift_card_list);
        App.idle();

        // The same reply object is reused for page 2, now with pageNum 2 and one new card, which
        // with the ten before gives 11 rows.
        list.getJSONObject("data").getJSONObject("pageInfo").put("pageNum", 2);
        list.getJSONObject("data").put("giftCardList", new JSONArray().put(new JSONObject(
                "{cardName: '诺拉琳200元礼品卡', balance: '200.00', status: '1', range: '全场通用', createTime: '1704096000000',"
                + " endDate: '1924934400000', giftCardLogList: [{type: '1', price: '200.00', comment: '绑定礼品卡',"
                + " createTime: '1704096000000'}]}")));
        App.serve("user/giftCard/listData", list.toString());
        rows.setSelection(9); // scrolls to the list's end, which loads page 2
        // Polling on the adapter count waits for the second page to be appended to the first
        // rather than replacing it.
        App.waitUntil(() -> rows.getAdapter().getCount() == 11);
        App.idle();
        // Selection 10 is the new last row. It is brought into view so that find can locate its
        // child view before the tap.
        rows.setSelection(10);
        App.settle();
        App.tapRow(App.find(rows, "诺拉琳200元礼品卡"));
        Activity detail = App.next(screen);
        assertTrue(App.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "礼品卡明细", "200.00", "+200.00")));
    }

    @Test
    public void okOnAnEmptyCardNumberSendsNothing() throws Exception {
        Activity cards = giftCards();
        cards.findViewById(R.id.tv_bind_gift_card).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        App.settle();
        // An empty number keeps the dialog open, shows no error text and sends no bind request.
        assertTrue(dialog.isShowing());
        assertTrue(App.texts(dialog.findViewById(R.id.tv_error)).isEmpty());
        assertFalse(App.sent("/user/giftCard/bind"));
    }

    /** My gift cards: the total balance and the cards. */
    private static Activity giftCards() throws Exception {
        Activity cards = Assets.openLoggedIn(R.id.gvPersonalMessage, R.string.personal_my_gift);
        ListView rows = App.rows(cards, R.id.lv_gift_card_list, 2);
        assertTrue(App.texts(cards.getWindow().getDecorView()).containsAll(Arrays.asList(
                "我的礼品卡", "150.00", "诺拉琳100元礼品卡", "70.00", "诺拉琳50元礼品卡", "全场通用")));
        return cards;
    }
}
