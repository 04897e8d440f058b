/*
 * Hosts one FootmarkFragment in footmark_container and sets its page from the pageType intent
 * extra: 2 for footmark, 1 for follow, footmark by default. A fragment already found in the
 * container is reused instead of creating a second one.
 */
package com.norralin.mall.view.activity.personal.footmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norralin.mall.R;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 个人中心－我的足迹
 */
public class FootmarkActivity extends BaseActivity {

    private static final int PAGE_TYPE_FOOTMARK   = 2;
    private static final int PAGE_TYPE_FOLLOW     = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.footmark);

        FootmarkFragment fragment = (FootmarkFragment) getSupportFragmentManager()
                .findFragmentById(R.id.footmark_container);
        if (fragment == null) {
            fragment = new FootmarkFragment();
        }
        // The page type is set here, so it is in place when the fragment builds its view.
        fragment.setPageType(getIntent().getIntExtra("pageType", PAGE_TYPE_FOOTMARK));
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added only when it is not yet attached, so one restored into the
        // container is not added twice. commitAllowingStateLoss lets the commit go through even
        // after the activity state has been saved.
        if (!fragment.isAdded()) {
            transaction.add(R.id.footmark_container, fragment);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public void jumpToFollow() {
        // Opens a new instance of this same activity with the follow page type, stacked above the
        // current one.
        Intent i = new Intent(getApplicationContext(), FootmarkActivity.class);
        i.putExtra("pageType", PAGE_TYPE_FOLLOW);
        startActivity(i);
    }

}
