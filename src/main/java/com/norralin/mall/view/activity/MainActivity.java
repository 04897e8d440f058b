/*
 * Acts as the entry screen. It sends the user to WelcomeActivity when the login flag is false.
 * Otherwise it adds MainFragment and starts page jumps, both from deep-link URI query parameters
 * and from Intent extras. onCreate and onNewIntent run the same jump steps, so a new Intent on an
 * existing instance is routed too. A back press first pops the child back stack, then the
 * activity's back stack. After that it needs a second press within 2000 ms to quit; shouldQuit,
 * handler and quitRunnable together keep this window.
 */
package com.norralin.mall.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.fragment.MainFragment;
import com.norralin.mall.fragment.MainHtmlFragment;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.view.customview.ToastManager;

public class MainActivity extends BaseActivity {

    /**
     * Set on the first unhandled back press and cleared 2000 ms later by quitRunnable.
     */
    private boolean shouldQuit = false;

    private Handler handler = new Handler();
    private Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            shouldQuit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Intent intent = getIntent();
        // The same Intent is pointed at WelcomeActivity, so its data and extras go along, and this
        // activity closes.
        if (!BaseNetController.LOGIN_FLAT) {
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String title = uri.getQueryParameter("appTitle");
                String type = uri.getQueryParameter("appType");
                String param = uri.getQueryParameter("appParam");
                // This call runs even when some query parameters are missing, unlike
                // startPageJump, which needs both type and param.
                IndexFragment.jumpPage(this, type, param, title);
            }
            // Extras are checked as well, so one Intent with both a URI and extras can trigger two
            // jumps.
            this.startPageJump(intent);
            if (savedInstanceState == null) {
                // The "MainFragment" tag is how onKeyDown finds this fragment later.
                getSupportFragmentManager().beginTransaction().add(R.id.llMain, new MainFragment(), "MainFragment").commit();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainFragment frag = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
            BaseFragment fg = (BaseFragment) frag.getChildFragmentManager().findFragmentById(R.id.tpMain);
            // When the page in tpMain is a MainHtmlFragment, it sees the key first. A true result
            // lets the pop-and-quit sequence run; false ends handling here with the key consumed.
            if (fg instanceof MainHtmlFragment) {
                if (((MainHtmlFragment) fg).onKeyDown(keyCode, event)) {
                    if (frag.getChildFragmentManager().popBackStackImmediate()) {
                        return true;
                    }
                    if (getSupportFragmentManager().popBackStackImmediate()) {
                        return true;
                    }
                    // Example: a press at 0 s shows the tip; a press at 1.5 s closes; a press at
                    // 2.5 s shows the tip again, because the flag was cleared.
                    if (!shouldQuit) {
                        ToastManager.showLong(this, R.string.main_quit_tip);
                        shouldQuit = true;
                        handler.postDelayed(quitRunnable, 2000);
                        return true;
                    } else {
                        // The pending reset is dropped before closing, and control then falls
                        // through to super.onKeyDown.
                        handler.removeCallbacks(quitRunnable);
                        finish();
                    }
                } else {
                    return true;
                }
            } else {
                if (frag.getChildFragmentManager().popBackStackImmediate()) {
                    return true;
                }
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    return true;
                }
                if (!shouldQuit) {
                    ToastManager.showLong(this, R.string.main_quit_tip);
                    shouldQuit = true;
                    handler.postDelayed(quitRunnable, 2000);
                    return true;
                } else {
                    handler.removeCallbacks(quitRunnable);
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Gives a running instance the same deep-link handling as onCreate, but without the login
        // check.
        Uri uri = intent.getData();
        if (uri != null) {
            String title = uri.getQueryParameter("appTitle");
            String type = uri.getQueryParameter("appType");
            String param = uri.getQueryParameter("appParam");
            IndexFragment.jumpPage(this, type, param, title);
        }
        this.startPageJump(intent);
    }

    private void startPageJump(Intent intent) {
        String title = intent.getStringExtra("appTitle");
        String type = intent.getStringExtra("appType");
        String param = intent.getStringExtra("appParam");
        // Both type and param must be present; the title may be null.
        if (type != null && param != null) {
            IndexFragment.jumpPage(this, type, param, title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
