/*
 * Walks a user through a three-step password reset on one screen: identify the account, verify a
 * code sent by phone or email, then set a new password. All three step layouts are inflated up
 * front and shown or hidden as the flow moves on, while a row of step icons and connecting lines
 * is recoloured by setBackground. Each step hands its input to a task object given this activity.
 * Public methods showVerifyView, setUserAccount, getCodeCountdown and verifyCodeSuccess advance
 * the flow or update the code prompt. State shared across steps (the phone number, the account
 * bean, the typed code and the phone/email mode) lives in fields so later steps can reuse what
 * earlier ones collected.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.task.FindPswMallTask;
import com.norralin.mall.task.ForgetPswGetAuthCodeTask;
import com.norralin.mall.task.ForgotPswVerifyCodeTask;
import com.norralin.mall.task.VerifyUserAccountTask;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.ProduceCode;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

/**
 * <p/>
 * 忘记密码界面
 */
public class ActivityForgotPassword extends BaseActivity implements View.OnClickListener{

    /**
     * Each stub stays referenced after inflation because ViewStub.setVisibility on an inflated
     * stub is applied to the inflated layout, so these fields act as show/hide handles for the
     * three steps.
     */
    private ViewStub forgotPasswordViewStub;
    private ViewStub passPhoneViewStub;
    private ViewStub findPswCommitViewStub;
    private Context mContext;
    private EditText inputTelForgotEditText;//输入手机号的控件
    private EditText inputNewPswEditText;
    private EditText inputNewPswConfirmEditText;
    /**
     * Current step, one of "INPUT_MOBILE", "AUTH_VERIFY" or "INPUT_NEW_PSW"; it is only read
     * through setBackground, so any other value leaves the step icons unchanged.
     */
    private String viewType="INPUT_MOBILE";
    /**
     * Code delivery mode, "MOBILE" or "EMAIL"; it picks the literal "4" or "5" passed to every
     * code-request, code-check and reset task, so all three steps must agree on it.
     */
    private String  getCodeWay="MOBILE";
    /**
     * Account bean set by showVerifyView or setUserAccount; the email toggle and getCodeCountdown
     * read its email and mobile number, so they rely on it being set first.
     */
    private UserLoginBean userInfo;
    public final static String GET_CODE="GET_CODE";
    public final static String VALIDATE_CODE="VALIDATE_CODE";

    private ImageView telImageView;
    private TextView teldescTextView;
    private ImageView userAuthImageView;
    private TextView userAuthTextView;
    private ImageView authPswImageView;
    private TextView authPswTextView;
    private ImageView lineLeftImageView;
    private ImageView lineSecondLeft;
    private ImageView lineRightImageView;
    private ImageView lineThirdImageView;
    private TextView authorEmailTextView;
    /**
     * Kept in a field so that switching mode, setUserAccount and onDestroy can cancel the
     * countdown started in getCodeCountdown.
     */
    private CommonUtils.TimeCount time;
    /**
     * Captured when step one's button is pressed and reused as the account identifier in the
     * step-two check and the final reset, even in email mode.
     */
    private String inputMobileNum;//输入的手机号码
    /**
     * Set from step two's input when that step's button is pressed, then sent again with the new
     * password in onClick.
     */
    private String authCode;

    private TextView authorCodeTextView;

