/*
 * Shows the message list screen for one message category. initData takes the category from the
 * launching intent (NOTICE if absent), and initView sets the title to the category name plus the
 * "message" label. initView also makes the back icon close the screen and places a
 * MessageListFragment for that category in container_ll. initData has to run first, because
 * initView reads the category it sets.
 */
package com.norralin.mall.view.activity.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.MsgCategory;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 消息列表页面
 * 
 */
public class MessageListActivity extends BaseActivity {

    private MsgCategory category = MsgCategory.NOTICE;
    private MessageListFragment fragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The intent extra, when present, replaces the NOTICE default. The title and the fragment below both read
        // the value set here.
        MsgCategory extra = (MsgCategory) getIntent().getSerializableExtra("category");
        if (extra != null) {
            category = extra;
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ImageView backIV = (ImageView) findViewById(R.id.back_iv);
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText(category.getName(getApplicationContext()) + getResources().getString(R.string.message));
        backIV.setColorFilter(Color.parseColor("#FF313131"));
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the container already holds a MessageListFragment, as after the activity is
        // recreated, that instance is reused instead of stacking a second one. The category is
        // applied to it again either way.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.container_ll);
        fragment = existing instanceof MessageListFragment ? (MessageListFragment) existing : new MessageListFragment();
        fragment.setCategory(category);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding only when not attached keeps a reused fragment from being added twice; show runs
        // in both cases.
        if (!fragment.isAdded()) {
            transaction.add(R.id.container_ll, fragment);
        }
        transaction.show(fragment);
        // Commits even if the activity state has already been saved, so the transaction can be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
