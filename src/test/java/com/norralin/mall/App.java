package com.norralin.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.OrderExtraModel;
import com.norralin.mall.view.activity.AdvertisingActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.wowpower.tools.httphelper.HttpConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

/**
 * Test helper and base of the app's tests: runs the app as a user would, against the mall server
 * stand-in (stubs/server) on 127.0.0.1, following each started activity the way the system would,
 * and records the requests the stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App {

    /** The sample account of the stand-in's data (app/account/login.json). */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "secret123";

    private static final Path DATA = Paths.get("stubs/server/data");

    private static MallServer server;
    /** The second stand-in of {@link #serve}, over a copy of the data in {@link #servedData}. */
    private static MallServer served;
    private static Path servedData;
    private static final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();
    /** What was printed since reset(): the stand-ins print one line per request. */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream recorder;

    /**
     * Lets the background work a test started end inside it, then takes its windows off the window
     * manager, as when the app ends: an answer still on its way (an image loading) would otherwise
     * lay them out during the next test's start, before that test has an application.
     */
    @After
    public void finish() throws Exception {
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /**
     * Starts the stand-in (once), points the app at it and clears what a previous run left:
     * login, broadcasts, recorded requests, a second stand-in.
     */
    public static void reset() throws Exception {
        if (server == null) {
            server = MallServer.start(0, DATA.toFile());
        }
        stopServed();
        if (System.out != recorder) {
            final PrintStream out = System.out;
            recorder = new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len); // whole, so a character's bytes stay together
                    synchronized (printed) {
                        printed.write(b, off, len);
                    }
                }
            }, true, "UTF-8");
            System.setOut(recorder);
        }
        synchronized (printed) {
            printed.reset();
        }
        System.setProperty("mall.server", "http://127.0.0.1:" + server.getPort());
        BaseNetController.LOGIN_FLAT = false;
        BaseNetController.USER_LOGIN = null;
        BaseNetController.START_ADV = null;
        BaseNetController.MSG_UNREAD_NUM = null;
        BaseNetController.extraModel = new OrderExtraModel();
        HttpConnectionManager.removeSessionCookies();
        shown.clear();
        // a fresh broadcast manager, so screens of earlier tests no longer receive
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Launches MainActivity from the launcher and follows the start chain back to it. */
    public static MainActivity launch() throws Exception {
        reset();
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts MainActivity with the intent (the launcher's, a link's, a push's) and follows the start chain back to it. */
    public static MainActivity start(Intent intent) throws Exception {
        Activity current = show(MainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        while (!(current instanceof MainActivity) || current.isFinishing()) {
            if (current instanceof AdvertisingActivity) {
                // skips the start advert as a user may (LaunchTest sees its countdown through)
                current.findViewById(R.id.llStartJump).performClick();
            }
            current = next(current);
        }
        return (MainActivity) current;
    }

    /** Launches, logs in through the 我的 tab's avatar and stays on that tab, once it has refreshed. */
    public static MainActivity launchLoggedIn() throws Exception {
        MainActivity main = launch();
        tab(main, 4);
        main.findViewById(R.id.ivPersonalIcon).performClick();
        logIn(next(main));
        idle();
        return main;
    }

    /** Taps the main screen's tab (0 首页 … 4 我的) and lets it settle; returns the tab. */
    public static View tab(Activity main, int index) throws Exception {
        View tab = ((ViewGroup) main.findViewById(R.id.llMainTab)).getChildAt(index);
        tab.performClick();
        settle();
        return tab;
    }

    /** Taps the main screen's tab and returns the view of its page (the tab fragment of that class). */
    public static View tab(MainActivity main, int index, Class<? extends Fragment> page) throws Exception {
        tab(main, index);
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentByTag("MainFragment")
                .getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Waits for the next activity the app starts, then creates and shows it. */
    public static Activity next(Activity from) throws Exception {
        Intent started = started(from);
        return show(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    /** The next activity the app starts, once it shows a view with the id and has settled. */
    public static Activity next(Activity from, int id) throws Exception {
        Activity next = next(from);
        await(next.getWindow().getDecorView(), id);
        settle();
        return next;
    }

    /** Waits for the intent of the next activity the app starts, without starting it. */
    public static Intent started(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started[0] == null) {
                started[0] = shadowOf(from).getNextStartedActivity();
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Creates and shows the activity; then, as the system does, destroys the shown ones that
     * have finished.
     */
    public static <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        destroyFinished();
        shown.add(controller);
        return controller.get();
    }

    /** Closes the shown screen and destroys it, as the system does once the user leaves it. */
    public static void leave(Activity screen) {
        screen.finish();
        destroyFinished();
    }

    private static void destroyFinished() {
        for (Iterator<ActivityController<?>> i = shown.iterator(); i.hasNext(); ) {
            ActivityController<?> old = i.next();
            if (old.get().isFinishing()) {
                old.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** Answers the screen's latest startActivityForResult with RESULT_OK and the data, as the started app would. */
    public static void answer(Activity screen, Intent data) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** Hands the finished screen's result to the screen that started it, as the system does; returns the result code. */
    public static int returnResult(Activity finished, Activity starter) {
        int code = shadowOf(finished).getResultCode();
        shadowOf(starter).receiveResult(finished.getIntent(), code, shadowOf(finished).getResultIntent());
        return code;
    }

    /** A picture file, such as the album hands back. */
    public static File picture() throws Exception {
        File file = File.createTempFile("picture", ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** Logs in on the app's login screen (LoginActivity's password tab) and waits for it to close. */
    public static void logIn(Activity login) throws Exception {
        type(login, R.id.et_input_login_mobilenumber, ACCOUNT);
        type(login, R.id.et_input_login_password, PASSWORD);
        login.findViewById(R.id.btn_immediately_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** Types the text into the screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Runs the main looper and lets background tasks finish until the condition holds (30 s at
     * most: CI machines may be slow).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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

    /**
     * Waits until no background task or loader runs (the AsyncTask pools of the app's tasks and of
     * the loaders have been idle for a while) and their results have been handed to the screens.
     */
    public static void idle() throws Exception {
        Field loaders = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
        loaders.setAccessible(true);
        ThreadPoolExecutor[] pools = {(ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR, (ThreadPoolExecutor) loaders.get(null)};
        long[] idleSince = {0};
        waitUntil(() -> {
            for (ThreadPoolExecutor pool : pools) {
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    idleSince[0] = 0;
                    return false;
                }
            }
            if (idleSince[0] == 0) {
                idleSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - idleSince[0] >= 50;
        });
    }

    /** Waits until the latest toast shows the text. */
    public static void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a view with the id shows under root; returns it. */
    public static View await(View root, int id) throws Exception {
        waitUntil(() -> root.findViewById(id) != null);
        return root.findViewById(id);
    }

    /** Waits until a shown TextView under root has the text; returns it. */
    public static TextView await(View root, String text) throws Exception {
        waitUntil(() -> find(root, text) != null);
        return find(root, text);
    }

    /** The screen's list (by id) once it shows this many rows. */
    public static ListView rows(Activity screen, int id, int count) throws Exception {
        waitUntil(() -> {
            ListView rows = (ListView) screen.findViewById(id);
            return rows != null && rows.getChildCount() == count;
        });
        return (ListView) screen.findViewById(id);
    }

    /** Taps the row of the list (an AdapterView) that holds the view, as a user tapping that row. */
    public static void tapRow(View view) {
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /** The first shown TextView under view whose text is the given one, or null. */
    public static TextView find(View view, String text) {
        return find(view, text, false);
    }

    /** Like find, but onScreen only looks at views on the screen (as {@link #textsOnScreen}). */
    public static TextView find(View view, String text, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, onScreen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown view under root with the text, or its nearest ancestor that takes taps. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The text of the TextView with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out, false);
        return out;
    }

    /** Like texts, but only those on the screen (not, say, on the other pages of a pager). */
    public static List<String> textsOnScreen(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out, true);
        return out;
    }

    private static void collect(View view, List<String> out, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, onScreen);
            }
        }
    }

    /** The requests the app sent since reset(), as the stand-ins printed them ("POST /path form: a=1, b=2"). */
    public static String sent() {
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The last request sent since reset() to the path ("/path" or "GET /path") with each of the
     * parameters ("name=value"), or "".
     */
    public static String request(String path, String... params) {
        String found = "";
        for (String line : sent().split("\n")) {
            boolean all = (line + " ").startsWith(path + " ") || (line + " ").contains(" " + path + " ");
            for (String param : params) {
                all &= (line + ",").contains(" " + param + ",");
            }
            if (all) {
                found = line;
            }
        }
        return found;
    }

    /** Whether such a request (see {@link #request}) was sent since reset(). */
    public static boolean sent(String path, String... params) {
        return !request(path, params).isEmpty();
    }

    /** Waits until such a request (see {@link #request}) has been sent. */
    public static void awaitSent(String path, String... params) throws Exception {
        waitUntil(() -> sent(path, params));
    }

    /** The stand-in's shipped answer for the path ("app/newest_version"), to change for {@link #serve}. */
    public static JSONObject shipped(String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(DATA.resolve(path + ".json")), StandardCharsets.UTF_8));
    }

    /**
     * Points the app, until reset(), at a second stand-in: a copy of the data where each path
     * given answers the text after it (path, answer, path, answer …), as for a user in another state.
     */
    public static void serve(String... pathsAndAnswers) throws Exception {
        stopServed();
        servedData = Files.createTempDirectory("mall-data");
        try (Stream<Path> files = Files.walk(DATA)) {
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(file, servedData.resolve(DATA.relativize(file).toString()));
            }
        }
        for (int i = 0; i < pathsAndAnswers.length; i += 2) {
            Path file = servedData.resolve(pathsAndAnswers[i] + ".json");
            Files.createDirectories(file.getParent());
            Files.write(file, pathsAndAnswers[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        served = MallServer.start(0, servedData.toFile());
        System.setProperty("mall.server", "http://127.0.0.1:" + served.getPort());
    }

    private static void stopServed() throws Exception {
        if (served != null) {
            served.stop();
            served = null;
            try (Stream<Path> files = Files.walk(servedData)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
