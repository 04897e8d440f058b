/*
 * Hosts LoginRegisterFragment in the main layout and keeps a static reference to the latest
 * created instance, which other code reads through getActivity. onActivityResult forwards every
 * result to UMShareAPI, so third-party authorization can finish.
 */
package com.norralin.mall.view.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.norralin.mall.R;
import com.norralin.mall.fragment.LoginRegisterFragment;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 登录注册页面，承载LoginRegisterFragment
 */
public class LoginActivity extends BaseActivity {

    private static LoginActivity loginActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Each new instance replaces the previous reference.
        loginActivity = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.llMain, new LoginRegisterFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方授权结果
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only when the reference is still this instance, so destroying an older instance
        // does not wipe a newer one's reference.
        if (loginActivity == this) {
            loginActivity = null;
        }
    }

    /**
     * 当前打开的登录页面，没有时为null
     */
    public static Activity getActivity() {
        // Returns null after the referenced instance has been destroyed, or before any was
        // created.
        return loginActivity;
    }

}