    /**
     * Sets the layout before initFirstView, because every findViewById there needs the content
     * view to be in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mContext=this;
        initFirstView();
    }

    /**
     * Builds step one and inflates all three step layouts at once, so widgets of later steps can
     * already be found by id when initViewSecond and commitView look them up.
     */
    private void initFirstView() {
        telImageView= (ImageView) findViewById(R.id.iv_first);
        userAuthImageView= (ImageView) findViewById(R.id.iv_second);
        authPswImageView= (ImageView) findViewById(R.id.iv_third);
        teldescTextView=(TextView)findViewById(R.id.tv_first_name);
        userAuthTextView= (TextView) findViewById(R.id.tv_second_name);
        authPswTextView=(TextView)findViewById(R.id.tv_third_name);
        lineLeftImageView=(ImageView)findViewById(R.id.iv_first_line);
        lineSecondLeft=(ImageView)findViewById(R.id.iv_second_left_line);
        lineRightImageView=(ImageView)findViewById(R.id.iv_second_right_line);
        lineThirdImageView=(ImageView)findViewById(R.id.iv_third_line);
        // Paints the step indicator for the starting value "INPUT_MOBILE": step one highlighted,
        // steps two and three grey.
        setBackground(viewType);
        forgotPasswordViewStub = (ViewStub) this.findViewById(R.id.viewstub_forgot_password);
        forgotPasswordViewStub.inflate();
        passPhoneViewStub=(ViewStub)findViewById(R.id.viewstub_pass_phone);
        passPhoneViewStub.inflate();
        // Steps two and three are inflated now but hidden; showVerifyView and verifyCodeSuccess
        // make them visible later.
        passPhoneViewStub.setVisibility(View.GONE);
        findPswCommitViewStub=(ViewStub)findViewById(R.id.viewstub_find_psw_commit);
        findPswCommitViewStub.inflate();
        findPswCommitViewStub.setVisibility(View.GONE);
        inputTelForgotEditText=(EditText)findViewById(R.id.et_input_tel_forgot);
        final ImageView deleteTelForgotImageView=(ImageView)findViewById(R.id.iv_delete_tel_forgot);
        final EditText inputAuthCodeForgotEditText=(EditText)findViewById(R.id.et_input_auth_code_forgot);
        final ImageView deleteAuthCodeForgot=(ImageView)findViewById(R.id.iv_delete_auth_code_forgot);
        final Button nextStepForgotButton=(Button)findViewById(R.id.btn_next_step_forgot);
        TextView localCreateCodeTextView=(TextView)findViewById(R.id.iv_local_create_code_forgot);
        // Both the label and createCode read getCode from the same ProduceCode instance, so the
        // text the user sees and the value checked on "next" are the same string.
        ProduceCode.getInstance().getBitmap();
        localCreateCodeTextView.setText(ProduceCode.getInstance().getCode());
        createCode=ProduceCode.getInstance().getCode();
        nextStepForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Match is case-insensitive and ignores surrounding spaces, so a shown code "aB3x"
                // accepts " AB3X ". On a match the trimmed phone number is saved and its account
                // is looked up; otherwise a toast asks for the correct code.
                if(createCode.equalsIgnoreCase(inputAuthCodeForgotEditText.getText().toString().trim())){
                    inputMobileNum= inputTelForgotEditText.getText().toString().trim();
                    VerifyUserAccountTask verifyUserAccountTask = new VerifyUserAccountTask(mContext,inputMobileNum, ActivityForgotPassword.this);
                    verifyUserAccountTask.execute();
                }else {
                    ToastManager.showShort(mContext, "请输入正确的验证码");
                }

            }
        });

        inputTelForgotEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when both fields have content: this field's raw
                // length decides the branch and the other field is checked after trimming. For
                // example, phone "138" with code "  " keeps the button grey and disabled.
                if(s.toString().length()>0){
                    deleteTelForgotImageView.setVisibility(View.VISIBLE);
                    if(inputAuthCodeForgotEditText.getText().toString().trim().length()>0){
                        nextStepForgotButton.setBackgroundResource(R.drawable.login_button_bg);
                        nextStepForgotButton.setEnabled(true);
                    }else {
                        nextStepForgotButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                        nextStepForgotButton.setEnabled(false);
                    }

                }else {
                    deleteTelForgotImageView.setVisibility(View.GONE);
                    nextStepForgotButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    nextStepForgotButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputTelForgotEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds non-blank text,
                // and is hidden whenever focus leaves.
                if(hasFocus) {
                    String username = inputTelForgotEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(username)) {
                        findViewById(R.id.iv_delete_tel_forgot).setVisibility(
                                View.VISIBLE);
                    }
                }else{
                    findViewById(R.id.iv_delete_tel_forgot).setVisibility(
                            View.GONE);
                }
            }
        });
        deleteTelForgotImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher above, which hides the clear icon and
                // disables the next button.
                inputTelForgotEditText.setText("");
            }
        });
        inputAuthCodeForgotEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone watcher, mirrored: this field's raw length decides the
                // branch and the phone field is checked after trimming.
                if(s.toString().length()>0){
                    deleteAuthCodeForgot.setVisibility(View.VISIBLE);
                    if(inputTelForgotEditText.getText().toString().trim().length()>0){
                        nextStepForgotButton.setBackgroundResource(R.drawable.login_button_bg);
                        nextStepForgotButton.setEnabled(true);
                    }else {
                        nextStepForgotButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                        nextStepForgotButton.setEnabled(false);
                    }

                }else {
                    deleteAuthCodeForgot.setVisibility(View.GONE);
                    nextStepForgotButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    nextStepForgotButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputAuthCodeForgotEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    String username = inputAuthCodeForgotEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(username)) {
                        findViewById(R.id.iv_delete_auth_code_forgot).setVisibility(
                                View.VISIBLE);
                    }
                }else{
                    findViewById(R.id.iv_delete_auth_code_forgot).setVisibility(
                            View.GONE);
                }
            }
        });
        deleteAuthCodeForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputAuthCodeForgotEditText.setText("");
            }
        });
        ImageView backImageView=(ImageView)findViewById(R.id.img_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Wires step two; showVerifyView calls it after revealing that step. It assigns
     * authorEmailTextView and authorCodeTextView, which setUserAccount and getCodeCountdown use,
     * so it must run before those.
     */
    public void initViewSecond(){

        TextView contactKefuTextView=(TextView)findViewById(R.id.tv_contact_kefu);
        CommonUtils.addUnderline(contactKefuTextView);
        contactKefuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance(mContext)
                        .showDialogContact(ActivityForgotPassword.this);
            }
        });
        authorEmailTextView=(TextView)findViewById(R.id.tv_author_email);
        CommonUtils.addUnderline(authorEmailTextView);
        authorEmailTextView.setText("通过邮箱找回");
        authorCodeTextView=(TextView)findViewById(R.id.tv_author_code);
        CommonUtils.addUnderline(authorCodeTextView);
        authorEmailTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between phone and email delivery. Going to email needs a non-empty email
                // on userInfo, otherwise only a toast appears. Either switch cancels any running
                // countdown and restores the code label to a clickable, orange, underlined prompt,
                // so a code can be requested at once on the new channel.
                if(getCodeWay.equals("MOBILE")){
                    //用户是手机号模式
                    //获取其绑定的邮箱
                    if(!TextUtils.isEmpty(userInfo.getEmail())) {
                        TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
                        CommonUtils.bindEmail(promptTextView, userInfo.getEmail());
                        authorEmailTextView.setText("通过手机找回");
                        getCodeWay = "EMAIL";
                        if (time != null) {
                            time.cancel();
                        }
                        authorCodeTextView.setText("点击获取验证码");
                        authorCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
                        CommonUtils.addUnderline(authorCodeTextView);
                        authorCodeTextView.setClickable(true);
                        authorEmailTextView.setClickable(true);
                    }else{
                        ToastManager.showShort(mContext,"您还未绑定邮箱");
                    }
                }else if(getCodeWay.equals("EMAIL")){
                    TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
                    CommonUtils.bindMobileNumber(promptTextView, userInfo.getMobileNumber());
                    authorEmailTextView.setText("通过邮箱找回");
                    getCodeWay = "MOBILE";
                    if (time != null) {
                        time.cancel();
                    }
                    authorCodeTextView.setText("点击获取验证码");
                    authorCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
                    CommonUtils.addUnderline(authorCodeTextView);
                    authorCodeTextView.setClickable(true);
                    authorEmailTextView.setClickable(true);
                }

            }
        });
        CommonUtils.addUnderline(authorEmailTextView);
        authorCodeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mode picks "4" or "5"; both branches send GET_CODE, the phone number read again
                // from step one's field, this activity and an empty last argument.
                if(getCodeWay.equals("MOBILE")) {
                    ForgetPswGetAuthCodeTask forgetPswGetAuthCodeTask =new ForgetPswGetAuthCodeTask(mContext,"4",GET_CODE,
                            inputTelForgotEditText.getText().toString().trim(), ActivityForgotPassword.this,"");
                    forgetPswGetAuthCodeTask.execute();
                }else {
                    ForgetPswGetAuthCodeTask forgetPswGetAuthCodeTask=new ForgetPswGetAuthCodeTask(mContext,"5",GET_CODE,
                            inputTelForgotEditText.getText().toString().trim(), ActivityForgotPassword.this,"");
                    forgetPswGetAuthCodeTask.execute();
                }

            }
        });
        final ImageView deleteAuthCodeImageView=(ImageView)findViewById(R.id.iv_delete_auth_code);
        final EditText inputAuthCodeEditText=(EditText)findViewById(R.id.et_input_auth_code);
        final Button nextStepForgetPswTelButton=(Button)findViewById(R.id.btn_next_step_bond_email);
        inputAuthCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike step one, this button depends only on the code field; any typed character
                // enables it.
                if(s.toString().length()>0){
                    nextStepForgetPswTelButton.setBackgroundResource(R.drawable.login_button_bg);
                    nextStepForgetPswTelButton.setEnabled(true);
                    deleteAuthCodeImageView.setVisibility(View.VISIBLE);
                }else {
                    nextStepForgetPswTelButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    nextStepForgetPswTelButton.setEnabled(false);
                    deleteAuthCodeImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextStepForgetPswTelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved in the field so the final reset in onClick can send the same code again.
                authCode=inputAuthCodeEditText.getText().toString().trim();
                // The mode literal must match the one used when the code was requested, so the
                // same "4"/"5" choice is made here from getCodeWay.
                if(getCodeWay.equals("MOBILE")) {
                    ForgotPswVerifyCodeTask forgotPswVerifyCodeTask = new ForgotPswVerifyCodeTask(mContext
                            , "4", authCode,inputMobileNum, ActivityForgotPassword.this);
                    forgotPswVerifyCodeTask.execute();
                }else {
                    ForgotPswVerifyCodeTask forgotPswVerifyCodeTask = new ForgotPswVerifyCodeTask(mContext
                            , "5", authCode,inputMobileNum, ActivityForgotPassword.this);
                    forgotPswVerifyCodeTask.execute();
                }
            }
        });
        deleteAuthCodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputAuthCodeEditText.setText("");
                deleteAuthCodeImageView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Wires step three; verifyCodeSuccess calls it after showing that step. Submission goes
     * through this activity's onClick, registered as the commit button's listener.
     */
    private void commitView() {
        final CheckBox checkBox_psw = (CheckBox) findViewById(R.id.checkBox_psw);
        inputNewPswEditText=(EditText)findViewById(R.id.et_input_new_psw);
        inputNewPswConfirmEditText=(EditText)findViewById(R.id.et_input_new_psw_confirm);
        final Button commitButton = (Button)findViewById(R.id.btn_commit);
        commitButton.setText("提交");
        commitButton.setOnClickListener(this);
        inputNewPswEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables submit only when both password fields hold text; when this field has
                // text but the other is blank, the button state is left as it was.
                if(s.toString().length()>0){
                    if(inputNewPswConfirmEditText.getText().toString().trim().length()>0){
                        commitButton.setBackgroundResource(R.drawable.login_button_bg);
                        commitButton.setEnabled(true);
                    }
                }else {
                    commitButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputNewPswConfirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0){
                    if(inputNewPswEditText.getText().toString().trim().length()>0){
                        commitButton.setBackgroundResource(R.drawable.login_button_bg);
                        commitButton.setEnabled(true);
                    }
                }else {
                    commitButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One checkbox controls both fields: checked shows plain text, unchecked masks both, and
        // its icon is swapped to match.
        checkBox_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    inputNewPswEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    checkBox_psw.setBackgroundResource(R.drawable.psw_show);
                    inputNewPswConfirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    inputNewPswEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    inputNewPswConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    checkBox_psw.setBackgroundResource(R.drawable.psw_hide);
                }

            }
        });
    }

    /**
     * Only the commit button is handled; any other id falls through to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                String newPassword=inputNewPswEditText.getText().toString().trim();
                String confirmNewPassword=inputNewPswConfirmEditText.getText().toString().trim();
                // Both passwords must be non-empty after trimming and equal, e.g. "abc123" and
                // "abc123" pass. Any failure, including both empty, shows the mismatch toast. On
                // success the phone number, new password, mode literal and the code from step two
                // are sent together.
                if (!TextUtils.isEmpty(newPassword)&&!TextUtils.isEmpty(confirmNewPassword)&&newPassword.equals(confirmNewPassword)) {
                    if(getCodeWay.equals("MOBILE")) {
                        FindPswMallTask findPswMallTask = new FindPswMallTask(mContext, inputMobileNum,
                                newPassword, "4",
                                authCode, ActivityForgotPassword.this);
                        findPswMallTask.execute();
                    }else{
                        FindPswMallTask findPswMallTask = new FindPswMallTask(mContext, inputMobileNum,
                                newPassword, "5",
                                authCode, ActivityForgotPassword.this);
                        findPswMallTask.execute();
                    }
                }else{
                    ToastManager.showShort(mContext,"两次输入的密码不一致");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Recolours the three-step indicator: each reached step gets its orange icon and "#ff4e00"
     * text, later steps stay on grey icons and "#cbcbcb". The dotted lines turn orange up to the
     * current step, two segments for "AUTH_VERIFY" and all four for "INPUT_NEW_PSW".
     */
    private void setBackground(String viewType){
        if(viewType.equals("INPUT_MOBILE")){
            telImageView.setBackgroundResource(R.drawable.user_change_account_orange);
            teldescTextView.setTextColor(Color.parseColor("#ff4e00"));
            userAuthImageView.setBackgroundResource(R.drawable.user_authentication_gray);
            userAuthTextView.setTextColor(Color.parseColor("#cbcbcb"));
            authPswImageView.setBackgroundResource(R.drawable.user_input_new_psw_gray);
            authPswTextView.setTextColor(Color.parseColor("#cbcbcb"));
        }else if(viewType.equals("AUTH_VERIFY")){
            telImageView.setBackgroundResource(R.drawable.user_change_account_orange);
            teldescTextView.setTextColor(Color.parseColor("#ff4e00"));
            userAuthImageView.setBackgroundResource(R.drawable.user_authentication_orange);
            userAuthTextView.setTextColor(Color.parseColor("#ff4e00"));
            authPswImageView.setBackgroundResource(R.drawable.user_input_new_psw_gray);
            authPswTextView.setTextColor(Color.parseColor("#cbcbcb"));
            lineLeftImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
            lineSecondLeft.setBackgroundResource(R.drawable.user_dotted_line_orange);
        }else if(viewType.equals("INPUT_NEW_PSW")){
            telImageView.setBackgroundResource(R.drawable.user_change_account_orange);
            teldescTextView.setTextColor(Color.parseColor("#ff4e00"));
            userAuthImageView.setBackgroundResource(R.drawable.user_authentication_orange);
            userAuthTextView.setTextColor(Color.parseColor("#ff4e00"));
            authPswImageView.setBackgroundResource(R.drawable.user_input_new_psw_orange);
            authPswTextView.setTextColor(Color.parseColor("#ff4e00"));
            lineLeftImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
            lineSecondLeft.setBackgroundResource(R.drawable.user_dotted_line_orange);
            lineRightImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
            lineThirdImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
        }
    }

    /**
     * Moves the flow from step one to step two. The bean is stored first because the email toggle
     * and getCodeCountdown read it later.
     */
    public void showVerifyView(UserLoginBean userInfo) {
        //显示获取验证码界面
        this.userInfo=userInfo;
        TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
        // The prompt is filled only when the phone field is non-blank; otherwise it keeps its
        // layout text.
        if(!TextUtils.isEmpty(inputTelForgotEditText.getText().toString().trim())) {
            CommonUtils.bindMobileNumber(promptTextView, inputTelForgotEditText.getText().toString().trim());
        }
        viewType="AUTH_VERIFY";
        setBackground(viewType);
        forgotPasswordViewStub.setVisibility(View.GONE);
        passPhoneViewStub.setVisibility(View.VISIBLE);
        // Listeners for step two are attached here, after the step is visible, rather than in
        // onCreate.
        initViewSecond();

    }

    /**
     * Refreshes the prompt for the active channel, phone number in mobile mode or the bean's email
     * otherwise, then starts a countdown on the code label and keeps it in time so it can be
     * cancelled.
     */
    public void getCodeCountdown() {
        TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);

        if(getCodeWay.equals("MOBILE")) {
            CommonUtils.bindMobileNumber(promptTextView, inputMobileNum);
        }else{
            CommonUtils.bindEmail(promptTextView, userInfo.getEmail());
        }
        // Given the code label and the two colours "#c9c9c9" and "#ff4e00", with 120000L and 1000L
        // as its first two arguments.
        time = new CommonUtils.TimeCount(120000L, 1000L,authorCodeTextView,"#c9c9c9","#ff4e00",null);
        time.start();
    }

    /**
     * Switches step two straight into email mode using the given bean. It reads
     * authorEmailTextView and authorCodeTextView, so initViewSecond must have run before it.
     */
    public void setUserAccount(UserLoginBean userInfo) {
        TextView promptTextView = (TextView)findViewById(R.id.tv_prompt);
        // The email comes from the argument; the field userInfo is only replaced at the end of the
        // method.
        CommonUtils.bindEmail(promptTextView,userInfo.getEmail());
        authorEmailTextView.setText("通过手机找回");
        authorEmailTextView.setClickable(true);
        getCodeWay="EMAIL";
        authorCodeTextView.setText("获取验证码");
        if(time!=null){
            time.cancel();
        }
        this.userInfo=userInfo;
    }

    /**
     * Moves to step three: hides the first two layouts, shows the password layout, wires its
     * listeners and paints all steps orange.
     */
    public void verifyCodeSuccess() {
        forgotPasswordViewStub.setVisibility(View.GONE);
        passPhoneViewStub.setVisibility(View.GONE);
        findPswCommitViewStub.setVisibility(View.VISIBLE);
        commitView();
        viewType="INPUT_NEW_PSW";
        setBackground(viewType);
    }

    /**
     * Cancels the countdown before the activity is torn down, so it stops updating a label on a
     * finished screen.
     */
    @Override
    protected void onDestroy() {
        if(time!=null){
            time.cancel();
        }
        super.onDestroy();
    }
    /**
     * Holds the code shown in step one; it is set in initFirstView before the next button can be
     * pressed.
     */
    private String createCode;
    ImageView iv_auth_code;
    EditText vc_code;
    String getCode=null;
}
