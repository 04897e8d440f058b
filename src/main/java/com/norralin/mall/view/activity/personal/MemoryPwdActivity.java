/*
 * Drives a password-reset screen that starts with both action buttons disabled and lets a
 * TextWatcher on the account field turn them on or off. The activity itself is the click listener
 * for the back image, the code button and the complete button, and onClick routes on view id. The
 * code button checks the trimmed account text with VerificationCodeCreate.checkMobli and shows a
 * toast when the check fails. The complete button checks that the code field is non-empty and six
 * characters long, and shows a toast for each failing case.
 */
package com.norralin.mall.view.activity.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norralin.mall.R;
import com.norralin.mall.util.VerificationCodeCreate;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

public class MemoryPwdActivity extends BaseActivity implements OnClickListener{
    private ImageView img_back;
    private EditText et_account,et_code,et_new_pad,et_new_pad1;
    private Button btn_code,btn_complete;
    private VerificationCodeCreate verificationCodeCreate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.memory_password);
        setView();
    }
    private void setView(){
        img_back=(ImageView) findViewById(R.id.img_back);
        et_account=(EditText) findViewById(R.id.et_account);
        et_code=(EditText) findViewById(R.id.et_code);
        et_new_pad=(EditText) findViewById(R.id.et_new_pad);
        et_new_pad1=(EditText) findViewById(R.id.et_new_pad1);
        btn_complete=(Button) findViewById(R.id.btn_complete);
        btn_code=(Button) findViewById(R.id.btn_code);
        img_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling has to come after it or the
        // button would start enabled.
        btn_code.setClickable(false);
        btn_complete.setOnClickListener(this);
        btn_complete.setClickable(false);
        et_account.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // buttons are enabled only once a full 11-digit number is entered
                if (s.length()==11) {
                    btn_code.setBackgroundResource(R.drawable.code_bg);
                    btn_code.setClickable(true);
                    // Only the code button swaps its background; the complete button changes
                    // clickability without any visual change.
                    btn_complete.setClickable(true);
                }else{
                    btn_code.setBackgroundResource(R.drawable.code_default_bg);
                    btn_code.setClickable(false);
                    btn_complete.setClickable(false);
                }
                
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_back:
            finish();
            break;
        case R.id.btn_code:
            // The watcher gates on untrimmed length but this check trims, so " 1380000000" passes
            // the length gate yet is checked as a ten-character number.
            verificationCodeCreate=new VerificationCodeCreate();
            if (!verificationCodeCreate.checkMobli(et_account.getText().toString().trim())) {
                ToastManager.showLong(MemoryPwdActivity.this, getResources().getString(R.string.ismobli));

            }
            break;
        case R.id.btn_complete:
            // Order of checks: empty text gives the isnullcode toast, and a non-empty code of the
            // wrong length (e.g. "12345") gives the isformat toast; the text is not trimmed, so
            // "12345 " counts as six.
            if (!TextUtils.isEmpty(et_code.getText().toString())) {
                if (et_code.getText().toString().length()==6) {
                    
                }else{
                    ToastManager.showLong(MemoryPwdActivity.this, getResources().getString(R.string.isformat));

                }
            }else{
                ToastManager.showLong(MemoryPwdActivity.this, getResources().getString(R.string.isnullcode));

            }
            
            break;

        default:
            break;
        }
        
    }
}
