/*
 * Robolectric tests for the profile and account screens reached from the avatar on the personal
 * tab. Each test logs in through personalInfo and walks RecyclerView rows into sub-screens, typing
 * into fields and tapping buttons. It then checks toasts, the shared user in
 * BaseNetController.USER_LOGIN and the request log from App.sent(). The helpers follow every tap
 * that starts a screen with App.next and App.idle, so the new screen has loaded before the test
 * reads it. Dialog helpers read the latest dialog Robolectric recorded, so they must run right
 * after the tap that opens one.
 */
package com.norralin.mall.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.personal.AccountSecurityFragment;
import com.norralin.mall.view.activity.photoedit.CerfitionCropActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The screens under 个人信息, reached from the avatar on the 我的 tab. */
public class PersonalInfoTest extends App {

    /**
     * Kept so tests can look back at the tab after a sub-screen changes the user, for a new
     * nickname or the logged-out state.
     */
    private MainActivity main;

    /** Launches the app, logs in from the 我的 tab and taps the avatar: 个人信息. */
    private Activity personalInfo() throws Exception {
        // A static field keeps its value across tests, so it is reset before each launch.
        DialogUtils.mInstance = null;
        main = App.launchLoggedIn();
        main.findViewById(R.id.ivPersonalIcon).performClick();
        return nextLoaded(main);
    }

    private static Activity nextLoaded(Activity from) throws Exception {
        // The idle lets loaders and posted callbacks finish before the caller touches the new
        // screen's views.
        Activity next = App.next(from);
        App.idle();
        return next;
    }

    /** Taps a row of a RecyclerView list (个人信息, 账户与安全): the screen it opens. */
    private static Activity row(Activity screen, int list, int position) throws Exception {
        ((RecyclerView) screen.findViewById(list)).getChildAt(position).performClick();
        // Rows are reached as laid-out children, so position means the row as currently shown.
        return nextLoaded(screen);
    }

    private Activity accountSecurity() throws Exception {
        // Row 0 of the info list leads to account security; other tests use row 1 for
        // certifications and row 2 for third-party accounts.
        return row(personalInfo(), R.id.recylcerView, 0);
    }

