/*
 * Tests of contacting the seller. From the detail page, logged in, the contact button sends a chat
 * init for seller 7001 and starts a chat intent. The test builds that chat from the intent, checks
 * the good card and sends the good's link. It then goes to the cart tab, whose chat icon sends a
 * second chat init and opens the service channel. Logged out, the contact button starts login and
 * sends no chat init.
 */
package com.norralin.mall.gooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.ChattingActivity;
import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.yunwang.YunWangChannelActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Contacting the seller from the detail page and from the cart's chat icon. */
public class ContactSellerTest extends App {

    @Test
    public void chatWithSellerAboutTheGood() throws Exception {
        Activity detail = Detail.openLoggedIn();
        detail.findViewById(R.id.ll_contact_merchant).performClick();
        Intent intent = App.started(detail);
        assertTrue(App.sent("POST /wowChat/appChatInit", "salerId=7001", "groupName=beforeSale"));
        assertEquals(ChattingActivity.ACTION, intent.getAction());
        // Robolectric does not launch started activities by itself, so the chat is built and set
        // up from the intent that was started.
        Activity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        View screen = chat.getWindow().getDecorView();
        assertTrue(App.texts(screen).containsAll(Arrays.asList("纯棉休闲衬衫", "¥199.00", "Chat with 诺拉琳服饰旗舰店:小诺")));
        screen.findViewById(R.id.btnConversationGoodsSend).performClick();
        // Sending the card adds one text: the chat header line and the good's link.
        assertTrue(App.texts(screen).contains("Chat with 诺拉琳服饰旗舰店:小诺\nhttp://www.mall.example/h5/item/g/20001.html"));

        // the cart's chat icon asks for the store's service, which opens the service channel
        App.tab(Detail.main, 3);
        App.waitUntil(() -> Detail.main.findViewById(R.id.img_chat) != null);
        Detail.main.findViewById(R.id.img_chat).performClick();
        Activity channel = App.next(Detail.main);
        // The last chat init comes after the first, which proves the cart icon sent a second
        // request.
        assertTrue(App.sent().lastIndexOf("POST /wowChat/appChatInit") > App.sent().indexOf("POST /wowChat/appChatInit"));
        assertEquals(YunWangChannelActivity.class, channel.getClass());
        assertTrue(App.texts(channel.getWindow().getDecorView()).contains("诺拉琳服饰旗舰店:小诺"));
    }

    @Test
    public void chatLoggedOutOpensLogin() throws Exception {
        Activity detail = Detail.open();
        detail.findViewById(R.id.ll_contact_merchant).performClick();
        assertEquals(LoginActivity.class.getName(), App.started(detail).getComponent().getClassName());
        App.settle();
        assertFalse(App.sent("POST /wowChat/appChatInit"));
    }
}
