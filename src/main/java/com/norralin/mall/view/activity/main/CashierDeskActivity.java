/*
 * Hosts a CashierFragment in R.id.re_layout of the activity_address_managers layout. It keeps the
 * live instance in a static field between onCreate and onDestroy.
 */
package com.norralin.mall.view.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.norralin.mall.R;
import com.norralin.mall.fragment.CashierFragment;
import com.norralin.mall.view.activity.BaseActivity;

public class CashierDeskActivity extends BaseActivity {
    /**
     * Reset to null in onDestroy only when it still points at this instance, so a newer cashier
     * screen keeps its reference.
     */
    public static Activity logindActivity;

    private CashierFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_managers);
        logindActivity = this;

        loginFragment = new CashierFragment();

        // Adding only on a fresh start avoids a duplicate fragment once the fragment manager has
        // restored its own after recreation.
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
