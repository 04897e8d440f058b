/*
 * Store product list screen. It copies the "TYPE", "STORE_ID" and "secondName" extras into a
 * toolbar title and an Action, and puts a SecondTabFragment into llGenericWrap with that Action.
 */
package com.norralin.mall.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.SecondTabFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 门店商品列表：TYPE为3时是店铺商品，4是自营商品，5是指定商品（STORE_ID为商品id）
 */
public class ShopListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        // All setup values come from the launching Intent's string extras.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tvGenericSecondTopToolbar)).setText(intent.getStringExtra("secondName"));
        findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built only on first creation; after recreation the restored fragment already carries its
        // Action.
        if (savedInstanceState == null) {
            // SecondTabLoader取店铺id用secondId，取商品id用thirdId
            Action action = new Action();
            // TYPE is forwarded unchanged and decides how the fragment reads the ids below.
            action.setType(intent.getStringExtra("TYPE"));
            // Category type is always "0" for this screen.
            action.setCategoryType("0");
            action.setSecondId(intent.getStringExtra("STORE_ID"));
            action.setThirdId(intent.getStringExtra("STORE_ID"));
            SecondTabFragment fragment = new SecondTabFragment();
            // The Action is passed to the fragment before the fragment is added.
            fragment.setSerializable(action);
            getSupportFragmentManager().beginTransaction().add(R.id.llGenericWrap, fragment).commit();
        }
    }

}
