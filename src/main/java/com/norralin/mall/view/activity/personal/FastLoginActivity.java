/*
 * Drives a phone-number login screen that turns into a registration form when the server reports
 * that the number is not registered. The user loads a picture code through DownloadTask, asks for
 * an SMS code with FastLoginGetCodeTask, then taps the commit button, and onClick validates the
 * inputs before mobileHasRegister posts an encrypted login request along with several best-effort
 * preload requests in the background. On success that task stores the user in BaseNetController,
 * signs in to the chat and push services and opens the next activity. A CodeException with code
 * "-3" calls showView, which sets the commit button's tag to COMMIT_USER, so the next tap runs
 * register instead. The mobileNumber and code fields carry the values typed at login into that
 * registration request, and a successful registration starts FastLoginTask with the new password.
 */
package com.norralin.mall.view.activity.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.LoginRegisterFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.CategoryNew;
import com.norralin.mall.model.HotSearchLabel;
import com.norralin.mall.model.MessageUnReadNum;
import com.norralin.mall.model.StartAdv;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.task.FastLoginGetCodeTask;
import com.norralin.mall.task.FastLoginTask;
import com.norralin.mall.task.LoginTask;
import com.norralin.mall.view.activity.AdvertisingActivity;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.MainActivity;
import com.norralin.mall.view.customview.ProgressDialogManager;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for every view wired in initView. The commit button's tag,
 * CHECK_USER or COMMIT_USER, is what onClick reads to tell login mode from registration mode, so
 * any code that changes the mode must set that tag together with the panel visibility.
 */
