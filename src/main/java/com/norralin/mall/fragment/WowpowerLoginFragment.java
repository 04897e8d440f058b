/*
 * Collects an account and password, keeps a login button's look and enabled state in step with
 * what is typed, and on click sends the credentials to either a login task or a bind task.
 * onCreateView inflates the layout and calls initView. initView reads the tag from the
 * Serializable Action argument, restyles the host activity's toolbar back icon, and attaches text
 * watchers, focus listeners and click listeners. The two EditText fields are the shared state:
 * each field's watcher reads the other field to set the button state, and onClick reads both
 * again. The tag saved in initView is what onClick later uses to choose login ("1") or binding
 * ("2").
 */
package com.norralin.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.task.WowBindTask;
import com.norralin.mall.task.WowLoginTask;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 魔力登陆Fragment
 */
public class WowpowerLoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText wowpowerAccountEditText, wowpowerPswEditText;
    /**
     * The host activity, captured in initView and used for the empty-field toast and for
     * constructing either task.
     */
    private Context mContext;
    /**
     * Copied from the Action argument in initView; onClick sends a login for "1" and a bind for
     * "2", and any other value makes the login button do nothing after validation.
     */
    private String tag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //导入布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_wowpower_login, null, false);
        // The soft input mode is set on the host activity's window, so it stays in effect for that
        // whole activity; resizing lets the fields and button move above the keyboard instead of
        // being covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //control的初始化
        initView(view);
        return view;
    }

    /**
     * 控件的初始化
     */
    private void initView(final View view) {
        // initView assumes getSerializable returns a non-null Action; its tag is read once here
        // and kept for onClick.
        Action action = (Action) getSerializable();
        tag = action.getTag();
        mContext = getActivity();
        //魔力返回的资源
        ImageView ivBack = (ImageView) getActivity().findViewById(R.id.ivGenericSecondTopToolbar);
        ivBack.setBackgroundResource(R.drawable.wowpower_back_image);
        RelativeLayout rlBar = (RelativeLayout) getActivity().findViewById(R.id.rl_GenericSecondTopToolbar);

        //魔力的账号输入框
        wowpowerAccountEditText = (EditText) view.findViewById(R.id.et_wowpower_account);
        wowpowerAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断文本是否为null
                if (!TextUtils.isEmpty(s) && s.toString().length() > 0) {
                    view.findViewById(R.id.iv_wowpower_account).setBackgroundResource(R.drawable.wowpower_input_account_selected);
                    view.findViewById(R.id.account_line).setBackgroundResource(R.drawable.wowpower_input_line);
                    view.findViewById(R.id.img_delete_wowpower_account).setVisibility(View.VISIBLE);

                    EditText editText = (EditText) view.findViewById(R.id.et_wowpower_psw);
                    String pswEditText = editText.getText().toString().trim();
                    // With account text present, the button is enabled only if the trimmed
                    // password is non-empty; for example, account "a" with password "   " leaves
                    // it disabled.
                    if (!TextUtils.isEmpty(pswEditText)) {
                        view.findViewById(R.id.btn_wowpower_login).setBackgroundResource(R.drawable.wowpower_login_btn_selected);
                        view.findViewById(R.id.btn_wowpower_login).setEnabled(true);
                    } else {
                        view.findViewById(R.id.btn_wowpower_login).setBackgroundResource(R.drawable.wowpower_login_btn_default);
                        view.findViewById(R.id.btn_wowpower_login).setEnabled(false);
                    }

                } else {
                    // An empty account always resets its styling and disables the button, whatever
                    // the password holds.
                    view.findViewById(R.id.iv_wowpower_account).setBackgroundResource(R.drawable.wowpower_input_account_default);
                    view.findViewById(R.id.account_line).setBackgroundResource(R.drawable.wowpower_input_default_line);
                    view.findViewById(R.id.img_delete_wowpower_account).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_wowpower_login).setBackgroundResource(R.drawable.wowpower_login_btn_default);
                    view.findViewById(R.id.btn_wowpower_login).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //有焦点且有文本时显示删除按钮，否则隐藏
        wowpowerAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and non-empty, so moving
                // focus to the other field hides it even though the text watcher had shown it.
                if (!TextUtils.isEmpty(wowpowerAccountEditText.getText().toString()) && hasFocus) {
                    view.findViewById(R.id.img_delete_wowpower_account).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.img_delete_wowpower_account).setVisibility(View.GONE);
                }
            }
        });

        //密码输入框
        wowpowerPswEditText = (EditText) view.findViewById(R.id.et_wowpower_psw);
        wowpowerPswEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断文本是否为null
                if (!TextUtils.isEmpty(s) && s.toString().length() > 0) {
                    view.findViewById(R.id.iv_wowpower_psw).setBackgroundResource(R.drawable.wowpower_input_psw_selected);
                    view.findViewById(R.id.psw_line).setBackgroundResource(R.drawable.wowpower_input_line);
                    view.findViewById(R.id.img_delete_wowpower_psw).setVisibility(View.VISIBLE);

                    String accountEditText = wowpowerAccountEditText.getText().toString().trim();
                    // Here the account is the value that is trimmed: password "x" with account "
                    // " keeps the button disabled.
                    if (!TextUtils.isEmpty(accountEditText)){
                        view.findViewById(R.id.btn_wowpower_login).setBackgroundResource(R.drawable.wowpower_login_btn_selected);
                        view.findViewById(R.id.btn_wowpower_login).setEnabled(true);
                    } else {
                        view.findViewById(R.id.btn_wowpower_login).setBackgroundResource(R.drawable.wowpower_login_btn_default);
                        view.findViewById(R.id.btn_wowpower_login).setEnabled(false);
                    }
                } else {
                    // An empty password always resets its styling and disables the button,
                    // whatever the account holds.
                    view.findViewById(R.id.iv_wowpower_psw).setBackgroundResource(R.drawable.wowpower_input_psw_default);
                    view.findViewById(R.id.psw_line).setBackgroundResource(R.drawable.wowpower_input_default_line);
                    view.findViewById(R.id.img_delete_wowpower_psw).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_wowpower_login).setBackgroundResource(R.drawable.wowpower_login_btn_default);
                    view.findViewById(R.id.btn_wowpower_login).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        //有焦点且有文本时显示删除按钮，否则隐藏
        wowpowerPswEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the account field: the clear icon is visible only with focus and
                // text.
                if (!TextUtils.isEmpty(wowpowerPswEditText.getText().toString()) && hasFocus) {
                    view.findViewById(R.id.img_delete_wowpower_psw).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.img_delete_wowpower_psw).setVisibility(View.GONE);
                }
            }
        });


        //删除按钮
        view.findViewById(R.id.img_delete_wowpower_account).setOnClickListener(this);
        //删除密码输入框
        view.findViewById(R.id.img_delete_wowpower_psw).setOnClickListener(this);
        //登陆按钮
        view.findViewById(R.id.btn_wowpower_login).setOnClickListener(this);
    }

    @Override
    protected String getRefreshType() {
        // Supplies no refresh type, whereas AllGroupFragment returns its own name.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清除账号输入框内容
            case R.id.img_delete_wowpower_account:
                // setText(null) empties the field, which fires the text watcher with empty text
                // and so resets the icon, underline, clear icon and button state.
                wowpowerAccountEditText.setText(null);
                break;
            //清除密码输入框内容
            case R.id.img_delete_wowpower_psw:
                wowpowerPswEditText.setText(null);
                break;
            //登陆
            case R.id.btn_wowpower_login:
                //获取账号
                String userName = wowpowerAccountEditText.getText().toString().trim();
                //获取密码
                String psw = wowpowerPswEditText.getText().toString().trim();
                //判断是否为空
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
                    //为空的时候进行提醒
                    ToastManager.showShort(mContext, getActivity().getResources().getString(R.string.login_account_psw_no_empty));
                } else {
                    // Tag "1" signs in and tag "2" binds; both send the same username and password
                    // map, and any other tag sends nothing and shows no message.
                    if(tag.equals("1")){
                        // The analytics sign-in is recorded with the user name before the request
                        // is sent, so it is logged whether or not the login later succeeds.
                        MobclickAgent.onProfileSignIn("WOWPOWER",userName);
                        Map<String,String> mMap = new HashMap<>();
                        mMap.put("username",userName);
                        // Only the output of BaseNetController.DesEncryptPwd goes into the map;
                        // the typed password itself is never put there.
                        mMap.put("password", BaseNetController.DesEncryptPwd(psw));
                        // The task receives the activity context, the "w" argument and this
                        // fragment, and is started with the map as its single parameter.
                        WowLoginTask wowLoginTask = new WowLoginTask(mContext,"w",this);
                        wowLoginTask.execute(mMap);
                    } else if(tag.equals("2")){
                        //魔力绑定
                        Map<String,String> mMap = new HashMap<>();
                        mMap.put("username",userName);
                        mMap.put("password",BaseNetController.DesEncryptPwd(psw));
                        // Binding uses the same map keys and constructor arguments as login; it
                        // differs only in the task class and in skipping the analytics sign-in.
                        WowBindTask wowBindTask = new WowBindTask(mContext,"w",this);
                        wowBindTask.execute(mMap);
                    }

                }
                break;
            default:
                break;
        }
    }


}
