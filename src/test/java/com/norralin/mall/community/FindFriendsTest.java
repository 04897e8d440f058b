/*
 * Tests finding friends: a logged-in restart that shows the find-friends prompt, the address-book
 * and Weibo friend lists behind it, and inviting one friend from each list. A second test opens
 * the address book with no contacts source at all. Contacts is registered under the contacts
 * authority in the first test only, so its rows are what that address-book screen reads. In the
 * second test the screen shows its no-permission toast and closes.
 */
package com.norralin.mall.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.main.FindFriendsSwitchActivity;
import com.norralin.mall.view.activity.personal.FindFriendActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The find-friends prompt, address-book and Weibo friends, and the invites. */
public class FindFriendsTest extends App {

    @Test
    public void promptLeadsToAddressBookAndWeiboInvites() throws Exception {
        // The main screen from this launch is not kept; only the saved login carries over to the
        // next launch.
        App.launchLoggedIn();
        // Started again, the app logs in with the saved account and asks the server whether to prompt.
        MainActivity main = App.launch();
        Activity prompt = App.next(main);
        assertTrue(prompt instanceof FindFriendsSwitchActivity);
        prompt.findViewById(R.id.btnFindFriendSwitchFind).performClick();
        // Tapping find stores the switch as true in SPManager before the find screen opens.
        assertTrue(SPManager.getFindFriendsSwitch(prompt));
        Activity find = App.next(prompt);
        assertTrue(find instanceof FindFriendActivity);
        App.await(find.getWindow().getDecorView(), "通讯录好友");

        // The provider is registered just before the address book is opened, so that screen reads
        // these rows.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        find.findViewById(R.id.rl_addressbook_friend).performClick();
        Activity book = App.next(find);
        App.await(book.getWindow().getDecorView(), "小满");
        // Two address-book friends are counted from three provider rows, so the landline row is
        // not among them.
        assertTrue(App.texts(book.getWindow().getDecorView()).containsAll(
                Arrays.asList("2", "位通讯录好友", "小满", "王小满", "已注册", "李雷", "邀请好友有礼")));
        ((View) App.find(book.getWindow().getDecorView(), "李雷").getParent().getParent()).findViewById(R.id.go_invate).performClick();
        Intent sms = App.started(book);
        // The invite is an SMS intent to the second contact's number with its spaces dropped, and
        // it carries the invite text as sms_body.
        assertEquals(Uri.parse("smsto:13700001111"), sms.getData());
        assertEquals("我在诺拉琳商城发现了好东西，快来看看 http://www.shop.example/invite", sms.getStringExtra("sms_body"));

        find.findViewById(R.id.rl_wb_friend).performClick();
        Activity weibo = App.next(find);
        // The friend's row is two parents above the name text, and the invite button is looked up
        // inside it.
        View friend = (View) App.await(weibo.getWindow().getDecorView(), "小林爱旅行").getParent().getParent();
        assertTrue(App.texts(weibo.getWindow().getDecorView()).containsAll(Arrays.asList("2", "位微博好友", "阿楠的微博")));
        friend.findViewById(R.id.go_invate).performClick();
        App.waitToast("邀请成功");
    }

    @Test
    public void addressBookWithoutContactsPermissionShowsItsToast() throws Exception {
        MainActivity main = App.launchLoggedIn();
        main.findViewById(R.id.rlPersonalFindFriends).performClick();
        Activity find = App.next(main);
        App.await(find.getWindow().getDecorView(), "通讯录好友");
        find.findViewById(R.id.rl_addressbook_friend).performClick();
        Activity book = App.next(find);
        App.settle();
        // With no provider registered, the screen shows the no-contacts toast and finishes.
        assertEquals("无权限或无联系人", ShadowToast.getTextOfLatestToast());
        assertTrue(book.isFinishing());
    }

    /** The phone's address book: one member of the mall, one not, one landline that is left out. */
    private static final class Contacts extends ContentProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the projection the app asked for, so each row's four values must
            // follow that projection's column order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "1", "+86 139-1111-2222", "王小满", 0 });
            cursor.addRow(new Object[] { "2", "137 0000 1111", "李雷", 0 });
            cursor.addRow(new Object[] { "3", "0571-88886666", "物业", 0 });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
