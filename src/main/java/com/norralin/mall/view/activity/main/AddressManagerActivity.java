/*
 * Lists delivery addresses by placing an AddressManagerFragment in R.id.re_layout. When a screen
 * it started returns, it rereads the IS_ORDER_CONFIRM flag from its own launching intent and
 * closes itself on any result code other than 9000.
 */
package com.norralin.mall.view.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.norralin.mall.R;
import com.norralin.mall.fragment.AddressManagerFragment;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 收货地址界面
 *
 */
public class AddressManagerActivity extends BaseActivity {
    public static Activity logindActivity;

    private AddressManagerFragment loginFragment;

    private boolean IS_ORDER_CONFIRM = false;

    public void setView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_managers);
        setView();
        logindActivity = this;

        loginFragment = new AddressManagerFragment();

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.re_layout, loginFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag comes from the intent that started this activity, not from the returned data.
        // When the extra is absent, the field keeps its current value, which starts as false.
        IS_ORDER_CONFIRM = getIntent().getBooleanExtra("IS_ORDER_CONFIRM",
                IS_ORDER_CONFIRM);
        // Example: when opened with IS_ORDER_CONFIRM true, a returning 9000 (the back key in
        // AddressDetailActivity) leaves this screen open, while 0 or -1 finishes it.
        if (resultCode != 9000) {// 来自确认订单界面时，返回结果不为9000则结束自己。
            if (IS_ORDER_CONFIRM) {
                AddressManagerActivity.this.finish();
            }
        }
    }

}
