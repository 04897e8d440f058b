/*
 * Hosts the message center. It sets the generic layout's toolbar title to the message string and
 * makes the back icon finish the activity, then places a MessageNewFragment in llGenericWrap.
 */
package com.norralin.mall.view.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.MessageNewFragment;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 消息中心页面，承载MessageNewFragment
 */
public class MessageNewActivity extends BaseActivity {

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
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.llGenericWrap, new MessageNewFragment()).commit();
        }
    }

}
