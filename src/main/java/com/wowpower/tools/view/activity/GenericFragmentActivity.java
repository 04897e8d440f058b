package com.wowpower.tools.view.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 通用的Fragment宿主Activity
 */
public abstract class GenericFragmentActivity extends FragmentActivity {
}
