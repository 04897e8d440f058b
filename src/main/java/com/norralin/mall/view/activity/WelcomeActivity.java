/*
 * Startup screen that sets the main layout and puts a WelcomeFragment into its llMain container.
 */
package com.norralin.mall.view.activity;

import android.os.Bundle;

import com.norralin.mall.R;
import com.norralin.mall.fragment.WelcomeFragment;

/**
 * 欢迎页面，承载WelcomeFragment
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.llMain, new WelcomeFragment()).commit();
        }
    }

}
