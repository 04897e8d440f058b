/*
 * Trade-message screen: a generic toolbar with a back button, and a MessageFragment in
 * llGenericWrap.
 */
package com.norralin.mall.view.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.MessageFragment;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 交易消息页面，承载MessageFragment
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        ((TextView) findViewById(R.id.tvGenericSecondTopToolbar)).setText(R.string.message);
        findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added only on first creation; after recreation the fragment manager restores the
        // existing instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.llGenericWrap, new MessageFragment()).commit();
        }
    }

}
