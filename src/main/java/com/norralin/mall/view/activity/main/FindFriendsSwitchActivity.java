/*
 * Shows a prompt about finding friends with three exits: a find button, a skip image and the back
 * key. Every exit stores true through SPManager.saveFindFriendsSwitch and finishes. Only the find
 * button opens another screen, choosing FindFriendActivity when BaseNetController.USER_LOGIN is
 * set and LoginActivity otherwise.
 */
package com.norralin.mall.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.personal.FindFriendActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;

public class FindFriendsSwitchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends_switch);
        Button btnFind = (Button) findViewById(R.id.btnFindFriendSwitchFind);

        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPManager.saveFindFriendsSwitch(FindFriendsSwitchActivity.this,true);
                FindFriendsSwitchActivity.this.finish();

                if(BaseNetController.USER_LOGIN!=null){
                    startActivity(new Intent(FindFriendsSwitchActivity.this, FindFriendActivity.class));
                }else{
                    Intent intent = new Intent(FindFriendsSwitchActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });


        ImageView ivJump = (ImageView) findViewById(R.id.ivFindFriendsSwitchJump);
        ivJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPManager.saveFindFriendsSwitch(FindFriendsSwitchActivity.this,true);
                FindFriendsSwitchActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截返回键
            SPManager.saveFindFriendsSwitch(this,true);
            finish();
        }
        // The back key is not consumed here, so the superclass's default back handling still runs
        // after the flag is saved.
        return super.onKeyDown(keyCode, event);
    }
}
