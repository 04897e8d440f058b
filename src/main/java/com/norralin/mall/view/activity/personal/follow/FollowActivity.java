/*
 * Screen for the personal-center follow list; it only sets the follow layout, and everything else
 * comes from BaseActivity and that layout.
 */
package com.norralin.mall.view.activity.personal.follow;

import android.os.Bundle;

import com.norralin.mall.R;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 个人中心－我的关注
 */
public class FollowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow);

    }

}
