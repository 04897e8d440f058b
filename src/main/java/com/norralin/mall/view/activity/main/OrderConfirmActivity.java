/*
 * Hosts a single OrderConfirmFragment in re_layout and publishes the newest instance through a
 * static field that onDestroy clears.
 */
package com.norralin.mall.view.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.norralin.mall.R;
import com.norralin.mall.fragment.OrderConfirmFragment;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 订单确认Activity
 */
public class OrderConfirmActivity extends BaseActivity {
	private OrderConfirmFragment orderConfirmFragment;
	/**
	 * Points at the most recently created instance, and is null once that instance is destroyed.
	 */
	public static Activity logindActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_managers);
		logindActivity=this;
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager already holds the restored fragment, so a new one
		// is added only when none is found, which avoids stacking a duplicate.
		orderConfirmFragment=(OrderConfirmFragment) fragmentManager.findFragmentById(R.id.re_layout);
		if (orderConfirmFragment == null) {
		orderConfirmFragment=new OrderConfirmFragment();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.re_layout, orderConfirmFragment);
        fragmentTransaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// An older instance destroyed after a newer one was created leaves the field pointing at
		// the newer one.
		if (logindActivity == this) {
			logindActivity = null;
		}
		super.onDestroy();
	}

}
