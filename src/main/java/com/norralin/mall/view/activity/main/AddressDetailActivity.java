/*
 * Shows one delivery address by hosting an AddressDetailFragment in R.id.re_layout and handing it
 * the AddressBean from the intent extra "com.norralin.mall.model.ser". The live instance is kept
 * in a static field, and the back key closes the screen with result code 9000.
 */
package com.norralin.mall.view.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.norralin.mall.R;
import com.norralin.mall.fragment.AddressDetailFragment;
import com.norralin.mall.model.AddressBean;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 收货地址详情页
 *
 */
public class AddressDetailActivity extends BaseActivity {
    /**
     * Points at the live instance. It is set in onCreate and cleared in onDestroy only while it
     * still refers to this object.
     */
    public static Activity logindActivity;

    private AddressDetailFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_detail1);
        logindActivity = this;

        loginFragment = new AddressDetailFragment();
        AddressBean mAddressBean = (AddressBean) getIntent().getSerializableExtra(
                "com.norralin.mall.model.ser");
        loginFragment.setSerializable(mAddressBean);

        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding it again would stack a second copy.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截返回键
            // AddressManagerActivity.onActivityResult checks for 9000. Any other result makes that
            // screen finish when it was opened with IS_ORDER_CONFIRM.
            setResult(9000);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
