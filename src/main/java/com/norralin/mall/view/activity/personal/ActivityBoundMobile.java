/*
 * Guides the user through binding a mobile number to the account named by the intent's "type" and
 * "openid" extras, using one of three panels at a time: mobile entry, auth-code entry, and
 * nickname plus password entry. The shared button's tag holds the current step, and onClick uses
 * it to choose between CheckBindTask, BindMobileCodeTask and ThirdBindTask. isShowView,
 * bindMobileStart and bindMobileView are the public ways to change the step: they rewrite the tag
 * and swap the visible panel. Text watchers keep the shared button enabled only while the visible
 * panel's required fields hold text.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.BindMobileCodeTask;
import com.norralin.mall.task.CheckBindTask;
import com.norralin.mall.task.ThirdBindTask;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBoundMobile extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText inputMobileEditText, inputNicknameEditText, inputLoginPswEditText, inputPswAgainEditText;
    private RelativeLayout inputMobileRelativeLayout;
    private LinearLayout inputAuthCodeLinearLayout, inputUserMsgLinearLayout;
    private Button button;
    private TextView getAuthorCodeTextView;
    /**
     * mobileNumber is captured from the mobile panel on the first button tap and reused by every
     * later request; type and openid come from the intent; hasRegister is the result code given to
     * isShowView and decides which code is passed to BindMobileCodeTask.
     */
    private String mobileNumber, type, openid, hasRegister;
    private ImageView deleteAuthCodeImageView, deleteNicknameImageView, deleteLoginPswImageView, deleteAgainPswImageView;
    /**
     * Created only in bindMobileStart, so it stays null until the code step has been entered.
     */
    private CommonUtils.TimeCount time;

    /**
     * Mode strings passed to BindMobileCodeTask: GET_CODE when the auth-code link is tapped,
     * VALIDATE_CODE when the code is submitted.
     */
    public static final String GET_CODE = "GET_CODE";
    public static final String VALIDATE_CODE = "VALIDATE_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_mobile);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown started in bindMobileStart before the activity is destroyed; the
        // null check covers screens that never reached the code step.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Wires every view and watcher once from onCreate; mContext is set first because onClick hands
     * it to each task.
     */
    private void initView() {
        mContext = this;
        deleteAuthCodeImageView = (ImageView) findViewById(R.id.iv_delete_auth_code);
        deleteAuthCodeImageView.setOnClickListener(this);
        type = getIntent().getStringExtra("type");
        openid = getIntent().getStringExtra("openid");
        findViewById(R.id.img_back).setOnClickListener(this);
        inputMobileRelativeLayout = (RelativeLayout) findViewById(R.id.rl_input_mobile);
        inputAuthCodeLinearLayout = (LinearLayout) findViewById(R.id.ll_input_auth_code);
        inputUserMsgLinearLayout = (LinearLayout) findViewById(R.id.ll_input_user_msg);
        inputMobileEditText = (EditText) findViewById(R.id.et_input_mobile);
        button = (Button) findViewById(R.id.btn);
        button.setOnClickListener(this);
        inputMobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) {
                // Counts untrimmed text, so input of only spaces still enables the button, while
                // the later tap trims it to "" and shows the empty-number toast instead of sending
                // a request.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    findViewById(R.id.iv_delete_mobile).setVisibility(View.VISIBLE);
                    button.setBackgroundResource(R.drawable.login_button_bg);
                    button.setEnabled(true);
                } else {
                    findViewById(R.id.iv_delete_mobile).setVisibility(View.GONE);
                    button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts with whatever tag the layout gives the button and sets hasRegister to "0", so
        // hasRegister is non-null before any click handler compares it.
        isShowView(button.getTag().toString(), "0");
        getAuthorCodeTextView = (TextView) findViewById(R.id.tv_author_code);
        CommonUtils.addUnderline(getAuthorCodeTextView);
        getAuthorCodeTextView.setOnClickListener(this);
        findViewById(R.id.iv_delete_mobile).setOnClickListener(this);
        // Local rather than a field; onClick looks the same view up again by id when it needs the
        // code.
        final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);
        inputAuthCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims before measuring, so a code made only of spaces keeps the button disabled.
                if (s.toString().trim().length() > 0) {
                    button.setBackgroundResource(R.drawable.login_button_bg);
                    button.setEnabled(true);
                    deleteAuthCodeImageView.setVisibility(View.VISIBLE);
                } else {
                    button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    button.setEnabled(false);
                    deleteAuthCodeImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputNicknameEditText = (EditText) findViewById(R.id.et_input_nickname);
        deleteNicknameImageView = (ImageView) findViewById(R.id.iv_delete_nickname);
        deleteNicknameImageView.setOnClickListener(this);
        inputLoginPswEditText = (EditText) findViewById(R.id.et_input_login_psw);
        deleteLoginPswImageView = (ImageView) findViewById(R.id.iv_delete_login_psw);
        deleteLoginPswImageView.setOnClickListener(this);
        inputPswAgainEditText = (EditText) findViewById(R.id.et_input_psw_again);
        deleteAgainPswImageView = (ImageView) findViewById(R.id.iv_delete_again_psw);
        deleteAgainPswImageView.setOnClickListener(this);
        inputNicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text in this field alone is not enough: clickButton also requires the two
                // password fields, so with nickname "a", password "b" and the confirm field empty
                // the button stays gray and disabled.
                if (s.toString().trim().length() > 0) {
                    deleteNicknameImageView.setVisibility(View.VISIBLE);
                    if (clickButton()) {
                        button.setBackgroundResource(R.drawable.login_button_bg);
                        button.setEnabled(true);
                    } else {
                        button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                        button.setEnabled(false);
                    }
                } else {
                    deleteNicknameImageView.setVisibility(View.GONE);
                    button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputLoginPswEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the nickname watcher: this field shows its delete icon, but the
                // button is enabled only when all three user fields are non-blank.
                if (s.toString().trim().length() > 0) {
                    deleteLoginPswImageView.setVisibility(View.VISIBLE);
                    if (clickButton()) {
                        button.setBackgroundResource(R.drawable.login_button_bg);
                        button.setEnabled(true);
                    } else {
                        button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                        button.setEnabled(false);
                    }
                } else {
                    deleteLoginPswImageView.setVisibility(View.GONE);
                    button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputPswAgainEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the other two user-field watchers; whether the passwords match is not
                // checked here but on the button tap.
                if (s.toString().trim().length() > 0) {
                    deleteAgainPswImageView.setVisibility(View.VISIBLE);
                    if (clickButton()) {
                        button.setBackgroundResource(R.drawable.login_button_bg);
                        button.setEnabled(true);
                    } else {
                        button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                        button.setEnabled(false);
                    }
                } else {
                    deleteAgainPswImageView.setVisibility(View.GONE);
                    button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                    button.setEnabled(false);
                }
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
            case R.id.iv_delete_mobile:
                // The button is disabled here, and clearing the text also runs the mobile watcher,
                // which hides the delete icon and disables it too.
                button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
                button.setEnabled(false);
                inputMobileEditText.setText("");
                break;
            case R.id.iv_delete_auth_code:
                final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);
                // Clearing the field runs the auth-code watcher, which hides this icon and
                // disables the button.
                inputAuthCodeEditText.setText("");
                break;
            case R.id.tv_author_code:
                // With hasRegister "1" the request carries "22", with "2" it carries "1"; any
                // other value, such as the initial "0", sends nothing.
                if (hasRegister.equals("1")) {
                    BindMobileCodeTask bindMobileCodeTask = new BindMobileCodeTask(mContext, "22", GET_CODE, this, null, mobileNumber);
                    bindMobileCodeTask.execute();
                } else if (hasRegister.equals("2")) {
                    BindMobileCodeTask bindMobileCodeTask = new BindMobileCodeTask(mContext, "1", GET_CODE, this, null, mobileNumber);
                    bindMobileCodeTask.execute();
                }
                break;
            case R.id.iv_delete_nickname:
                // Each of these three clears fires that field's watcher, which hides its delete
                // icon and disables the button.
                inputNicknameEditText.setText("");
                break;
            case R.id.iv_delete_login_psw:
                inputLoginPswEditText.setText("");
                break;
            case R.id.iv_delete_again_psw:
                inputPswAgainEditText.setText("");
                break;
            case R.id.btn:
                // The tag is the step state; only the three tags handled below trigger any
                // request.
                if (button.getTag().equals("validation_mobile")) {
                    // Stored in the field so the code and user-info steps reuse the same number
                    // after the mobile panel is hidden.
                    mobileNumber = inputMobileEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(mobileNumber)) {
                        ToastManager.showShort(mContext, "手机号不能为空!");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        // Only the number is encrypted with DesEncryptPwd before the check; type
                        // goes as read from the intent.
                        map.put("mobileNumber", BaseNetController.DesEncryptPwd(mobileNumber));
                        map.put("type", type);
                        CheckBindTask ckBindTask = new CheckBindTask(mContext);
                        ckBindTask.execute(map);
                    }
                } else if (button.getTag().equals("validation_code")) {

                    // The code is read trimmed from the auth-code field and sent with the stored
                    // mobile number, type, openid and hasRegister; the branches differ only in the
                    // code string passed first.
                    if (hasRegister.equals("1")) {
                        Map<String, String> map = new HashMap<>();
                        // This JSON is built and encrypted into map, but map is never passed to
                        // the task started above.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("mobileNumber", mobileNumber);
                            jsonObject.put("openid", openid);
                            jsonObject.put("type", type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EditText inputAuthCode = (EditText) findViewById(R.id.et_input_auth_code);
                        BindMobileCodeTask bindMobileCodeTask = new BindMobileCodeTask(mContext, "22", VALIDATE_CODE, this, inputAuthCode.getText().toString().trim(), mobileNumber, type, openid, hasRegister);
                        bindMobileCodeTask.execute();
                        map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));
                    } else if (hasRegister.equals("2")) {
                        EditText inputAuthCode = (EditText) findViewById(R.id.et_input_auth_code);
                        BindMobileCodeTask bindMobileCodeTask = new BindMobileCodeTask(mContext, "1", VALIDATE_CODE, this, inputAuthCode.getText().toString().trim(), mobileNumber, type, openid, hasRegister);
                        bindMobileCodeTask.execute();
                    }
                } else if (button.getTag().equals("validation_msg")) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject jsonObject = new JSONObject();
                    String nickName = inputNicknameEditText.getText().toString().trim();
                    String password = inputLoginPswEditText.getText().toString().trim();
                    String confirmPassword = inputPswAgainEditText.getText().toString().trim();
                    // Compares the trimmed passwords and returns before building any request, so a
                    // mismatch sends nothing and leaves the panel as it is.
                    if (!password.equals(confirmPassword)){
                        ToastManager.showShort(mContext, "密码输入不一致");
                        return;
                    }
                    // JSONException is only printed, so a failed put still sends whatever the
                    // object already holds.
                    try {
                        jsonObject.put("mobileNumber", mobileNumber);
                        jsonObject.put("openid", openid);
                        jsonObject.put("type", type);
                        jsonObject.put("nickName", nickName);
                        jsonObject.put("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the mobile check, the whole JSON object, including the password, is
                    // encrypted with DesEncryptPwd as one "data" value.
                    map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));
                    // ThirdBindTask gets type, openid and the nickname directly, besides the
                    // encrypted map given to execute.
                    ThirdBindTask thirdBindTask = new ThirdBindTask(mContext, type, openid, this, nickName);
                    thirdBindTask.execute(map);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据viewShow显示对应的输入视图
     */
    public void isShowView(String viewShow, String resCode) {
        // Tag and hasRegister are set before the checks below, because the validation_code branch
        // reads hasRegister to choose the button label.
        button.setTag(viewShow);
        hasRegister = resCode;
        if (viewShow.equals("validation_mobile")) {
            inputMobileRelativeLayout.setVisibility(View.VISIBLE);
            inputAuthCodeLinearLayout.setVisibility(View.GONE);
            inputUserMsgLinearLayout.setVisibility(View.GONE);
        } else if (viewShow.equals("validation_code")) {
            // A result code of "1" labels the button "确定" (confirm), any other value "下一步" (next
            // step); the button stays disabled until the code watcher sees non-blank text.
            if (hasRegister.equals("1")){
                button.setText("确定");
            }else {
                button.setText("下一步");
            }
            button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
            button.setEnabled(false);
            inputMobileRelativeLayout.setVisibility(View.GONE);
            inputAuthCodeLinearLayout.setVisibility(View.VISIBLE);
            inputUserMsgLinearLayout.setVisibility(View.GONE);
        } else if (viewShow.equals("validation_msg")) {
            inputMobileRelativeLayout.setVisibility(View.GONE);
            inputAuthCodeLinearLayout.setVisibility(View.GONE);
            inputUserMsgLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves to the code panel without changing hasRegister, so the later code submission still
     * uses the value last given to isShowView.
     */
    public void bindMobileStart(String resCode) {
        // The timer receives the auth-code text view and two colors, and the view is disabled
        // before the timer starts, so the code cannot be requested again at once.
        time = new CommonUtils.TimeCount(120000L, 1000L, getAuthorCodeTextView, "#c9c9c9", "#ff4e00", null);
        getAuthorCodeTextView.setEnabled(false);
        time.start();
        // The button starts disabled because the code field has no text yet; the auth-code watcher
        // enables it.
        button.setTag("validation_code");
        button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
        button.setEnabled(false);
        inputMobileRelativeLayout.setVisibility(View.GONE);
        inputAuthCodeLinearLayout.setVisibility(View.VISIBLE);
        inputUserMsgLinearLayout.setVisibility(View.GONE);
        button.setTag("validation_code");
    }

    /**
     * Switches to the user-info panel with the button disabled; the three user-field watchers
     * re-enable it once clickButton passes.
     */
    public void bindMobileView(String resCode) {
        button.setTag("validation_msg");
        inputMobileRelativeLayout.setVisibility(View.GONE);
        inputAuthCodeLinearLayout.setVisibility(View.GONE);
        inputUserMsgLinearLayout.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.button_cicle_corner_gray);
        button.setEnabled(false);
    }

    /**
     * True only when nickname, password and confirmation are all non-empty after trimming; any
     * blank field returns false.
     */
    private boolean clickButton(){
        if (!TextUtils.isEmpty(inputNicknameEditText.getText().toString().trim()) && !TextUtils.isEmpty(inputLoginPswEditText.getText().toString().trim()) && !TextUtils.isEmpty(inputPswAgainEditText.getText().toString().trim())){
            return true;
        }
        return false;
    }
}
