package com.norralin.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.view.activity.MainActivity;
import com.wowpower.tools.httphelper.HttpConnectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.MallServer;

/**
 * Test helper: runs the app as a user would, against the mall server stand-in (stubs/server) on
 * 127.0.0.1, following each started activity the way the system would.
 */
public final class App {

    /** The sample account of the stand-in's data (app/account/login.json). */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "secret123";

    private static MallServer server;

    private App() {
    }

    /** Starts the stand-in (once) and points the app at it; clears what a previous run left. */
    public static void reset() throws Exception {
        if (server == null) {
            server = MallServer.start(0, new File("stubs/server/data"));
        }
        System.setProperty("mall.server", "http://127.0.0.1:" + server.getPort());
        BaseNetController.LOGIN_FLAT = false;
        BaseNetController.USER_LOGIN = null;
        BaseNetController.START_ADV = null;
        BaseNetController.MSG_UNREAD_NUM = null;
        HttpConnectionManager.removeSessionCookies();
    }

    /** Launches MainActivity from the launcher and follows the start chain back to it. */
    public static MainActivity launch() throws Exception {
        reset();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity current = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        while (!(current instanceof MainActivity) || current.isFinishing()) {
            current = next(current);
        }
        return (MainActivity) current;
    }

    /** Waits for the next activity the app starts, then creates and shows it. */
    public static Activity next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started[0] == null) {
                    started[0] = shadowOf(from).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Logs in on the app's login screen (LoginActivity's password tab) and waits for it to close. */
    public static void logIn(final Activity login) throws Exception {
        View root = login.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_input_login_mobilenumber)).setText(ACCOUNT);
        ((EditText) root.findViewById(R.id.et_input_login_password)).setText(PASSWORD);
        root.findViewById(R.id.btn_immediately_login).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Runs the main looper and lets background tasks finish until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending background work and posted messages run for a while. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