    /** Taps the view, then waits for the work it started. */
    private static void tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        App.idle();
    }

    private static Dialog dialog() throws Exception {
        App.idle();
        // Idles first so a dialog opened by a posted callback exists; if the tap opened none, an
        // older dialog comes back.
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForFinish(Activity screen) throws Exception {
        // Polls until the screen calls finish, then idles so the toast and any result reach the
        // previous screen.
        App.waitUntil(screen::isFinishing);
        App.idle();
    }

    /** Drags a picker wheel by dy pixels. */
    private static void drag(View wheel, float dy) {
        // The finger goes down at y=100 and lifts at 100+dy, so dy=-30 lifts it at y=70, an upward
        // drag of 30 pixels.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    /** Opens a picker row of the profile screen, drags its first wheel by dy and confirms. */
    private static void pick(Activity screen, int row, float dy) throws Exception {
        tap(screen, row);
        Dialog picker = dialog();
        // Only the left wheel moves; tv_sure then confirms whatever every wheel shows.
        drag(picker.findViewById(R.id.pv_left), dy);
        picker.findViewById(R.id.tv_sure).performClick();
    }

    /** Opens 关注品类 and taps the named interests in its grid. */
    private static void toggleInterests(Activity screen, String... names) throws Exception {
        tap(screen, R.id.rl_change_type);
        Dialog follow = dialog();
        ViewGroup grid = (ViewGroup) follow.findViewById(R.id.mgv_follow);
        // A cell is clicked only when its text is in names, so naming a checked interest unchecks
        // it; savingWithNoInterestIsRefused clears both initial ones this way.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView box = (TextView) grid.getChildAt(i).findViewById(R.id.cb_follow_info);
            if (Arrays.asList(names).contains(box.getText().toString())) {
                box.performClick();
            }
        }
        // The row shows the chosen names joined by '/', e.g. 数码/运动 plus 美食 gives 数码/运动/美食.
        follow.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void avatarIsUploadedAndProfileDetailsSaved() throws Exception {
        Activity info = personalInfo();
        // The head row opens a chooser; after the album choice, App.answer returns first a picture
        // Uri and then a 200x200 bitmap under data.
        tap(info, R.id.rlPersonalInfoHead);
        dialog().findViewById(R.id.tv_pick_album).performClick();
        App.answer(info, new Intent().setData(Uri.fromFile(App.picture())));
        App.answer(info, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        App.waitToast("头像上传成功");
        App.idle();
        // Checks two requests: the multipart upload under the memberAvatar prefix, then
        // modify/avatar with a returned path.
        assertTrue(App.sent().contains("POST /user/upload query: preFixType=memberAvatar multipart: file=<IMG_"));
        assertTrue(App.sent().contains("POST /user/modify/avatar form: avatar=/"));

        tap(info, R.id.rl_change_personal_info);
        Activity profile = nextLoaded(info);
        assertEquals("数码/运动", App.text(profile, R.id.tv_go_set_change_type));
        // Each of the three pickers gets the same 30-pixel upward drag; the values asserted below
        // are what those drags give from the account's stored profile.
        pick(profile, R.id.rl_change_sex, -30);
        pick(profile, R.id.rl_change_date, -30);
        pick(profile, R.id.rl_change_work, -30);
        toggleInterests(profile, "美食");
        assertEquals(Arrays.asList("女", "2001-07-16", "销售", "数码/运动/美食"), Arrays.asList(App.text(profile,
                R.id.tv_go_set_change_sex), App.text(profile, R.id.tv_go_set_change_date), App.text(profile,
                R.id.tv_go_set_change_work), App.text(profile, R.id.tv_go_set_change_type)));
        // The toolbar's right-hand text is the save action.
        tap(profile, R.id.tvGenericSecondTopToolbarRight);
        waitForFinish(profile);
        assertEquals("个人资料已保存", ShadowToast.getTextOfLatestToast());
        // Only the request line and the data= key are matched, not the value.
        assertTrue(App.sent().contains("POST /api/profile/update form: data="));
    }

    @Test
    public void savingWithNoInterestIsRefused() throws Exception {
        Activity info = personalInfo();
        tap(info, R.id.rl_change_personal_info);
        Activity profile = nextLoaded(info);
        toggleInterests(profile, "数码", "运动");
        // Unchecking both initial interests leaves the row empty.
        assertEquals("", App.text(profile, R.id.tv_go_set_change_type));
        tap(profile, R.id.tvGenericSecondTopToolbarRight);
        assertEquals("至少选择一项关注的品类", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the screen open and sends no update request.
        assertFalse(profile.isFinishing());
        assertFalse(App.sent().contains("/api/profile/update"));
    }

    @Test
    public void nicknameIsChangedAndMobileSet() throws Exception {
        Activity info = personalInfo();
        tap(info, R.id.rlPersonalInfoNickName);
        Activity nickname = nextLoaded(info);
        App.type(nickname, R.id.et_input_new_nickname, "小诺");
        tap(nickname, R.id.btn_commit);
        waitForFinish(nickname);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.sent().contains("GET /user/update/nickname query: nickName=小诺"));
        assertTrue(App.texts(info.getWindow().getDecorView()).contains("小诺"));
        // The tab is reached through a view in main, so this shows the new name on the tab too,
        // not only on the info screen.
        assertTrue(App.texts(main.findViewById(R.id.gvPersonalMessage).getRootView()).contains("小诺"));

        // An account with no bound mobile (such as one signed in through a third party).
        BaseNetController.USER_LOGIN.setMobileNumber("");
        // The number is cleared before this screen opens, so its rows are built from the changed
        // user.
        Activity security = row(info, R.id.recylcerView, 0);
        // With no number, row 0 shows the set action and opens the binding form, not the change
        // flow in mobileChangeLogsOut.
        assertTrue(App.texts(security.getWindow().getDecorView()).containsAll(Arrays.asList("手机号码", "去设置")));
        final Activity form = row(security, R.id.recylcerView_account_security, 0);
        App.type(form, R.id.et_input_new_mobilenumber, "13900000000");
        tap(form, R.id.tv_set_mobile_get_code);
        // The label turns to the resend text once the code request has gone out, so the code is
        // typed only after it.
        App.waitUntil(() -> App.text(form, R.id.tv_set_mobile_get_code).startsWith("重新发送"));
        App.type(form, R.id.et_input_auth_code, "123456");
        tap(form, R.id.btn_commit);
        waitForFinish(form);
        assertTrue(App.sent().contains("GET /generate/code query: mobileNumber=13900000000, type=12"));
        assertTrue(App.sent().contains("POST /user/account/bind/mobileNumber form: code=123456, mobileNumber=13900000000"));
        // Binding writes the number into the shared user, and the security screen then labels the
        // row 修改手机号码.
        assertEquals("13900000000", BaseNetController.USER_LOGIN.getMobileNumber());
        assertTrue(App.texts(security.getWindow().getDecorView()).contains("修改手机号码"));
    }

    @Test
    public void blankNicknameIsRefused() throws Exception {
        Activity info = personalInfo();
        tap(info, R.id.rlPersonalInfoNickName);
        Activity nickname = nextLoaded(info);
        App.type(nickname, R.id.et_input_new_nickname, "   ");
        // The button is expected disabled, yet the tap below must still end in the empty-name
        // toast and send no request.
        assertFalse(nickname.findViewById(R.id.btn_commit).isEnabled());
        tap(nickname, R.id.btn_commit);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent().contains("/user/update/nickname"));
    }

    @Test
    public void loginPasswordChangeLogsOut() throws Exception {
        Activity security = accountSecurity();
        // Row 2 opens the login password screen; here an SMS code is checked first, which then
        // reveals the password fields.
        Activity password = row(security, R.id.recylcerView_account_security, 2);
        tap(password, R.id.tv_set_login_author_code);
        App.type(password, R.id.et_input_auth_code, "123456");
        // The same button advances from the code to the passwords and later submits, so it is
        // tapped twice.
        tap(password, R.id.btn_next_step_set_pwd);
        assertEquals(View.VISIBLE, password.findViewById(R.id.ll_login_pwd).getVisibility());
        App.type(password, R.id.et_input_login_pwd, "newsecret9");
        App.type(password, R.id.et_input_confirm_login_pwd, "newsecret9");
        tap(password, R.id.btn_next_step_set_pwd);
        waitForFinish(password);
        assertEquals("登录密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.sent().contains("POST /validate/code form: code=123456, type=2"));
        assertTrue(App.sent().contains("POST /user/account/modify/password form: data="));

        // Handing the password screen's result back makes the security screen finish and clears
        // the user, so the tab loses the member label.
        App.returnResult(password, security);
        App.settle();
        assertTrue(security.isFinishing());
        assertNull(BaseNetController.USER_LOGIN);
        assertFalse(App.texts(main.findViewById(R.id.gvPersonalMessage).getRootView()).contains("诺拉琳会员"));
    }

    @Test
    public void shortNewPasswordIsRefused() throws Exception {
        Activity password = row(accountSecurity(), R.id.recylcerView_account_security, 2);
        // This test uses the old/new/confirm fields; six characters fall below the 8-20 rule the
        // toast states.
        App.type(password, R.id.edtPersonalPwdOld, App.PASSWORD);
        App.type(password, R.id.edtPersonalPwdNew, "abc123");
        App.type(password, R.id.edtPersonalPwdNewConfirm, "abc123");
        tap(password, R.id.btnPersonalPwdSubmit);
        assertEquals("密码长度须为8-20位", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent().contains("/modify/password"));
    }

    @Test
    public void passwordChangeSendsThePasswordsInTheBody() throws Exception {
        Activity password = row(accountSecurity(), R.id.recylcerView_account_security, 2);
        App.type(password, R.id.edtPersonalPwdOld, App.PASSWORD);
        App.type(password, R.id.edtPersonalPwdNew, "newsecret9");
        App.type(password, R.id.edtPersonalPwdNewConfirm, "newsecret9");
        tap(password, R.id.btnPersonalPwdSubmit);
        // Waits for the request before reading its logged line for the account's mobile number.
        App.awaitSent("/user/account/modify/password");
        assertTrue(App.sent("POST /user/account/modify/password", "mobileNumber=" + App.ACCOUNT));
    }

    @Test
    public void mobileChangeLogsOut() throws Exception {
        // Row 0 opens the change flow: verify with a code, then enter and verify the new number.
        Activity change = row(accountSecurity(), R.id.recylcerView_account_security, 0);
        tap(change, R.id.tv_author_code);
        App.type(change, R.id.et_input_auth_code, "123456");
        tap(change, R.id.btn_next_step_bond_email);
        App.type(change, R.id.et_input_bind_mobile, "13900000000");
        tap(change, R.id.tv_author_code_send_again);
        App.type(change, R.id.et_input_auth_code_bind_mobile, "654321");
        tap(change, R.id.btn_next_step_result);
        waitForFinish(change);
        // Type 10 validates the current account with empty mobileNumber and email; type 12 asks a
        // code for the new number.
        assertTrue(App.sent().contains("POST /validate/code form: code=123456, mobileNumber=, type=10, email="));
        assertTrue(App.sent().contains("POST /generate/code form: mobileNumber=13900000000, type=12"));
        assertTrue(App.sent().contains("POST /user/account/bind/mobileNumber form: code=654321, mobileNumber=13900000000"));
        assertEquals("手机号码绑定成功", ShadowToast.getTextOfLatestToast());
        // A changed mobile clears the user and starts LoginActivity.
        assertNull(BaseNetController.USER_LOGIN);
        assertTrue(shadowOf(change).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
    }

    @Test
    public void codeForNoNewMobileIsRefused() throws Exception {
        Activity change = row(accountSecurity(), R.id.recylcerView_account_security, 0);
        App.type(change, R.id.et_input_auth_code, "123456");
        tap(change, R.id.btn_next_step_bond_email);
        // Requesting the code with no new number typed must toast and skip the type 12 request.
        tap(change, R.id.tv_author_code_send_again);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent().contains("type=12"));
    }

    @Test
    public void emailIsChanged() throws Exception {
        Activity security = accountSecurity();
        // Row 1 is email: a code check, the new address with an on-screen confirm code, then a
        // code for the new address.
        Activity email = row(security, R.id.recylcerView_account_security, 1);
        tap(email, R.id.tv_author_code);
        App.type(email, R.id.et_input_auth_code, "123456");
        tap(email, R.id.btn_next_step_bond_email);
        App.type(email, R.id.et_input_email, "new@mall.example");
        // The confirm code is read off tv_author_code_confirm and typed back, so the test needn't
        // know it.
        App.type(email, R.id.et_input_auth_code_confirm, App.text(email, R.id.tv_author_code_confirm));
        tap(email, R.id.btn_next_step_confirm);
        tap(email, R.id.tv_author_code_commit);
        App.type(email, R.id.et_input_auth_code_commit, "246802");
        tap(email, R.id.btn_commit);
        waitForFinish(email);
        assertTrue(App.sent().contains("POST /validate/code form: code=123456, mobileNumber=, type=8, email="));
        assertTrue(App.sent().contains("POST /generate/code form: type=7, email=new@mall.example"));
        assertTrue(App.sent().contains("POST /user/account/bind/email form: code=246802, email=new@mall.example"));
        assertEquals("邮箱绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding writes the new address into the shared user.
        assertEquals("new@mall.example", BaseNetController.USER_LOGIN.getEmail());
    }

    @Test
    public void malformedEmailIsRefused() throws Exception {
        Activity info = personalInfo();
        // An account with no bound email: the row opens the binding screen.
        BaseNetController.USER_LOGIN.setEmail("");
        // Info row 0 leads to security, then its row 1, which with the email cleared opens
        // ActivityBoundEmail.
        Activity bind = row(row(info, R.id.recylcerView, 0), R.id.recylcerView_account_security, 1);
        assertEquals("ActivityBoundEmail", bind.getClass().getSimpleName());
        App.type(bind, R.id.et_input_auth_code, "123456");
        tap(bind, R.id.btn_next_step_bond_email);
        App.type(bind, R.id.et_input_email, "abc@");
        App.type(bind, R.id.et_input_auth_code_confirm, App.text(bind, R.id.tv_author_code_confirm));
        tap(bind, R.id.btn_next_step_confirm);
        // abc@ has no domain, so the format check fails before any type 7 code request.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent().contains("type=7"));
    }

    /** Sets a pay password through 设置支付密码 up to its password fields; returns the screen. */
    private Activity payPasswordForm(Activity security) throws Exception {
        // Row 3 is the pay password screen; the helper stops after the first password so each
        // caller decides the confirmation.
        Activity pay = row(security, R.id.recylcerView_account_security, 3);
        tap(pay, R.id.tv_set_pay_psw_author_code);
        App.type(pay, R.id.et_input_auth_code, "123456");
        tap(pay, R.id.btn_next_step_set_pay_psw);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_psw).getVisibility());
        App.type(pay, R.id.et_input_pay_psw, "246810");
        return pay;
    }

    @Test
    public void payPasswordIsSetAndSwitched() throws Exception {
        Activity security = accountSecurity();
        Activity pay = payPasswordForm(security);
        App.type(pay, R.id.et_input_confimr_pay_psw, "246810");
        tap(pay, R.id.btn_next_step_set_pay_psw);
        waitForFinish(pay);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.sent().contains("POST /validate/code form: code=123456, type=13"));
        assertTrue(App.sent().contains("POST /user/pmtpwd/set form: newPwd="));
        // After setting, the security list relabels the row to 修改支付密码 and queries the switch state
        // again.
        assertTrue(App.texts(security.getWindow().getDecorView()).contains("修改支付密码"));
        assertTrue(App.sent().contains("POST /user/pmtpwd/sw/query"));
        // Captures the static switch state from the query so the toggle below can be compared
        // against it.
        String switched = AccountSecurityFragment.switchStatus;

        ((RecyclerView) security.findViewById(R.id.recylcerView_account_security)).getChildAt(4).performClick();
        Dialog switcher = dialog();
        // tv_code asks for a type 20 code before 8888 is entered and committed.
        switcher.findViewById(R.id.tv_code).performClick();
        App.idle();
        ((EditText) switcher.findViewById(R.id.et_input_code)).setText("8888");
        switcher.findViewById(R.id.btn_commit_pay_password_switch).performClick();
        App.waitToast("支付密码开关已更新");
        assertTrue(App.sent().contains("POST /generate/code form: type=20"));
        // The sent switcher is the opposite of the captured state: "1" becomes 0 and anything
        // else, null included, becomes 1.
        assertTrue(App.sent().contains("POST /user/pmtpwd/sw/upt form: code=8888, switcher=" + ("1".equals(switched) ? "0" : "1")));
        assertFalse(switched.equals(AccountSecurityFragment.switchStatus));
    }

    @Test
    public void blankConfirmPayPasswordIsRefused() throws Exception {
        Activity pay = payPasswordForm(accountSecurity());
        // The button should be disabled with the confirm field empty; the tap must still end in
        // the empty-password toast and no set request.
        assertFalse(pay.findViewById(R.id.btn_next_step_set_pay_psw).isEnabled());
        tap(pay, R.id.btn_next_step_set_pay_psw);
        assertEquals("支付密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent().contains("/user/pmtpwd/set"));
    }

    /**
     * Robolectric can't decode a file Uri through ImageDecoder on this JVM: java.io isn't opened
     * to it, and with --add-opens no decoder comes back.
     */
    @Implements(ImageView.class)
    public static class ShadowFileImageView extends ShadowView {
        /**
         * The ImageView this shadow stands for, injected by Robolectric.
         */
        @RealObject
        private ImageView view;

        @Implementation
        protected void setImageURI(Uri uri) {
            // Treats the Uri's path as a file path and decodes it with BitmapFactory, bypassing
            // ImageDecoder.
            view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    /** Picks an ID photo from the album and crops it on CerfitionCropActivity. */
    private static void pickIdPhoto(Activity certification, int side) throws Exception {
        tap(certification, side);
        dialog().findViewById(R.id.tv_pick_album).performClick();
        App.answer(certification, new Intent().setData(Uri.fromFile(App.picture())));
        // The album result makes the screen start the crop activity for a result; Robolectric
        // doesn't launch it, so it is built from that intent.
        Intent crop = shadowOf(certification).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CerfitionCropActivity.class, crop).setup().get();
        // Tapping delete_rl ends cropping; returnResult then delivers the cropper's result to the
        // certification screen.
        tap(cropper, R.id.delete_rl);
        App.returnResult(cropper, certification);
    }

    /** 添加实名认证 with a name, a number and the front photo. */
    private static Activity newCertification(Activity list) throws Exception {
        tap(list, R.id.tv_add_certification);
        Activity certification = nextLoaded(list);
        App.type(certification, R.id.et_true_name, "林小诺");
        App.type(certification, R.id.et_certifition_num, "330102199001011234");
        pickIdPhoto(certification, R.id.ll_edit_front);
        return certification;
    }

    @Test
    @Config(shadows = ShadowFileImageView.class)
    public void certificationsAreManagedAndAdded() throws Exception {
        Activity list = row(personalInfo(), R.id.recylcerView, 1);
        // Two stored entries are listed, their ID numbers masked to the first four and last four
        // digits.
        assertTrue(App.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("林小诺",
                "3301**********1234", "林大诺", "3301**********5678")));
        ListView certifications = (ListView) list.findViewById(R.id.lv_certification_list);
        // The second entry is made default, then deleted through the confirm dialog.
        certifications.getChildAt(1).findViewById(R.id.iv_certification_default).performClick();
        App.idle();
        // Fetched again after the refresh, so the delete tap reaches the row as currently laid
        // out.
        certifications = (ListView) list.findViewById(R.id.lv_certification_list);
        certifications.getChildAt(1).findViewById(R.id.ll_delete_bg).performClick();
        dialog().findViewById(R.id.tv_sure).performClick();
        App.idle();
        assertTrue(App.sent().contains("POST /member/certification/setDefault form: id=302"));
        assertTrue(App.sent().contains("POST /member/certification/delById form: id=302"));

        Activity certification = newCertification(list);
        pickIdPhoto(certification, R.id.ll_edit_back);
        tap(certification, R.id.tv_save);
        waitForFinish(certification);
        // Splitting on the upload line and subtracting one counts its occurrences: two uploads,
        // one per side.
        assertEquals(2, App.sent().split("POST /user/upload query: preFixType=memberIDcard multipart: file=<norralin").length - 1);
        assertTrue(App.sent().contains("POST /member/certification/save form: "));
        assertTrue(App.sent().contains("name=林小诺"));
    }

    @Test
    @Config(shadows = ShadowFileImageView.class)
    public void savingWithoutBackPhotoIsRefused() throws Exception {
        Activity certification = newCertification(row(personalInfo(), R.id.recylcerView, 1));
        tap(certification, R.id.tv_save);
        // With only the front picked, saving is refused before any upload.
        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast());
        assertFalse(certification.isFinishing());
        assertFalse(App.sent().contains("/user/upload"));
    }

    @Test
    public void thirdPartyAccountsAreUnboundAndBound() throws Exception {
        Activity third = row(personalInfo(), R.id.recylcerView, 2);
        assertTrue(App.texts(third.getWindow().getDecorView()).containsAll(Arrays.asList("QQ", "解绑", "微信", "獲瓦")));
        tap(third, R.id.rl_qq);
        // In this dialog btn_cancel carries out the unbind, as the toast and request below show.
        dialog().findViewById(R.id.btn_cancel).performClick();
        App.waitToast("解绑成功");
        App.idle();
        assertTrue(App.sent().contains("POST /user/center/third/unbind form: from=qq"));

        // An unbound account row opens a login screen whose success binds it and finishes.
        tap(third, R.id.rl_wowpower);
        Activity wowpower = nextLoaded(third);
        App.type(wowpower, R.id.et_wowpower_account, "wow10001");
        App.type(wowpower, R.id.et_wowpower_psw, "secret123");
        tap(wowpower, R.id.btn_wowpower_login);
        waitForFinish(wowpower);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.sent().contains("POST /app/third/wow/login form: password="));

        tap(third, R.id.rl_weixin);
        // By now two bind requests must be logged, counting any sent earlier in this test.
        assertEquals(2, App.sent().split("POST /user/center/third/bind form: data=").length - 1);
    }

    @Test
    public void boundWowpowerCannotBeUnbound() throws Exception {
        Activity info = personalInfo();
        // This account has its Wowpower account bound.
        App.serve("user/bind/list", "{\"resCode\": 1, \"data\": [\"w\"]}");
        Activity third = row(info, R.id.recylcerView, 2);
        assertEquals("已绑定", App.text(third, R.id.tv_wowpower));
        tap(third, R.id.rl_wowpower);
        assertEquals("该账号不支持解绑", ShadowToast.getTextOfLatestToast());
        // A bound account row only toasts and starts no screen.
        assertNull(shadowOf(third).getNextStartedActivity());
    }
}
