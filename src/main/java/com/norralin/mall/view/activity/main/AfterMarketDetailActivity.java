/*
 * Hosts an AfterMarketDetailFragment in the R.id.re_layout container of the shared
 * activity_address_managers layout. It keeps the live instance in a static field until that
 * instance is destroyed.
 */
package com.norralin.mall.view.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.norralin.mall.R;
import com.norralin.mall.fragment.AfterMarketDetailFragment;
import com.norralin.mall.view.activity.BaseActivity;

public class AfterMarketDetailActivity extends BaseActivity {
    /**
     * Cleared in onDestroy only if it still refers to this instance, so a later instance's
     * reference survives an older one being destroyed.
     */
    public static Activity logindActivity;

    private AfterMarketDetailFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_managers);
        logindActivity = this;

        loginFragment = new AfterMarketDetailFragment();

        // On recreation the restored fragment is already attached, so skipping the add keeps a
        // single copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.re_layout, loginFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (logindActivity == this) {
            logindActivity = null;
        }
        super.onDestroy();
    }

}
