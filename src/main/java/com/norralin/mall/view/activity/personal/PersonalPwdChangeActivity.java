/*
 * Lets a signed-in user set or change the login password in two ways. The submit-button path
 * checks the old, new and confirmation fields. It then posts them DES-encrypted through an
 * AsyncWeakTask behind a cancellable progress dialog. On a parsed reply it stores the new password
 * with SPManager, broadcasts a refresh, sets a result and finishes. The click handler drives a
 * separate code-based flow through SetPwdTask: request a code, verify it, then submit the new
 * password, with the code type kept in step with the verification label and a two-minute countdown
 * on the get-code link.
 */
package com.norralin.mall.view.activity.personal;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.PersonalInfoFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.task.SetPwdTask;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.customview.ProgressDialogManager;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPwdChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the inflated layout; it is handed to SetPwdTask and used to look up the password
     * fields in the set-password step.
     */
    private View view;
    private TextView getCodeTextView; // 获取验证码

    private EditText inputCodeEditText; // 输入验证码

    private Button button; // 下一步按钮

    private LinearLayout changePwdLinearLayout; // 返回到输入验证码页面

    /**
     * Countdown on the get-code link, created by startCountdown; kept so that switching the
     * verification method can cancel it and make the link usable again.
     */
    private CommonUtils.TimeCount time;

    private LinearLayout setPwdLinearLayout; // 设置登陆密码页面

    private TextView bindDescTextView; // 绑定文本描述

    private RelativeLayout titleRelativeLayout; // 标题布局

    private TextView verificationTextView; // 验证方式

    /**
     * Read from the REQUEST_CODE extra, default 0; 5 chooses change-password wording and
     * CHANGE_PASSWORD, any other value chooses set-password wording and SET_PASSWORD.
     */
    private int request_code = 0;

    /**
     * Last verification code entered at the CHECK_CODE step; it is sent again with the new
     * password in the later step, so it stays null if that step never ran.
     */
    private String code;

    /**
     * Paired with the verification label: "2" while the label offers email (phone mode, the
     * default) and "3" after switching to email; only the password step reads this field, while
     * the code steps check the label text instead.
     */
    private String codeType = "2";

    private TextView tv_user_set_pwd;  //重置登陆密码/设置登陆密码

    public static final String SET_PASSWORD = "SET_PASSWORD"; // 设置登陆密码

    public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD"; // 修改登陆密码

    public static final String GET_CODE = "GET_CODE"; // 获取验证码

    public static final String AUTH_CODE = "AUTH_CODE"; // 验证验证码

    /**
     * Held so onDestroy can cancel the request if the screen closes while it is running.
     */
    private AsyncWeakTask<Object, Integer, Object> mPwdRsetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which takes the set-password branch below.
        request_code = getIntent().getIntExtra("REQUEST_CODE", 0);
        view = LayoutInflater.from(this).inflate(R.layout.activity_pwd_change, null);
        setContentView(view);

        // 获取验证码
        getCodeTextView = (TextView) findViewById(R.id.tv_set_login_author_code);
        CommonUtils.addUnderline(getCodeTextView);
        getCodeTextView.setOnClickListener(this);

        // 验证码
        inputCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);

        // 下一步按钮
        button = (Button) findViewById(R.id.btn_next_step_set_pwd);
        button.setOnClickListener(this);

        // 返回到输入验证码页面
        changePwdLinearLayout = (LinearLayout) findViewById(R.id.ll_change_pwd);

        // 设置登陆密码页面
        setPwdLinearLayout = (LinearLayout) findViewById(R.id.ll_set_pwd);

        // 标题
        titleRelativeLayout = (RelativeLayout) findViewById(R.id.rl_title);

        //topbar标题
        TextView title = (TextView) findViewById(R.id.tvPersonalPwdTitle);
        ImageView topBack = (ImageView) findViewById(R.id.ivPersonalPwdBack);

        // 首次绑定的手机描述
        bindDescTextView = (TextView) findViewById(R.id.tv_bind_desc);
        // Shows the bound phone number in the description when the logged-in user has one; both
        // branches below repeat this.
        if (BaseNetController.USER_LOGIN.getMobileNumber() != null && !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
            CommonUtils.bindMobileNumber(bindDescTextView, BaseNetController.USER_LOGIN.getMobileNumber());
        }

        // 验证方式
        verificationTextView = (TextView) findViewById(R.id.tv_author_email);
        CommonUtils.addUnderline(verificationTextView);
        verificationTextView.setOnClickListener(this);

        //重置登陆密码/设置登陆密码
        tv_user_set_pwd = (TextView) findViewById(R.id.tv_second_name);
        findViewById(R.id.iv_second).setBackgroundResource(R.drawable.user_input_verify_code_gray);

        // Both branches hide the code-entry panel and show the password panel; they differ only in
        // title text, how the support link gets its underline and, later, which SetPwdTask mode is
        // sent.
        if (request_code == 5) {
            changePwdLinearLayout.setVisibility(View.GONE);
            setPwdLinearLayout.setVisibility(View.VISIBLE);
            titleRelativeLayout.setBackgroundColor(Color.WHITE);

            title.setText("修改登录密码");
            tv_user_set_pwd.setText("修改登录密码");
            title.setTextColor(Color.parseColor("#000000"));
            topBack.setBackgroundResource(R.drawable.back_image);

            if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
                CommonUtils.bindMobileNumber(bindDescTextView, BaseNetController.USER_LOGIN.getMobileNumber());
            }


            TextView tvContactKefu = (TextView) findViewById(R.id.tv_contact_kefu);
            tvContactKefu.setOnClickListener(this);
            CommonUtils.addUnderline(tvContactKefu);
            tvContactKefu.setOnClickListener(this);
        } else {
            changePwdLinearLayout.setVisibility(View.GONE);
            setPwdLinearLayout.setVisibility(View.VISIBLE);
            titleRelativeLayout.setBackgroundColor(Color.WHITE);

            title.setText("设置登录密码");
            tv_user_set_pwd.setText("设置登录密码");
            title.setTextColor(Color.parseColor("#000000"));
            topBack.setBackgroundResource(R.drawable.back_image);

            if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
                CommonUtils.bindMobileNumber(bindDescTextView, BaseNetController.USER_LOGIN.getMobileNumber());
            }

            TextView tvContactKefu = (TextView) findViewById(R.id.tv_contact_kefu);
            tvContactKefu.setOnClickListener(this);
            tvContactKefu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvContactKefu.getPaint().setAntiAlias(true);
            tvContactKefu.setOnClickListener(this);
        }

        ImageView ivBack = (ImageView) findViewById(R.id.ivPersonalPwdBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These three fields belong to the old/new/confirm form, whose submit path runs its own
        // network request separate from SetPwdTask.
        final EditText edtOld = (EditText) findViewById(R.id.edtPersonalPwdOld);
        final EditText edtNew = (EditText) findViewById(R.id.edtPersonalPwdNew);
        final EditText edtNewConfirm = (EditText) findViewById(R.id.edtPersonalPwdNewConfirm);
        Button btnSubmit = (Button) findViewById(R.id.btnPersonalPwdSubmit);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查输入的合法性
                final String oldStr = edtOld.getText() + "";
                final String newStr = edtNew.getText() + "";
                String newConfirStr = edtNewConfirm.getText() + "";

                // Checks run in order and stop at the first failure: any empty field, then either
                // new entry shorter than 8 characters, then a mismatch. E.g. new "abcd1234" with
                // confirm "abcd1235" passes the length check (8 each) and fails on the mismatch.
                if (TextUtils.isEmpty(oldStr)) {
                    ToastManager.showLong(PersonalPwdChangeActivity.this, R.string.personal_info_pwd_empty);
                } else if (TextUtils.isEmpty(newStr)) {
                    ToastManager.showLong(PersonalPwdChangeActivity.this, R.string.personal_info_pwd_empty);
                } else if (TextUtils.isEmpty(newConfirStr)) {
                    ToastManager.showLong(PersonalPwdChangeActivity.this, R.string.personal_info_pwd_empty);
                } else if ((!TextUtils.isEmpty(newStr) && newStr.length() < 8) || (!TextUtils.isEmpty(newConfirStr) && newConfirStr.length() < 8)) {
                    ToastManager.showLong(PersonalPwdChangeActivity.this, R.string.pwd_len);
                } else if (!TextUtils.isEmpty(newStr) && !TextUtils.isEmpty(newConfirStr) && !newStr.equals(newConfirStr)) {
                    ToastManager.showLong(PersonalPwdChangeActivity.this, R.string.personal_info_pwd_confirm_second_error);
                } else {
                    //发送请求
                    mPwdRsetTask =
                            new AsyncWeakTask<Object, Integer, Object>() {
                                // pDialog and isCancelled belong to each task instance;
                                // isCancelled becomes true once the dialog is dismissed while its
                                // listener is attached.
                                ProgressDialog pDialog = null;
                                boolean isCancelled = false;

                                @Override
                                protected void onPreExecute(Object[] objs) {
                                    super.onPreExecute(objs);
                                    pDialog =
                                            ProgressDialogManager
                                                    .showBeforeLoadingDialog(PersonalPwdChangeActivity.this,
                                                            R.string.personal_info_dialog_head_upload_title,
                                                            R.string.personal_info_dialog_pwd_reseting,
                                                            true, true);
                                    // The dialog is shown with both flags true, and any dismissal
                                    // with this listener still attached marks the task cancelled,
                                    // so later callbacks skip the UI work.
                                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            isCancelled = true;
                                        }
                                    });
                                }

                                @Override
                                protected Object doInBackgroundImpl(Object... params) throws Exception {
                                    // Both passwords are DES-encrypted through BaseNetController
                                    // before sending, alongside the logged-in mobile number.
                                    Map<String, String> requestParams = new HashMap<>();
                                    requestParams.put("mobileNumber", BaseNetController.USER_LOGIN.getMobileNumber());
                                    requestParams.put("oldPassword", BaseNetController.DesEncryptPwd(oldStr));
                                    requestParams.put("newPassword", BaseNetController.DesEncryptPwd(newStr));
                                    return BaseNetController.request("https://www.store.example/user/account/modify/password", "POST", null, requestParams);
                                }

                                @Override
                                protected void onPostExecute(Object[] objs, Object result) {
                                    // When the user dismissed the dialog but a reply still
                                    // arrived, the new encrypted password is stored anyway, so
                                    // saved credentials follow the server change, but no toast,
                                    // broadcast or finish happens.
                                    if (isCancelled && result != null) {
                                        //重新保存密码，刷新密码
                                        SPManager.savePwdAndAccount(
                                                PersonalPwdChangeActivity.this,
                                                BaseNetController.DesEncryptPwd(newStr)
                                                , BaseNetController.USER_LOGIN.getMobileNumber(),
                                                BaseNetController.USER_LOGIN.getSource());
                                    }
                                    if (!isCancelled) {
                                        // The listener is removed first so this programmatic
                                        // dismiss does not set isCancelled.
                                        pDialog.setOnDismissListener(null);
                                        pDialog.dismiss();
                                        if (result != null) {
                                            String rsp = result + "";
                                            JSONObject json = null;
                                            try {
                                                // Saving, toast, broadcast and finish run only after
                                                // the reply parses as JSON. getString("resMsg")
                                                // throws if the key is missing, which skips the
                                                // toast, broadcast and finish after the password is
                                                // already saved. A JSONException is only printed,
                                                // and the screen stays open.
                                                json = new JSONObject(rsp);
                                                //重新保存密码，刷新密码
                                                SPManager.savePwdAndAccount(
                                                        PersonalPwdChangeActivity.this,
                                                        BaseNetController.DesEncryptPwd(newStr)
                                                        , BaseNetController.USER_LOGIN.getMobileNumber(),
                                                        BaseNetController.USER_LOGIN.getSource());
                                                ToastManager
                                                        .showLong(
                                                                PersonalPwdChangeActivity.this, json.getString("resMsg"));

                                                //发送广播，通知PersonalInfoFragment
                                                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(PersonalPwdChangeActivity.this);
                                                // A local broadcast with action
                                                // "PersonalInfoFragment" tells receivers in this
                                                // process that the password changed.
                                                Intent intent = new Intent("PersonalInfoFragment");
                                                lbm.sendBroadcast(intent);
                                                //设置activity的result并关闭本页面
                                                setResult(AccountSecurityFragment.CHANGE_PWD, PersonalPwdChangeActivity.this.getIntent());

                                                finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }


                                @Override
                                protected void onException(Object[] objs, Exception e) {
                                    LogManager
                                            .logE(PersonalInfoFragment.class, "reset pwd failed", e);
                                    // If the user dismissed the dialog, the failure is only
                                    // logged.
                                    if (!isCancelled) {
                                        pDialog.setOnDismissListener(null);
                                        pDialog.dismiss();
                                        if (e instanceof CodeException) {
                                            CodeException codeE = (CodeException) e;
                                            String code = codeE.getCode();
                                            // Codes "-1" and "-9" show the server's detail
                                            // message; any other CodeException code, or any other
                                            // exception, shows the generic reset-failed text.
                                            if ("-1".equals(code) || "-9".equals(code)) {
                                                ToastManager
                                                        .showLong(
                                                                PersonalPwdChangeActivity.this, codeE.getDetailMessage());
                                            } else {
                                                ToastManager
                                                        .showLong(
                                                                PersonalPwdChangeActivity.this,
                                                                R.string.personal_info_dialog_pwd_reset_failed);
                                            }
                                        } else {
                                            ToastManager
                                                    .showLong(
                                                            PersonalPwdChangeActivity.this,
                                                            R.string.personal_info_dialog_pwd_reset_failed);
                                        }

                                    }
                                }
                            };
                    // The empty-string argument is unused here; the request uses only values
                    // captured from the form.
                    mPwdRsetTask.execute("");
                }
            }
        });

        //输入验证码的空监听
        inputCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next-step button is enabled only while the trimmed code is non-empty, so
                // input of only spaces, such as "  ", keeps it disabled.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    button.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
                    button.setEnabled(true);
                } else {
                    button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    button.setEnabled(false);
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with interruption allowed and drops the reference once the screen is destroyed.
        if (mPwdRsetTask != null) {
            mPwdRsetTask.cancel(true);
            mPwdRsetTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.tv_set_login_author_code:
                // 获取验证码
                if (verificationTextView.getText().toString().trim().equals("通过邮箱验证")) {
                    SetPwdTask setPwdTask = new SetPwdTask(this, "2", this.view, GET_CODE, this);
                    setPwdTask.execute();
                } else {
                    SetPwdTask setPwdTask = new SetPwdTask(this, "3", this.view, GET_CODE, this);
                    setPwdTask.execute();
                }
                break;
            // 下一步
            case R.id.btn_next_step_set_pwd:
                // The button tag selects the step: "CHECK_CODE" verifies the entered code, and any
                // other tag submits the new password.
                if (button.getTag().toString().trim().equals("CHECK_CODE")) {
                    // Stored in the field so the password step can send it along with the new
                    // password.
                    code = inputCodeEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastManager.showShort(this, "验证码不能为空");
                    } else {
                        if (verificationTextView.getText().toString().trim().equals("通过邮箱验证")) {
                            SetPwdTask setPwdTask = new SetPwdTask(this, "2", this.view, AUTH_CODE, code);
                            setPwdTask.execute();
                        } else {
                            SetPwdTask setPwdTask = new SetPwdTask(this, "3", this.view, AUTH_CODE, code);
                            setPwdTask.execute();
                        }
                    }
                } else {
                    // 设置密码
                    EditText passwordEditText = (EditText) this.view.findViewById(R.id.et_input_login_pwd);
                    String password = passwordEditText.getText().toString().trim();
                    EditText confirmPasswordEditText = (EditText) this.view.findViewById(R.id.et_input_confirm_login_pwd);
                    String confirmPassword = confirmPasswordEditText.getText().toString().trim();

                    // Both trimmed entries must be non-empty and equal; unlike the form above,
                    // this path checks no minimum length.
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {

                        if (!password.equals(confirmPassword)) {
                            ToastManager.showShort(this, "两次密码输入不一致");
                        } else {
                            // codeType here reflects the last switch of verification method made
                            // through the label.
                            if (request_code == 5) {
                                SetPwdTask setPwdTask = new SetPwdTask(this, this.codeType, CHANGE_PASSWORD, this, password, code);
                                setPwdTask.execute();
                            } else {
                                SetPwdTask setPwdTask = new SetPwdTask(this, this.codeType, SET_PASSWORD, this, password, code);
                                setPwdTask.execute();
                            }
                        }
                    } else {
                        ToastManager.showShort(this, "密码不能为空");
                    }
                }
                break;

            // 验证方式
            case R.id.tv_author_email:
                // Switching to email needs a bound email; without one, a toast asks the user to
                // bind one and nothing changes. Either switch cancels a running countdown, makes
                // the get-code link clickable with its initial text, flips the label, updates the
                // description and sets codeType to match.
                if (verificationTextView.getText().toString().trim().equals("通过邮箱验证")) {
                    // 设置验证码按钮的状态
                    if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())) {
                        if (this.time != null) {
                            this.time.cancel();
                        }
                        getCodeTextView.setClickable(true);
                        getCodeTextView.setText("点击获取验证码");
                        getCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
                        verificationTextView.setText("通过手机验证");
                        CommonUtils.bindEmail(this.bindDescTextView, BaseNetController.USER_LOGIN.getEmail());
                        this.codeType = "3";
                    } else {
                        ToastManager.showShort(this, "请先去绑定邮箱");
                    }
                } else {
                    if (this.time != null) {
                        this.time.cancel();
                    }
                    getCodeTextView.setClickable(true);
                    getCodeTextView.setText("点击获取验证码");
                    verificationTextView.setText("通过邮箱验证");
                    getCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
                    CommonUtils.bindMobileNumber(this.bindDescTextView, BaseNetController.USER_LOGIN.getMobileNumber());
                    this.codeType = "2";
                }
                break;

            // 联系客服
            case R.id.tv_contact_kefu:
                // Opens the customer-service contact dialog.
                DialogUtils.getInstance(this).showDialogContact(this);

                break;
        }

    }

    /**
     * 开始倒计时
     *
     */
    public void startCountdown() {
        // 120000 ms total with 1000 ms ticks gives 120 one-second steps, two minutes, shown on the
        // get-code link.
        time =
                new CommonUtils.TimeCount(120000, 1000, getCodeTextView, "#c9c9c9", "#ff4e00",
                        null);
        time.start();
    }

}
