/*
 * Hosts a single OrderDetailFragment in the re_layout container and exposes the current instance
 * through the static logindActivity field, which it sets in onCreate.
 */
package com.norralin.mall.view.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.norralin.mall.R;
import com.norralin.mall.fragment.OrderDetailFragment;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
	private OrderDetailFragment loginFragment;
	/**
	 * Static handle to the latest instance, reassigned on every onCreate and cleared when it is
	 * destroyed.
	 */
	public static Activity logindActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_managers);
		logindActivity=this;
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Finds the fragment that the FragmentManager restored after recreation and reuses it, so
		// that a second copy is never added to the same container.
		loginFragment=(OrderDetailFragment) fragmentManager.findFragmentById(R.id.re_layout);
		if (loginFragment == null) {
		loginFragment=new OrderDetailFragment();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.re_layout, loginFragment);
        fragmentTransaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the field only when it still refers to this instance, so destroying an older copy
		// never wipes the reference to a newer one.
		if (logindActivity == this) {
			logindActivity = null;
		}
		super.onDestroy();
	}

}
