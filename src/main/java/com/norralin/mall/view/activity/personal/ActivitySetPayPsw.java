/*
 * Runs a two-step pay-password screen: the user first proves identity with a code sent by SMS or
 * email, then enters the new password twice. The intent's "method" extra (SET, FORGET or CHANGE)
 * picks the step label. Together with validationWay, it also picks the numeric code passed to each
 * SetPayPswCodeTask. One next-step button serves both steps and dispatches on its view tag:
 * VALIDATE_CODE checks the entered code, and once showSetPswView retags it PAY_PSW_SET it submits
 * the passwords through SetPayPswTask. The countdown in time is shared; the channel toggle, start
 * and onDestroy cancel it before replacing or leaving it.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.SetPayPswCodeTask;
import com.norralin.mall.task.SetPayPswTask;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class ActivitySetPayPsw extends BaseActivity implements View.OnClickListener {
    private ImageView backImageView;
    private TextView getSetPayPswVerifyCodeTextView;
    /**
     * Channel for the verification code, either "mobile" or "email". The email link flips it,
     * startCountdownEmail forces it to "email", and it is read whenever a code task is built.
     */
    private String validationWay = "mobile";
    private TextView promptTextView;
    private Context mContext;
    private TextView userSetPayPswTextView;
    private ImageView userSetPayPswImageView;
    private LinearLayout payPswLinearLayout;
    private EditText payPswEditText;
    /**
     * Mode string handed to SetPayPswCodeTask when asking for a new code to be sent.
     */
    public final static String GET_CODE = "GET_CODE";
    /**
     * Mode string for checking an entered code. It is also the value the next-step button's tag
     * must equal for onClick to run that check.
     */
    public final static String VALIDATE_CODE = "VALIDATE_CODE";
    private EditText repPayPswEditText;
    /**
     * Countdown on the code link. It is null until a countdown first starts and is replaced with a
     * new object each time, never restarted.
     */
    private CommonUtils.TimeCount time;
    private ImageView deletePayPswImageView;
    private ImageView confimrPayPswImageView;
    /**
     * Read from the intent and compared against SET, FORGET and CHANGE to choose the step label
     * and the request code.
     */
    private String payPswMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_psw);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels any running countdown before teardown, since the timer was given the code link
        // view.
        if (time != null)
            time.cancel();
        super.onDestroy();
    }


    private void initView() {
        payPswMethod = getIntent().getStringExtra("method");//获取支付密码的方式--忘记，设置，修改

        mContext = this;
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("设置支付密码");

        // A non-empty "title" extra overrides the default heading set just above.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            titleTextView.setText(getIntent().getStringExtra("title"));

        userSetPayPswImageView = (ImageView) findViewById(R.id.iv_second);
        userSetPayPswImageView.setBackgroundResource(R.drawable.user_input_verify_code_gray);
        userSetPayPswTextView = (TextView) findViewById(R.id.tv_second_name);

        // Names the second step after the flow being run.
        if (payPswMethod.equals("SET")) {
            userSetPayPswTextView.setText("设置支付密码");
        } else if (payPswMethod.equals("FORGET")) {
            userSetPayPswTextView.setText("忘记支付密码");
        } else if (payPswMethod.equals("CHANGE")) {
            userSetPayPswTextView.setText("修改支付密码");
        }

        backImageView = (ImageView) findViewById(R.id.img_back);
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        promptTextView = (TextView) findViewById(R.id.tv_prompt);
        // Masks the bound number to its first three and last four characters, e.g. 12345678901
        // becomes 123****8901.
        int phoneNumLen = BaseNetController.USER_LOGIN.getMobileNumber().length();
        promptTextView.setText("绑定手机号: "
                + BaseNetController.USER_LOGIN.getMobileNumber().substring(0, 3)
                + "****"
                + BaseNetController.USER_LOGIN.getMobileNumber().substring(phoneNumLen - 4, phoneNumLen));

        TextView contactKefuTextView = (TextView) findViewById(R.id.tv_contact_kefu);

        CommonUtils.addUnderline(contactKefuTextView);
        // Handled by the shared onClick, which opens the contact dialog.
        contactKefuTextView.setOnClickListener(this);


        final TextView authorEmailTextView = (TextView) findViewById(R.id.tv_author_email);

        CommonUtils.addUnderline(authorEmailTextView);
        authorEmailTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The link toggles between channels, and both branches set its text to name the
                // other channel. Going from email back to mobile resets the code link to its
                // clickable orange state and shows the masked phone.
                if (validationWay.equals("email")) {
                    if (time != null)
                        time.cancel();
                    authorEmailTextView.setText("通过邮箱验证");
                    getSetPayPswVerifyCodeTextView.setClickable(true);
                    getSetPayPswVerifyCodeTextView.setText("点击获取验证码");
                    getSetPayPswVerifyCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
                    CommonUtils.addUnderline(getSetPayPswVerifyCodeTextView);
                    validationWay = "mobile";
                    CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
                } else if (validationWay.equals("mobile")) {
                    // Switching to email needs a bound address. Without one a toast is shown and
                    // validationWay stays "mobile".
                    if (BaseNetController.USER_LOGIN.getEmail() != null && !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())) {
                        // Cancelling the running countdown lets a code be requested on the new
                        // channel at once instead of waiting out the old timer.
                        if (time != null)
                            time.cancel();
                        getSetPayPswVerifyCodeTextView.setClickable(true);
                        getSetPayPswVerifyCodeTextView.setText("点击获取验证码");
                        getSetPayPswVerifyCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
                        CommonUtils.addUnderline(getSetPayPswVerifyCodeTextView);
                        authorEmailTextView.setText("通过手机验证");
                        validationWay = "email";
                        CommonUtils.bindEmail(promptTextView, BaseNetController.USER_LOGIN.getEmail());
                    } else {
                        ToastManager.showShort(mContext, "请先去绑定邮箱");
                    }
                }
            }
        });

        final Button nextStepChangeMobileButton = (Button) findViewById(R.id.btn_next_step_set_pay_psw);
        final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);

        nextStepChangeMobileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        final ImageView iv_delete_auth_code = (ImageView) findViewById(R.id.iv_delete_auth_code);
        inputAuthCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank code enables the next-step button; blank input greys and disables
                // it again.
                if (s.toString().trim().length() > 0) {
                    iv_delete_auth_code.setVisibility(View.VISIBLE);
                    nextStepChangeMobileButton.setBackgroundResource(R.drawable.login_button_bg);
                    nextStepChangeMobileButton.setEnabled(true);
                } else {
                    iv_delete_auth_code.setVisibility(View.GONE);
                    nextStepChangeMobileButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    nextStepChangeMobileButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_delete_auth_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text also fires the watcher above, which hides this icon and
                // disables the button; the two lines after it give the same button state directly.
                inputAuthCodeEditText.setText("");
                nextStepChangeMobileButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                nextStepChangeMobileButton.setEnabled(false);

            }
        });
        getSetPayPswVerifyCodeTextView = (TextView) findViewById(R.id.tv_set_pay_psw_author_code);
        CommonUtils.addUnderline(getSetPayPswVerifyCodeTextView);
        getSetPayPswVerifyCodeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Request codes are 13, 15 and 17 for mobile and 14, 16 and 18 for email, for SET,
                // FORGET and CHANGE respectively. The last argument is null because no code is
                // being checked yet.
                SetPayPswCodeTask setPayPswCodeTask = null;
                if (validationWay.equals("mobile")) {
                    if (payPswMethod.equals("SET")) {
                        setPayPswCodeTask = new SetPayPswCodeTask(mContext, "13", GET_CODE, ActivitySetPayPsw.this, null);
                    } else if (payPswMethod.equals("FORGET")) {
                        setPayPswCodeTask = new SetPayPswCodeTask(mContext, "15", GET_CODE, ActivitySetPayPsw.this, null);
                    } else if (payPswMethod.equals("CHANGE")) {
                        setPayPswCodeTask = new SetPayPswCodeTask(mContext, "17", GET_CODE, ActivitySetPayPsw.this, null);
                    }
                    setPayPswCodeTask.execute();
                } else if (validationWay.equals("email")) {
                    if (payPswMethod.equals("SET")) {
                        setPayPswCodeTask = new SetPayPswCodeTask(mContext, "14", GET_CODE, ActivitySetPayPsw.this, null);
                    } else if (payPswMethod.equals("FORGET")) {
                        setPayPswCodeTask = new SetPayPswCodeTask(mContext, "16", GET_CODE, ActivitySetPayPsw.this, null);
                    } else if (payPswMethod.equals("CHANGE")) {
                        setPayPswCodeTask = new SetPayPswCodeTask(mContext, "18", GET_CODE, ActivitySetPayPsw.this, null);
                    }
                    setPayPswCodeTask.execute();
                }
            }
        });


        payPswLinearLayout = (LinearLayout) findViewById(R.id.ll_pay_psw);
        // The password step stays hidden until showSetPswView reveals it.
        payPswLinearLayout.setVisibility(View.GONE);

        // Replaces the listener set earlier on the same button, so its clicks go to onClick below
        // and are routed by the button's tag.
        findViewById(R.id.btn_next_step_set_pay_psw).setOnClickListener(this);
        payPswEditText = (EditText) findViewById(R.id.et_input_pay_psw);
        deletePayPswImageView = (ImageView) findViewById(R.id.iv_delete_pay_psw);
        deletePayPswImageView.setOnClickListener(this);

        payPswEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // repPayPswEditText is assigned further down in initView, but this watcher only
                // reads it when text changes, after initView has finished. The button is enabled
                // only when both fields hold non-blank text, and blanking either one disables it.
                if (s.toString().trim().length() > 0) {
                    deletePayPswImageView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(repPayPswEditText.getText().toString().trim())) {
                        nextStepChangeMobileButton.setBackgroundResource(R.drawable.login_button_bg);
                        nextStepChangeMobileButton.setEnabled(true);
                    }
                } else {
                    nextStepChangeMobileButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    nextStepChangeMobileButton.setEnabled(false);
                    deletePayPswImageView.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        payPswEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocuse) {
                // The clear icon shows only while the field is focused and non-empty.
                if (isFocuse && payPswEditText.getText().toString().trim().length() > 0) {
                    deletePayPswImageView.setVisibility(View.VISIBLE);
                } else {
                    deletePayPswImageView.setVisibility(View.GONE);
                }
            }
        });

        repPayPswEditText = (EditText) findViewById(R.id.et_input_confimr_pay_psw);
        confimrPayPswImageView = (ImageView) findViewById(R.id.iv_delete_confimr_pay_psw);
        confimrPayPswImageView.setOnClickListener(this);
        repPayPswEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    confimrPayPswImageView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(payPswEditText.getText().toString().trim())) {
                        nextStepChangeMobileButton.setBackgroundResource(R.drawable.login_button_bg);
                        nextStepChangeMobileButton.setEnabled(true);
                    }
                } else {
                    confimrPayPswImageView.setVisibility(View.GONE);
                    nextStepChangeMobileButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    nextStepChangeMobileButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        repPayPswEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocuse) {
                // Same rule as the first password field: the icon shows only while focused and
                // non-empty.
                if (isFocuse && repPayPswEditText.getText().toString().trim().length() > 0) {
                    confimrPayPswImageView.setVisibility(View.VISIBLE);
                } else {
                    confimrPayPswImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Back finishes the activity; the event is still passed to super afterward.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_kefu:
                DialogUtils.getInstance(mContext).showDialogContact(this);
                break;
            case R.id.iv_delete_pay_psw:
                payPswEditText.setText("");
                break;
            case R.id.iv_delete_confimr_pay_psw:
                repPayPswEditText.setText("");
                break;
            case R.id.btn_next_step_set_pay_psw:
                // The tag decides which step the button acts on. VALIDATE_CODE sends the typed
                // code for checking with the same request codes as the code link. PAY_PSW_SET, set
                // by showSetPswView, submits the passwords.
                Object tagButton = findViewById(R.id.btn_next_step_set_pay_psw).getTag();
                if (!TextUtils.isEmpty(tagButton.toString()) && tagButton.toString().equals(VALIDATE_CODE)) {
                    SetPayPswCodeTask setPayPswCodeTask = null;
                    final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);
                    // The mobile branch trims the typed code, while the email branch sends it as
                    // typed.
                    if (validationWay.equals("mobile")) {
                        if (payPswMethod.equals("SET")) {
                            setPayPswCodeTask = new SetPayPswCodeTask(
                                    mContext, "13", VALIDATE_CODE, ActivitySetPayPsw.this, inputAuthCodeEditText.getText().toString().trim());
                        } else if (payPswMethod.equals("FORGET")) {
                            setPayPswCodeTask = new SetPayPswCodeTask(mContext, "15", VALIDATE_CODE, ActivitySetPayPsw.this, inputAuthCodeEditText.getText().toString().trim());
                        } else if (payPswMethod.equals("CHANGE")) {
                            setPayPswCodeTask = new SetPayPswCodeTask(mContext, "17", VALIDATE_CODE, ActivitySetPayPsw.this, inputAuthCodeEditText.getText().toString().trim());
                        }
                    } else if (validationWay.equals("email")) {
                        if (payPswMethod.equals("SET")) {
                            setPayPswCodeTask = new SetPayPswCodeTask(mContext, "14", VALIDATE_CODE, ActivitySetPayPsw.this, inputAuthCodeEditText.getText().toString());
                        } else if (payPswMethod.equals("FORGET")) {
                            setPayPswCodeTask = new SetPayPswCodeTask(mContext, "16", VALIDATE_CODE, ActivitySetPayPsw.this, inputAuthCodeEditText.getText().toString());
                        } else if (payPswMethod.equals("CHANGE")) {
                            setPayPswCodeTask = new SetPayPswCodeTask(mContext, "18", VALIDATE_CODE, ActivitySetPayPsw.this, inputAuthCodeEditText.getText().toString());
                        }
                    }

                    setPayPswCodeTask.execute();
                } else if (!TextUtils.isEmpty(tagButton.toString()) && tagButton.toString().equals("PAY_PSW_SET")) {
                    final EditText inputPayPswEditText = (EditText) findViewById(R.id.et_input_pay_psw);
                    final EditText inputRePayPswEditText = (EditText) findViewById(R.id.et_input_confimr_pay_psw);
                    // Both entries are trimmed, so whitespace-only input counts as empty and shows
                    // the toast below.
                    String newPwd = inputPayPswEditText.getText().toString().trim();
                    String rePwd = inputRePayPswEditText.getText().toString().trim();
                    if (!(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(rePwd))) {
                        Map<String, String> map = new HashMap<String, String>();
                        // Each password goes into the request map through
                        // BaseNetController.DesEncryptPwd under the keys newPwd and rePwd. The
                        // task also receives the trimmed plain newPwd.
                        map.put("newPwd", BaseNetController.DesEncryptPwd(newPwd));
                        map.put("rePwd", BaseNetController.DesEncryptPwd(rePwd));
                        SetPayPswTask setPayPswTask = new SetPayPswTask(mContext, this, newPwd);
                        setPayPswTask.execute(map);
                    } else {
                        ToastManager.showShort(mContext, "支付密码不能为空");
                    }
                }
                break;
        }
    }

    /**
     * 倒计时开始
     */
    public void startCountdownEmail() {
        // Shows the email on the prompt, pins validationWay to email and starts a fresh countdown
        // on the code link.
        CommonUtils.bindEmail(promptTextView, BaseNetController.USER_LOGIN.getEmail());
        validationWay = "email";
        // #c9c9c9 and #ff4e00 are handed to the timer; #ff4e00 is the same orange the code link is
        // reset to when the channel toggles.
        time = new CommonUtils.TimeCount(120000, 1000, getSetPayPswVerifyCodeTextView, "#c9c9c9", "#ff4e00", null);
        time.start();
    }

    /**
     * 倒计时开始
     */
    public void start() {
        // Mobile counterpart: shows the masked number, cancels any running countdown and starts a
        // new one. validationWay is left as it is.
        CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
        if (time != null)
            time.cancel();
        time = new CommonUtils.TimeCount(120000, 1000, getSetPayPswVerifyCodeTextView, "#c9c9c9", "#ff4e00", null);
        time.start();
    }


    /**
     * Moves to the password step. It highlights the second step in orange, retags the button,
     * greys and disables it until both password fields are filled, and swaps the code section for
     * the password fields.
     */
    public void showSetPswView() {
        payPswEditText.setHint("请设置6位数字支付密码");
        repPayPswEditText.setHint("请再次输入6位数字支付密码");

        userSetPayPswTextView.setTextColor(Color.parseColor("#ff4e00"));
        userSetPayPswImageView.setBackgroundResource(R.drawable.user_input_new_psw_orange);
        findViewById(R.id.iv_first_line).setBackgroundResource(R.drawable.user_dotted_line_orange);
        findViewById(R.id.iv_second_line).setBackgroundResource(R.drawable.user_dotted_line_orange);
        // From here on, onClick submits passwords instead of checking a code.
        findViewById(R.id.btn_next_step_set_pay_psw).setTag("PAY_PSW_SET");
        findViewById(R.id.btn_next_step_set_pay_psw).setBackgroundResource(R.drawable.button_cicle_corner_gray);
        findViewById(R.id.btn_next_step_set_pay_psw).setEnabled(false);
        payPswLinearLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_code).setVisibility(View.GONE);

    }


}
