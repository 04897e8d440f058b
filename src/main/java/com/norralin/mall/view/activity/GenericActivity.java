/*
 * Shows one fragment, chosen from an Action in the launching Intent, below a top bar whose title
 * also comes from the Intent. onCreate reads the title extra and hides the whole bar when it is
 * absent. The back icon closes the activity. The fragment is built by FragmentFactory and added
 * only on first creation.
 */
package com.norralin.mall.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.FragmentFactory;
import com.norralin.mall.model.Action;

import java.io.Serializable;

public class GenericActivity extends BaseActivity {

    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";
    public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        Intent intent = this.getIntent();
        View topBarView = this.findViewById(R.id.generic_second_top_bar);
        String titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
        TextView tvTitle = (TextView) topBarView.findViewById(R.id.tvGenericSecondTopToolbar);
        ImageView ivBack = (ImageView) topBarView.findViewById(R.id.ivGenericSecondTopToolbar);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null title hides the entire top bar, back icon included, rather than showing an empty
        // title.
        if (titleName != null) {
            tvTitle.setText(titleName);
        } else {
            topBarView.setVisibility(View.GONE);
        }
        Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);
        // If the extra is missing or is not an Action, no fragment is added and the container
        // stays empty.
        if (serial instanceof Action) {
            Action action = (Action) serial;
            // After recreation, such as rotation, the fragment manager restores the earlier
            // fragment, so adding one again would stack a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.llGenericWrap, FragmentFactory.createFragment(action)).commit();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