public class FastLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView quickLoginCodeTextView;
    private TextView fastLoginTextView;
    private EditText inputMobilenumberEditText;
    private EditText inputCodeEditText;
    private EditText nicknameEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private LinearLayout inputRegisterMessageLinearLayout;
    private LinearLayout inputLoginMessageLinearLayout;
    private Button commitButton;
    /**
     * Countdown for the get-code label. startTimeCount replaces it with a new instance on each
     * call instead of restarting the old one, and onDestroy cancels it.
     */
    private TimeCount timeCount;
    /**
     * 背景图片
     */
    private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(
            R.drawable.login_background_second, true, true);
    private ImageView logoImageView;
    /**
     * Assigned in initView before getLoadingGraph runs, because DownloadTask.onPreExecute builds
     * its dialog and title from this context. It stays null until initView has run.
     */
    private Context mContext;
    // 判断当前用户的手机号是否已经注册过
    private boolean userMobileIsRegister = false;
    //注册请求
    private AsyncWeakTask<Object, Object, Object> mRegisterTask;
    /**
     * Holds the most recent login task; each valid commit tap in login mode creates a new task and
     * overwrites this reference.
     */
    private AsyncWeakTask<Object, Object, Object> mMobileHasRegisterTask;
    // 用户手机号码
    private String mobileNumber = null;
    // 验证码
    private String code = null;
    // 图形验证码
    private ImageView graphCodeImageView;
    // 输入的图形验证码内容
    private String graphCode;
    // 输入的图形验证码
    private EditText graphCodeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_login);
        // Must follow setContentView, because every findViewById call in initView looks up views
        // of that layout and would return null otherwise.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no later onTick or onFinish call touches the label after the
        // activity is destroyed. The field is null when no countdown was ever started, which is
        // why it is checked first.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        ImageView backgroundImageView = (ImageView) findViewById(R.id.iv_background);
        // Shows the first ad image of the cached main category as the background only when the
        // category exists, has at least one ad and that ad has a non-empty image URL. The checks
        // short-circuit from left to right, so get(0) is never reached on an empty list. In every
        // other case the layout's own background stays.
        if (BaseNetController.MAIN_CATEGORY_NEW != null && BaseNetController.MAIN_CATEGORY_NEW.getAdList().size() > 0
                && !TextUtils.isEmpty(BaseNetController.MAIN_CATEGORY_NEW.getAdList().get(0).getImage())) {
            ImageLoader.getInstance().displayImage(BaseNetController.MAIN_CATEGORY_NEW.getAdList().get(0).getImage(), backgroundImageView,
                    mDefalutNoRoundAdvImageOptions);
        }
        // Must be set before getLoadingGraph below, since the download task reads mContext as soon
        // as it starts.
        mContext = this;
        commitButton = (Button) findViewById(R.id.btn_code_immediately_login);
        // The same button confirms either login or registration; onClick chooses the path from its
        // tag.
        commitButton.setOnClickListener(this);
        inputLoginMessageLinearLayout = (LinearLayout) findViewById(R.id.ll_login_message);
        inputRegisterMessageLinearLayout = (LinearLayout) findViewById(R.id.ll_input_register_message);
        findViewById(R.id.iv_back_verification_code_login).setOnClickListener(this);
        findViewById(R.id.iv_close_verification_code_login).setOnClickListener(this);
        logoImageView = (ImageView) findViewById(R.id.iv_logo);
        // 获取验证码
        quickLoginCodeTextView = (TextView) findViewById(R.id.tv_get_quick_login_code);
        quickLoginCodeTextView.setOnClickListener(this);
        // 输入手机号码
        inputMobilenumberEditText = (EditText) findViewById(R.id.et_input_mobilenumber);
        // 输入的图形验证码
        graphCodeEditText = (EditText) findViewById(R.id.et_graph_code);
        // 输入获取的验证码
        inputCodeEditText = (EditText) findViewById(R.id.et_input_code);
        // 输入昵称
        nicknameEditText = (EditText) findViewById(R.id.et_input_nickname);
        passwordEditText = (EditText) findViewById(R.id.et_input_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_input_confirm_password);
        // 顶部文字提示语句
        fastLoginTextView = (TextView) findViewById(R.id.tv_fast_login);
        // 显示图形验证码
        graphCodeImageView = (ImageView) findViewById(R.id.iv_show_graph_code);
        // Tapping the picture code fetches a fresh image through the same call that setup makes
        // once below.
        graphCodeImageView.setOnClickListener(this);
        // 获取图形验证码
        getLoadingGraph();
        findViewById(R.id.iv_delete_input_mobilenumber).setOnClickListener(this);
        findViewById(R.id.iv_delete_graph_code).setOnClickListener(this);
        findViewById(R.id.iv_delete_input_code).setOnClickListener(this);
        findViewById(R.id.iv_delete_input_nickname).setOnClickListener(this);
        findViewById(R.id.iv_delete_input_password).setOnClickListener(this);
        findViewById(R.id.iv_delete_input_confirm_password).setOnClickListener(this);
        // All six text watchers below follow one rule: a field's delete icon is visible while its
        // trimmed text is non-empty. Input made only of spaces, such as "  ", therefore keeps the
        // icon hidden. Only onTextChanged does any work; the other two callbacks are empty.
        inputMobilenumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(inputMobilenumberEditText.getText().toString().trim())) {
                    findViewById(R.id.iv_delete_input_mobilenumber).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_delete_input_mobilenumber).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        graphCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(graphCodeEditText.getText().toString().trim())) {
                    findViewById(R.id.iv_delete_graph_code).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_delete_graph_code).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        inputCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(inputCodeEditText.getText().toString().trim())) {
                    findViewById(R.id.iv_delete_input_code).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_delete_input_code).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(nicknameEditText.getText().toString().trim())) {
                    findViewById(R.id.iv_delete_input_nickname).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_delete_input_nickname).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                    findViewById(R.id.iv_delete_input_password).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_delete_input_password).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(confirmPasswordEditText.getText().toString().trim())) {
                    findViewById(R.id.iv_delete_input_confirm_password).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_delete_input_confirm_password).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The six focus listeners below hide a field's delete icon when the field loses focus. On
        // gaining focus they show the icon only if the trimmed text is non-empty, matching the
        // watchers' rule.
        inputMobilenumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                if (focused) {
                    if (!TextUtils.isEmpty(inputMobilenumberEditText.getText().toString().trim())) {
                        findViewById(R.id.iv_delete_input_mobilenumber).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.iv_delete_input_mobilenumber).setVisibility(View.GONE);
                }
            }
        });
        graphCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                if (focused) {
                    if (!TextUtils.isEmpty(graphCodeEditText.getText().toString().trim())) {
                        findViewById(R.id.iv_delete_graph_code).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.iv_delete_graph_code).setVisibility(View.GONE);
                }
            }
        });
        inputCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                if (focused) {
                    if (!TextUtils.isEmpty(inputCodeEditText.getText().toString().trim())) {
                        findViewById(R.id.iv_delete_input_code).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.iv_delete_input_code).setVisibility(View.GONE);
                }
            }
        });
        nicknameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                if (focused) {
                    if (!TextUtils.isEmpty(nicknameEditText.getText().toString().trim())) {
                        findViewById(R.id.iv_delete_input_nickname).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.iv_delete_input_nickname).setVisibility(View.GONE);
                }
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                if (focused) {
                    if (!TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                        findViewById(R.id.iv_delete_input_password).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.iv_delete_input_password).setVisibility(View.GONE);
                }
            }
        });
        confirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                if (focused) {
                    if (!TextUtils.isEmpty(confirmPasswordEditText.getText().toString().trim())) {
                        findViewById(R.id.iv_delete_input_confirm_password).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.iv_delete_input_confirm_password).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. The clear buttons empty their field, which in
        // turn lets that field's watcher hide the matching delete icon.
        switch (view.getId()) {
            // 返回
            case R.id.iv_back_verification_code_login:
                // 注册页面按钮返回登录
                if (commitButton.getTag().equals("COMMIT_USER")) {
                    // In registration mode the back button returns to the login panel instead of
                    // leaving, so the user can try another number; in login mode it closes the
                    // activity.
                    showFirstView();
                } else {
                    finish();
                }
                break;
            // 关闭当前页面
            case R.id.iv_close_verification_code_login:
                // Closes the screen in either mode without resetting any state.
                finish();
                break;
            // 删除手机号码
            case R.id.iv_delete_input_mobilenumber:
                // Setting empty text fires the watcher, which hides this delete icon again.
                inputMobilenumberEditText.setText("");
                break;
            //删除图形验证码
            case R.id.iv_delete_graph_code:
                graphCodeEditText.setText("");
                break;
            // 获取图片形式验证码
            case R.id.iv_show_graph_code:
                // Each tap starts a new DownloadTask with its own progress dialog, so the user
                // gets a new picture code.
                getLoadingGraph();
                break;
            // 删除输入的验证码
            case R.id.iv_delete_input_code:
                inputCodeEditText.setText("");
                break;
            // 点击获取验证码
            case R.id.tv_get_quick_login_code:
                // 输入的手机号码
                mobileNumber = inputMobilenumberEditText.getText().toString().trim();
                // mobileNumber has already been overwritten at this point, even when this check
                // rejects an empty value.
                if (TextUtils.isEmpty(mobileNumber)) {
                    ToastManager.showLong(this, "手机号不能为空");
                    return;
                }
                // The picture code is required before an SMS code can be requested, and it is
                // stored in graphCode for the request.
                graphCode = graphCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(graphCode)) {
                    ToastManager.showLong(this, "图形验证码不能为空");
                    return;
                }
                // 请求短信验证码
                FastLoginGetCodeTask fastLoginGetCodeTask = new FastLoginGetCodeTask(this, mobileNumber, this, graphCode);
                // Runs only after both the number and the picture code passed the empty checks
                // above. The activity is passed both as the context and as the third argument.
                fastLoginGetCodeTask.execute();
                break;

            // 删除昵称
            case R.id.iv_delete_input_nickname:
                nicknameEditText.setText("");
                break;
            // 删除输入的密码
            case R.id.iv_delete_input_password:
                passwordEditText.setText("");
                break;
            // 删除确认密码
            case R.id.iv_delete_input_confirm_password:
                confirmPasswordEditText.setText("");
                break;
            // 点击 立即登录  注册
            case R.id.btn_code_immediately_login:

                //  如果是确认注册按钮
                if (commitButton.getTag().toString().trim().equals("COMMIT_USER")) {
                    // Registration branch: it is reached only after showView has set the
                    // COMMIT_USER tag, which happens when a login attempt failed with code "-3".
                    String nickName = nicknameEditText.getText().toString().trim();
                    String password = passwordEditText.getText().toString().trim();
                    String confirmPassword = confirmPasswordEditText.getText().toString().trim();
                    // Checks run in order: nickname, then both passwords non-empty, then equality.
                    // For example, "abc" and "abd" get the mismatch toast, and an empty
                    // confirmation gets the empty-password toast even if the first password is
                    // set.
                    if (TextUtils.isEmpty(nickName)) {
                        ToastManager.showShort(getApplicationContext(), "昵称不能为空");
                        return;
                    }
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
                        if (!password.equals(confirmPassword)) {
                            ToastManager.showShort(getApplicationContext(), "两次密码输入的不一致");
                            return;
                        }
                        // Sends the mobileNumber and code fields as they were captured by the
                        // earlier get-code or login taps, instead of rereading the number and code
                        // inputs.
                        register(mobileNumber, nickName, password, code);
                    } else {
                        ToastManager.showShort(getApplicationContext(), "密码不能为空");
                        return;
                    }
                    // Leaves the switch, so the login steps below never run in registration mode.
                    break;
                }

                // 点击登录页面立即登录  手机验证码登录
                mobileNumber = inputMobilenumberEditText.getText().toString().trim();
                // Both fields are written before any check runs. A later registration therefore
                // sends the values captured here, even if this tap is rejected below.
                code = inputCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mobileNumber)) {
                    ToastManager.showShort(getApplicationContext(), "手机号不能为空");
                    return;
                }
                graphCode = graphCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(graphCode)) {
                    ToastManager.showLong(this, "图形验证码不能为空");
                    return;
                }
                // Validation runs in the order number, then picture code, then SMS code, and the
                // first empty field decides which toast appears. Only when all three are present
                // does mobileHasRegister start the login request with the picture code.
                if (TextUtils.isEmpty(code)) {
                    ToastManager.showShort(getApplicationContext(), "验证码不能为空");
                    return;
                }

                //  验证手机号是否注册过
                mobileHasRegister(graphCode);
                break;
        }
    }

    /**
     * Saves the flag passed in by the caller and restarts the resend countdown on the get-code
     * label. Any running timer is cancelled first, so two timers never write to the label at the
     * same time.
     */
    public void startTimeCount(boolean userMobileIsRegister) {
        this.userMobileIsRegister = userMobileIsRegister;
        if (timeCount != null) {
            timeCount.cancel();
        }
        // Runs 60000 ms with 1000 ms ticks. For example, a tick with 59400 ms left shows 59,
        // because the division by 1000 is integer division.
        timeCount = new TimeCount(60000, 1000, quickLoginCodeTextView);
        timeCount.start();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * The label this timer drives; it is passed in by the constructor, so the timer itself
         * holds no reference to the activity's fields.
         */
        private TextView textView;

        public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            this.textView = textView;
        }

        @Override
        public void onFinish() {
            // At the end, the label reads as a resend prompt again, turns back to the active color
            // and accepts taps.
            textView.setText("重新发送");
            textView.setTextColor(Color.parseColor("#ff4e00"));
            textView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clicking is switched off again on every tick, so the label stays untappable for the
            // whole countdown while it shows the whole seconds left in grey.
            textView.setClickable(false);
            textView.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
            textView.setTextColor(Color.parseColor("#bfbfbf"));
        }
    }

    /**
     * 显示注册页面
     */
    private void showView() {
        // Switches to registration mode by showing the register panel and hiding the login panel.
        // The COMMIT_USER tag set here is what onClick checks for both the back button and the
        // commit button.
        fastLoginTextView.setText("欢迎加入DemoShop");
        commitButton.setTag("COMMIT_USER");
        inputRegisterMessageLinearLayout.setVisibility(View.VISIBLE);
        inputLoginMessageLinearLayout.setVisibility(View.GONE);
        logoImageView.setBackgroundResource(R.drawable.register_desc);
    }

    /**
     * 显示登录页面
     */
    private void showFirstView() {
        // Returns to login mode by resetting the get-code label, restoring the CHECK_USER tag and
        // swapping the panels back. It clears the number and SMS-code inputs but not the
        // mobileNumber and code fields or the nickname and password inputs.
        quickLoginCodeTextView.setText("获取验证码");
        quickLoginCodeTextView.setEnabled(true);
        fastLoginTextView.setText("手机验证码登录");
        commitButton.setTag("CHECK_USER");
        inputRegisterMessageLinearLayout.setVisibility(View.GONE);
        inputLoginMessageLinearLayout.setVisibility(View.VISIBLE);
        logoImageView.setBackgroundResource(R.drawable.login_desc);
        // 清空输入框文字
        inputMobilenumberEditText.setText("");
        inputCodeEditText.setText("");
    }

    /**
     * 注册
     *
     * @param mobileNumber 手机号
     * @param nickName     昵称
     * @param password     密码
     * @param code         验证码
     */
    private void register(final String mobileNumber, final String nickName, final String password, final String code) {
        // Each call builds a new task and keeps it in mRegisterTask. The number, nickname,
        // password and code are captured as final parameters, so later edits to the fields do not
        // affect a request that is already running.
        mRegisterTask = new AsyncWeakTask<Object, Object, Object>() {

            ProgressDialog pDialog = null;
            // Set only by the dialog's dismiss listener. Once the user closes the dialog, the
            // result and any error are ignored, though nothing here stops the request itself.
            boolean isCancelled = false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                pDialog = ProgressDialogManager.showBeforeLoadingDialog(FastLoginActivity.this, R.string.personal_info_dialog_head_upload_title, R.string.login_dialog_register_string, true, true);
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialg) {
                        isCancelled = true;

                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                // Only the password is encrypted, with DesEncryptPwd, before the POST; the number,
                // nickname and code are sent as given.
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("mobileNumber", mobileNumber);
                requestParams.put("nickName", nickName);
                requestParams.put("password", BaseNetController.DesEncryptPwd(password));
                requestParams.put("code", code);
                return BaseNetController.request("https://api.shop.example/app/account/register", "POST", null, requestParams);
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                if (!isCancelled) {
                    // The listener is detached before this programmatic dismiss, so closing the
                    // dialog here does not set isCancelled.
                    pDialog.setOnDismissListener(null);
                    pDialog.dismiss();
                    if (result != null) {
                        String rsp = String.valueOf(result);
                        try {
                            JSONObject json = new JSONObject(rsp);
                            int resCode = json.getInt("resCode");
                            // Any resCode above zero counts as success and starts FastLoginTask
                            // with the plain password, which signs the new account in. A zero or
                            // negative code ends here without a message, and a response without
                            // resCode throws a JSONException that is only printed.
                            if (resCode > 0) {
                                // 注册成功后自动登录
                                FastLoginTask fastLoginTask = new FastLoginTask(FastLoginActivity.this, mobileNumber, password, FastLoginActivity.this);
                                fastLoginTask.execute();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                // Only a CodeException with a non-empty message produces a toast. Any other
                // failure just closes the dialog.
                if (!isCancelled) {
                    pDialog.setOnDismissListener(null);
                    pDialog.dismiss();
                    if (e instanceof CodeException) {
                        CodeException codeException = (CodeException) e;
                        codeException.getCode();
                        if (!TextUtils.isEmpty(codeException.getMessage())) {
                            ToastManager.showLong(FastLoginActivity.this, codeException.getMessage());
                        }
                    }

                }
            }
        };
        mRegisterTask.execute("");
    }

    /**
     * 验证手机号是否已经被注册
     *
     * @param patcha 图像验证码
     */
    private void mobileHasRegister(final String patcha) {

        // Creates a new task on each call. The task posts the login request and, on an error with
        // code "-3", switches the screen to registration.
        mMobileHasRegisterTask = new AsyncWeakTask<Object, Object, Object>() {

            ProgressDialog pDialog = null;
            // Same cancellation rule as in register: dismissal by the user makes both
            // onPostExecute and onException skip all UI work.
            boolean isCancelled = false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                pDialog = ProgressDialogManager.showBeforeLoadingDialog(FastLoginActivity.this, R.string.personal_info_dialog_head_upload_title, R.string.login_dialog_string, true, true);
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialg) {
                        isCancelled = true;

                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                // Best-effort step: fetches the start-screen ad list and caches its first entry in
                // START_ADV, which later decides between AdvertisingActivity and MainActivity. An
                // empty list leaves START_ADV unchanged, and any failure is only logged.
                try {
                    String rspStartAdv = BaseNetController.request("http://api.shop.example/app/start/pic/app_list/v5", "GET", null, null);
                    JSONObject jsonAdv = new JSONObject(rspStartAdv);
                    JSONArray advArray = jsonAdv.getJSONArray("data");
                    if (advArray != null && advArray.length() > 0) {
                        Gson gsonAdv = new Gson();
                        ArrayList<StartAdv> advList = gsonAdv.fromJson(advArray.toString(),
                                new TypeToken<ArrayList<StartAdv>>() {
                                }.getType());
                        BaseNetController.START_ADV = advList.get(0);
                    }
                } catch (Exception e) {
                    LogManager.logI(LoginTask.class, "load advertising  failed", e);
                }
                // The login payload is a JSON object built from the mobileNumber and code fields,
                // the picture code argument and a fixed version, encrypted as a whole and sent as
                // the single data parameter. Unlike the helper calls, this request is not inside a
                // try, so its failure propagates out of doInBackgroundImpl.
                Map<String, String> requestParams = new HashMap<String, String>();
                JSONObject object = new JSONObject();
                object.put("mobileNumber", mobileNumber);
                object.put("code", code);
                object.put("patcha", patcha);
                object.put("version", "1.0");
                requestParams.put("data", BaseNetController.DesEncryptPwd(object.toString()));
                String rsp = BaseNetController.request("https://api.shop.example/app/fast/login", "POST", null, requestParams);
                try {
                    // Runs only after the login request has returned. A failure here is logged and
                    // does not change the result.
                    BaseNetController.getPersonalDetails();
                } catch (Exception e) {
                    LogManager.logI(LoginTask.class, "load personal details failed", e);
                }
                try {
                    // Reads the server's unread total into MSG_UNREAD_NUM. Parsing or network
                    // errors anywhere in this block are logged and leave the login result
                    // untouched.
                    String rspMsg = BaseNetController.request("http://api.shop.example/user/msg/remind", "GET", null, null);
                    JSONObject json = new JSONObject(rspMsg);
                    String resMsgCount = json.getJSONObject("data").toString();
                    Gson gson = new Gson();
                    MessageUnReadNum unReadMessageNum = gson.fromJson(resMsgCount, new TypeToken<MessageUnReadNum>() {
                    }.getType());
                    BaseNetController.MSG_UNREAD_NUM = unReadMessageNum.getTotal();
                    //云旺整合将云旺未读消息加入到未读消息数量中。
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (LoginSampleHelper.getInstance().getIMKit() != null) {
                                int unReadNum = LoginSampleHelper.getInstance().getIMKit().getConversationService().getAllUnreadCount();
                                if (unReadNum > 0 && !TextUtils.isEmpty(BaseNetController.MSG_UNREAD_NUM)) {
                                    BaseNetController.MSG_UNREAD_NUM = String.valueOf(Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) + unReadNum);
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    LogManager.logI(LoginTask.class, "load message num failed", e);
                }
                try {
                    //  获取热门搜索词汇
                    String rspSearch = BaseNetController.request("http://api.shop.example/front/hot_search/app/list", "POST", null, null);
                    JSONObject jsonSearch = new JSONObject(rspSearch);
                    // Any resCode other than "2" is treated as having data. Only element 0 is
                    // parsed, because the loop breaks on its first pass. An empty data array
                    // leaves hotSearchLabel null, so getName throws and the catch below just logs
                    // it.
                    if (!"2".equals(jsonSearch.getString("resCode"))) {
                        JSONArray array = jsonSearch.getJSONArray("data");
                        HotSearchLabel hotSearchLabel = null;
                        for (int i = 0; i < array.length(); i++) {
                            if (i == 0) {
                                Gson gson = new Gson();
                                hotSearchLabel = gson.fromJson(array.getString(i), new TypeToken<HotSearchLabel>() {
                                }.getType());
                                break;
                            }
                        }
                        BaseNetController.SEARCH_KEYWORD = hotSearchLabel.getName();
                    }
                    // The login response is returned both here and at the end of the method, so it
                    // reaches onPostExecute whether or not the keyword step failed.
                    return rsp;
                } catch (Exception e) {
                    LogManager.logI(LoginTask.class, "load search keyword failed", e);
                }


                return rsp;
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);

                if (!isCancelled) {
                    // Dismisses only a dialog that is showing, and detaches the listener first so
                    // the dismiss does not mark the task cancelled.
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.setOnDismissListener(null);
                        pDialog.dismiss();
                    }
                    boolean loginParsed = false;
                    if (result != null) {
                        try {
                            // A login counts as parsed only when the response has a data object
                            // that Gson turns into a non-null UserLoginBean. That bean becomes
                            // BaseNetController.USER_LOGIN, and its id and IM password sign in to
                            // the chat kit, whose callbacks do nothing.
                            String loginJson = new JSONObject(String.valueOf(result)).getJSONObject("data").toString();
                            Gson gson = new Gson();
                            if (gson.fromJson(loginJson, UserLoginBean.class) != null) {
                                BaseNetController.USER_LOGIN = gson.fromJson(loginJson, UserLoginBean.class);
                                loginParsed = true;
                                LoginSampleHelper.getInstance().initIMKit(BaseNetController.USER_LOGIN.getId(), "YOUR_IM_APP_KEY");
                                LoginSampleHelper.getInstance().login_Sample(BaseNetController.USER_LOGIN.getId(), BaseNetController.USER_LOGIN.getImAccountPwd(), "YOUR_IM_APP_KEY", new IWxCallback() {
                                    @Override
                                    public void onSuccess(Object... objects) {
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {

                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }


                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing result, a missing data object or any parse error ends here: the
                    // user sees a failure toast and stays on this screen.
                    if (!loginParsed) {
                        ToastManager.showLong(FastLoginActivity.this, "登录失败");
                        return;
                    }
                    if (BaseNetController.USER_LOGIN != null) {
                        // Registers the user's alias with the push service; the callback ignores
                        // the result.
                        JPushInterface.setAlias(FastLoginActivity.this, BaseNetController.USER_LOGIN.getAlias(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                            }
                        });

                    }
                    // 刷新登录小人
                    Intent intentBroadCast = new Intent("Personal");
                    // Notifies other screens through the Personal, com.norralin.islogin.refresh
                    // and PersonalFragment broadcasts, and LOGIN_FLAT records the logged-in state
                    // in between.
                    sendBroadcast(intentBroadCast);
                    // 记录登录状态
                    BaseNetController.LOGIN_FLAT = true;
                    Intent intent = new Intent();
                    // A non-null START_ADV, whether set by the fetch above or earlier, routes to
                    // AdvertisingActivity; otherwise the user goes straight to MainActivity.
                    if (BaseNetController.START_ADV == null) {
                        intent.setClass(FastLoginActivity.this, MainActivity.class);
                    } else {
                        intent.setClass(FastLoginActivity.this, AdvertisingActivity.class);
                    }
                    Intent intentRefreshGoodDetail = new Intent("com.norralin.islogin.refresh");
                    mContext.sendBroadcast(intentRefreshGoodDetail);

                    // Copies any extras this activity was started with onto the next intent, so
                    // whoever launched the login can pass data through it.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        intent.putExtras(bundle);

                    }
                    startActivity(intent);
                    Intent intent2 = new Intent("PersonalFragment");
                    sendBroadcast(intent2);
                    // Closes this screen and, when LoginRegisterFragment has a stored instance,
                    // also finishes that fragment's host activity, so both login screens are gone
                    // after success.
                    finish();

                    if (LoginRegisterFragment.getFragment() != null) {
                        LoginRegisterFragment loginRegisterFragment = LoginRegisterFragment.getFragment();
                        loginRegisterFragment.getActivity().finish();
                    }
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                // Code "-3" means the number has no account, so the form switches to registration.
                // Other codes show the server message when it is non-empty, and any exception that
                // is not a CodeException only closes the dialog.
                if (!isCancelled) {
                    pDialog.setOnDismissListener(null);
                    pDialog.dismiss();
                    if (e instanceof CodeException) {
                        CodeException codeException = (CodeException) e;
                        String code = codeException.getCode();
                        // 手机号未注册时显示注册页面
                        if (code.equals("-3")) {
                            showView();
                        } else {
                            if (!TextUtils.isEmpty(codeException.getMessage())) {
                                ToastManager.showLong(FastLoginActivity.this, codeException.getMessage());
                            }
                        }

                    }
                }
            }
        };
        mMobileHasRegisterTask.execute();
    }

    /**
     * 获取图形验证码
     */
    private void getLoadingGraph() {
        // Each call starts a separate DownloadTask; tasks started earlier are not cancelled.
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute();
    }

    /**
     * Downloads the picture code as raw bytes on a background thread and shows it in
     * graphCodeImageView.
     */
    class DownloadTask extends AsyncTask<Void, Integer, byte[]> {
        private ProgressDialog progressDialog = null;
        /**
         * A field of its own, separate from AsyncTask's isCancelled() method. It is set only when
         * the progress dialog is dismissed, and it is never tied to cancel().
         */
        private boolean isCancelled = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.personal_info_dialog_head_upload_title), "正在获取验证码...", true, true);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCancelled = true;
                }
            });
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            byte[] bs = null;
            try {
                // A CodeException is printed and leaves bs null, which onPostExecute reports as a
                // failed download.
                bs = BaseNetController.requestImage("http://api.shop.example/api/patcha/image");
            } catch (CodeException e) {
                e.printStackTrace();
            }
            return bs;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(byte[] result) {
            if (!isCancelled) {
                // The listener is removed before this dismiss, so closing the dialog here does not
                // count as a user cancel.
                progressDialog.setOnDismissListener(null);
                progressDialog.dismiss();
                if (result != null) {
                    // If the bytes are not a decodable image, decodeByteArray returns null and
                    // setImageBitmap(null) simply clears the view.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                    graphCodeImageView.setImageBitmap(bitmap);
                } else {
                    ToastManager.showShort(mContext, "获取验证码失败");
                }
            }
        }
    }
}
