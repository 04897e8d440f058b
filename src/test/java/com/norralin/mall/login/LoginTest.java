/*
 * Drives each way into an account from the personal tab's avatar: password login, SMS-code login
 * that registers a new number, the register tab, password recovery, and third-party sign-in
 * through Weixin, QQ and wowpower with mobile binding. openLogin sets the main field, so later
 * checks on the main screen depend on it. Helpers poll with App.waitUntil because codes,
 * countdowns and screen changes arrive after background requests. Success is judged by
 * BaseNetController.USER_LOGIN, shown nicknames, toasts and finishing screens. Refusals are judged
 * by a toast, an open screen and a null USER_LOGIN.
 */
package com.norralin.mall.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norralin.mall.App;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.view.activity.AdvertisingActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.activity.personal.ActivityBoundMobile;
import com.norralin.mall.view.activity.personal.ActivityForgotPassword;
import com.norralin.mall.view.activity.personal.FastLoginActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in (password, SMS code, third party), registering and finding a password, each
 * from a login-gated entry of the app (the personal tab's avatar) against the mall server stand-in.
 */
public class LoginTest extends App {

    /**
     * Set by openLogin so a test can inspect the main screen after the login screen has closed.
     */
    private MainActivity main;

    @Test
    public void passwordLoginReturnsToGatedPageShowingUser() throws Exception {
        Activity login = openLogin();
        App.logIn(login);
        // App.idle lets the login result reach the personal tab before the nickname is looked for
        // in its views.
        App.idle();
        assertEquals("诺拉琳会员", BaseNetController.USER_LOGIN.getNickName());
        assertTrue(App.texts(main.getWindow().getDecorView()).contains("诺拉琳会员"));
    }

    @Test
    public void blankPasswordIsRefused() throws Exception {
        Activity login = openLogin();
        App.type(login, R.id.et_input_login_mobilenumber, App.ACCOUNT);
        click(login, R.id.btn_immediately_login);
        // Settle lets the toast post; with a blank password the screen must stay open and nobody
        // may be logged in.
        App.settle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(BaseNetController.USER_LOGIN);
    }

    @Test
    public void fastLoginOfNewNumberRegistersAndLogsIn() throws Exception {
        Activity login = openLogin();
        click(login, R.id.ll_verification_code_login);
        Activity fast = App.next(login);
        assertTrue(fast instanceof FastLoginActivity);
        // The picture code loads in the background, so number and code are typed only once its
        // image is set.
        waitForImage(fast, R.id.iv_show_graph_code);
        App.type(fast, R.id.et_input_mobilenumber, "13900000001");
        App.type(fast, R.id.et_graph_code, "8K3p");
        click(fast, R.id.tv_get_quick_login_code);
        // Right after sending, the link counts down from at most 60; allowing down to 51 tolerates
        // clock time spent while waiting.
        int seconds = waitForCountdown(fast, R.id.tv_get_quick_login_code);
        assertTrue(seconds > 50 && seconds <= 60);
        App.type(fast, R.id.et_input_code, "123456");
        click(fast, R.id.btn_code_immediately_login);
        // An unknown number gets the welcome text and registration fields instead of a direct
        // login, and the second tap on the same button registers.
        waitForText(fast, R.id.tv_fast_login, "欢迎加入DemoShop");
        assertEquals(View.VISIBLE, fast.findViewById(R.id.ll_input_register_message).getVisibility());
        App.type(fast, R.id.et_input_nickname, "新会员");
        App.type(fast, R.id.et_input_password, "abc12345");
        App.type(fast, R.id.et_input_confirm_password, "abc12345");
        click(fast, R.id.btn_code_immediately_login);
        Activity next = App.next(fast);
        // Registration starts the main or advert screen and finishes both login screens; the
        // nickname asserted comes from the reply, not the one typed.
        assertTrue(next instanceof MainActivity || next instanceof AdvertisingActivity);
        assertTrue(fast.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("诺拉琳会员", BaseNetController.USER_LOGIN.getNickName());
    }

    @Test
    public void fastLoginCodeNeedsPhoneNumber() throws Exception {
        Activity login = openLogin();
        click(login, R.id.ll_verification_code_login);
        Activity fast = App.next(login);
        click(fast, R.id.tv_get_quick_login_code);
        // With the number empty, the code request is refused before any countdown, so the link
        // keeps its first text.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(App.text(fast, R.id.tv_get_quick_login_code).startsWith("重新发送"));
    }

    @Test
    public void registerOnRegisterTab() throws Exception {
        Activity login = registerSecondStep();
        App.type(login, R.id.et_input_nickname, "新会员");
        App.type(login, R.id.et_input_password, "abc12345");
        App.type(login, R.id.et_input_confirm_password, "abc12345");
        click(login, R.id.btn_next_step);
        App.waitToast("注册成功");
        // After registration the tab returns to its first step: pager page 0, the mobile input
        // visible and the button's first-step text.
        assertEquals(0, ((ViewPager) login.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_input_mobile).getVisibility());
        assertEquals("下一步", App.text(login, R.id.btn_next_step));
    }

    @Test
    public void registerRefusesDifferentPasswords() throws Exception {
        Activity login = registerSecondStep();
        App.type(login, R.id.et_input_nickname, "新会员");
        App.type(login, R.id.et_input_password, "abc12345");
        App.type(login, R.id.et_input_confirm_password, "abc54321");
        click(login, R.id.btn_next_step);
        // Mismatched passwords are caught on the device by a toast, and the nickname step stays
        // visible.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_nickname_password).getVisibility());
        // back to the first step, whose button checks the number and code again
        click(login, R.id.iv_back_login_register);
        assertEquals("下一步", App.text(login, R.id.btn_next_step));
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        Activity forgot = openForgotPassword();
        App.type(forgot, R.id.et_input_tel_forgot, App.ACCOUNT);
        // The picture code is made on the device, so its text is read back from the view and typed
        // as the answer.
        App.type(forgot, R.id.et_input_auth_code_forgot, App.text(forgot, R.id.iv_local_create_code_forgot));
        click(forgot, R.id.btn_next_step_forgot);
        // The SMS-code link appears only once the first step has passed.
        waitForVisible(forgot, R.id.tv_author_code);
        click(forgot, R.id.tv_author_code);
        App.waitToast("验证码已发送");
        // This screen's countdown is expected above 60 seconds, unlike the fast-login link.
        assertTrue(waitForCountdown(forgot, R.id.tv_author_code) > 60);
        App.type(forgot, R.id.et_input_auth_code, "654321");
        click(forgot, R.id.btn_next_step_bond_email);
        waitForVisible(forgot, R.id.btn_commit);
        App.type(forgot, R.id.et_input_new_psw, "newpass1");
        App.type(forgot, R.id.et_input_new_psw_confirm, "newpass1");
        click(forgot, R.id.btn_commit);
        App.waitToast("密码已重置，请重新登录");
        // The reset ends with its toast and the recovery screen finished.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesMistypedCaptcha() throws Exception {
        Activity forgot = openForgotPassword();
        App.type(forgot, R.id.et_input_tel_forgot, App.ACCOUNT);
        // Appending a character guarantees a mismatch with the local code.
        App.type(forgot, R.id.et_input_auth_code_forgot, App.text(forgot, R.id.iv_local_create_code_forgot) + "x");
        click(forgot, R.id.btn_next_step_forgot);
        App.settle();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.btn_next_step_forgot).getVisibility());
    }

    @Test
    public void weixinLoginSignsInThroughOpenId() throws Exception {
        Activity login = openLogin();
        click(login, R.id.ll_weixin_login);
        // Weixin sign-in opens no screen here; the test waits for the login screen to finish, then
        // checks the user id from the reply.
        App.waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", BaseNetController.USER_LOGIN.getId());
    }

    @Test
    public void wowpowerLoginBindsMobile() throws Exception {
        Activity login = openLogin();
        // The wowpower entry must be on screen before it is tapped.
        assertTrue(login.findViewById(R.id.ll_wowpower_login).isShown());
        click(login, R.id.ll_wowpower_login);
        Activity wow = App.next(login);
        App.type(wow, R.id.et_wowpower_account, "wowuser");
        App.type(wow, R.id.et_wowpower_psw, "wowpass1");
        click(wow, R.id.btn_wowpower_login);
        // ActivityBoundMobile's single button id advances three steps: number, SMS code, then
        // nickname and password.
        Activity bind = App.next(wow);
        assertTrue(bind instanceof ActivityBoundMobile);
        App.type(bind, R.id.et_input_mobile, "13900000002");
        click(bind, R.id.btn);
        waitForVisible(bind, R.id.ll_input_auth_code);
        click(bind, R.id.tv_author_code);
        assertTrue(waitForCountdown(bind, R.id.tv_author_code) > 60);
        App.type(bind, R.id.et_input_auth_code, "123456");
        click(bind, R.id.btn);
        waitForVisible(bind, R.id.ll_input_user_msg);
        App.type(bind, R.id.et_input_nickname, "獲瓦会员");
        App.type(bind, R.id.et_input_login_psw, "abc12345");
        App.type(bind, R.id.et_input_psw_again, "abc12345");
        click(bind, R.id.btn);
        // Binding closes both the bind and login screens after replies, so each is polled.
        App.waitUntil(bind::isFinishing);
        App.waitUntil(login::isFinishing);
        assertEquals("10001", BaseNetController.USER_LOGIN.getId());
    }

    @Test
    public void cancelledThirdPartySignInLogsNobodyIn() throws Exception {
        Activity login = openLogin();
        // The cancel flag is static, so it is set only around the QQ tap and cleared in finally to
        // keep it from carrying into later tests.
        UMShareAPI.setCancel(true);
        try {
            click(login, R.id.ll_qq_login);
            App.settle();
        } finally {
            UMShareAPI.setCancel(false);
        }
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(BaseNetController.USER_LOGIN);
    }

    /** Launches the app, opens the personal tab and taps its avatar: the login screen opens. */
    private Activity openLogin() throws Exception {
        main = App.launch();
        // Tab index 4 is the personal tab, whose avatar opens the login screen while logged out.
        App.tab(main, 4);
        main.findViewById(R.id.ivPersonalIcon).performClick();
        Activity login = App.next(main);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /**
     * Opens the login screen, then its forgot-password link, and checks that the recovery screen
     * started.
     */
    private Activity openForgotPassword() throws Exception {
        Activity login = openLogin();
        click(login, R.id.ll_memory_password);
        Activity forgot = App.next(login);
        assertTrue(forgot instanceof ActivityForgotPassword);
        return forgot;
    }

    /** Register tab: mobile number, picture code and SMS code accepted, the nickname step shows. */
    private Activity registerSecondStep() throws Exception {
        Activity login = openLogin();
        ViewGroup tabs = (ViewGroup) login.findViewById(R.id.ll_login_register_head);
        // The second head tab switches the screen to registration; its tab view reuses the id
        // tvMyOrderTab.
        tabs.getChildAt(1).findViewById(R.id.tvMyOrderTab).performClick();
        App.settle();
        waitForImage(login, R.id.iv_show_graph_code);
        App.type(login, R.id.et_input_mobilenumber, "13900000003");
        App.type(login, R.id.et_graph_code, "8K3p");
        click(login, R.id.tv_get_register_code);
        assertTrue(waitForCountdown(login, R.id.tv_get_register_code) > 60);
        App.type(login, R.id.et_input_code, "123456");
        click(login, R.id.btn_next_step);
        // The second step counts as shown once the button's text changes to its completion label
        // after the code check.
        waitForText(login, R.id.btn_next_step, "注册完成");
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_nickname_password).getVisibility());
        return login;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Polls until the view's text equals the given text exactly.
     */
    private static void waitForText(Activity activity, int id, String text) throws Exception {
        App.waitUntil(() -> text.equals(App.text(activity, id)));
    }

    /** Waits for the resend countdown ("重新发送59(s)") on the code link; returns the seconds it shows. */
    private static int waitForCountdown(Activity activity, int id) throws Exception {
        App.waitUntil(() -> App.text(activity, id).startsWith("重新发送"));
        assertFalse(activity.findViewById(id).isClickable());
        // Every non-digit is stripped, so a label such as 重新发送59(s) parses as 59; the link must
        // also be unclickable while counting.
        return Integer.parseInt(App.text(activity, id).replaceAll("\\D", ""));
    }

    /**
     * isShown needs the view and every ancestor visible, not only the view itself.
     */
    private static void waitForVisible(Activity activity, int id) throws Exception {
        App.waitUntil(() -> activity.findViewById(id).isShown());
    }

    /**
     * The picture code counts as loaded once the ImageView holds a drawable.
     */
    private static void waitForImage(Activity activity, int id) throws Exception {
        App.waitUntil(() -> ((ImageView) activity.findViewById(id)).getDrawable() != null);
    }
}
