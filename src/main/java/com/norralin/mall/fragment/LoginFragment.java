/*
 * Runs the login page: account and password login, third-party login through the Umeng share API
 * for Weibo, QQ and WeChat, and links to code login and password recovery. setView wires the
 * fields, clear icons and click targets, and onClick routes each tap. A third-party tap goes
 * through onClickAuth and doOauthVerify to umAuthListener.onComplete, which builds a JSON body of
 * openid and type, passes it through BaseNetController.DesEncryptPwd into a "data" map entry, and
 * hands it to getUserInfo. getUserInfo fetches the profile name and avatar into the shared fields
 * screenname and iconurl, then starts CheckOpenIdTask. onActivityResult forwards to mShareAPI,
 * which setView assigns, so the view must be created before a result arrives.
 */
package com.norralin.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.task.CheckOpenIdTask;
import com.norralin.mall.task.UserLoginTask;
import com.norralin.mall.view.activity.personal.ActivityForgotPassword;
import com.norralin.mall.view.activity.personal.FastLoginActivity;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read and trimmed when the login button is tapped; each has a clear icon that is shown only
     * while the field holds non-blank text.
     */
    private EditText accountEditText;
    private EditText passwordEditText;

    /**
     * Starts OAuth in onClickAuth and receives activity results; assigned in setView.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Obtained in umAuthListener.onComplete just before getUserInfo is called, so getUserInfo
     * relies on that call order.
     */
    private UMShareAPI mShareAPIGetInfo = null;

    /**
     * Profile avatar and name written by profile callbacks and passed to CheckOpenIdTask; they
     * keep whatever the last fetch stored.
     */
    private String iconurl = null;
    private String screenname = null;
    /**
     * Copies "profile_image_url" and "screen_name" from a profile map into the shared fields; a
     * null map leaves both unchanged.
     */
    private UMAuthListener platformInfoListener = new UMAuthListener(){
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
            if (stringStringMap != null) {
                iconurl = stringStringMap.get("profile_image_url");
                screenname = stringStringMap.get("screen_name");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // The throwable's message is appended to the toast text.
            Toast.makeText(getActivity(), "get fail" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getActivity(), "get cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the OAuth result started by onClickAuth and turns it into the encrypted login body.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(final SHARE_MEDIA platform, int i, Map<String, String> data) {
            mShareAPIGetInfo = UMShareAPI.get(getActivity());
            JSONObject jsonObject = new JSONObject();
            // Each platform keys its id differently: Weibo uses "uid", QQ "openid", WeChat
            // "unionid". For example, QQ data {"openid":"abc"} gives {"openid":"abc","type":"qq"};
            // a missing or empty id leaves the JSON without "openid".
            if(platform.equals(SHARE_MEDIA.SINA)) {
                if (data != null && data.containsKey("uid") && data.get("uid").length() > 0) {
                    try {
                        jsonObject.put("openid", data.get("uid"));
                        jsonObject.put("type", "weibo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                if (data != null && data.containsKey("openid") && data.get("openid").length() > 0) {
                    try {
                        jsonObject.put("openid", data.get("openid"));
                        jsonObject.put("type", "qq");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                if (data != null && data.containsKey("unionid") && data.get("unionid").length() > 0) {
                    try {
                        jsonObject.put("openid", data.get("unionid"));
                        jsonObject.put("type", "wechat");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any platform whose id was null, absent or empty stops here with a failure toast, so
            // the data.get calls below only run when data holds the key.
            if (!jsonObject.has("openid")) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_accredit_failure), Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String,String> map = new HashMap<String, String>();
            // The whole JSON string becomes the single "data" request field after passing through
            // DesEncryptPwd.
            map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));

            // The raw id is passed on as well, and getUserInfo gives it to CheckOpenIdTask
            // alongside the processed map.
            if (platform.equals(SHARE_MEDIA.SINA)){
                getUserInfo(platform, map,data.get("uid"));
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                getUserInfo(platform,map,data.get("openid"));
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                getUserInfo(platform,map,data.get("unionid"));
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_accredit_failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_accredit_cancle), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * setView must run before mContext is stored; mContext is later handed to CheckOpenIdTask.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_fragment, null);
            setView(view);
            mContext = getContext();
            return view;
    }
    @Override
    protected String getRefreshType() {
        return null;
    }
    private Context mContext;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the fields, click targets, clear icons and their visibility listeners on the inflated
     * view.
     */
    private void setView(final View view) {

        mShareAPI = UMShareAPI.get(getActivity());


        accountEditText = (EditText) view.findViewById(R.id.et_input_login_mobilenumber);
        passwordEditText = (EditText) view.findViewById(R.id.et_input_login_password);

        view.findViewById(R.id.ll_verification_code_login).setOnClickListener(this);
        view.findViewById(R.id.ll_memory_password).setOnClickListener(this);
        view.findViewById(R.id.btn_immediately_login).setOnClickListener(this);
        LinearLayout wowpower_login = (LinearLayout) view.findViewById(R.id.ll_wowpower_login);
        // The extra login entry appears only when MAIN_CATEGORY_NEW exists and getWow() equals
        // "true"; otherwise it is hidden and the third-party row gets a weight sum of 3 for the
        // remaining entries.
        if(BaseNetController.MAIN_CATEGORY_NEW != null && BaseNetController.MAIN_CATEGORY_NEW.getWow().equals("true")) {
            wowpower_login.setVisibility(View.VISIBLE);
            wowpower_login.setOnClickListener(this);
        } else {
            LinearLayout thirdLogin = (LinearLayout) view.findViewById(R.id.ll_third);
            thirdLogin.setWeightSum(3);
            wowpower_login.setVisibility(View.GONE);
        }
        view.findViewById(R.id.ll_weixin_login).setOnClickListener(this);
        view.findViewById(R.id.ll_qq_login).setOnClickListener(this);
        view.findViewById(R.id.ll_weibo_login).setOnClickListener(this);

        view.findViewById(R.id.iv_input_login_mobilenumber).setOnClickListener(this);
        view.findViewById(R.id.iv_input_login_password).setOnClickListener(this);
        // The clear icon tracks the trimmed text, so whitespace-only input counts as empty and
        // hides it.
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    view.findViewById(R.id.iv_input_login_mobilenumber).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.iv_input_login_mobilenumber).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    view.findViewById(R.id.iv_input_login_password).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.iv_input_login_password).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Losing focus hides the icon even if text remains, so only the focused field shows its
        // clear icon.
        accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(accountEditText.getText().toString().trim())) {
                    view.findViewById(R.id.iv_input_login_mobilenumber).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.iv_input_login_mobilenumber).setVisibility(View.GONE);
                }
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                    view.findViewById(R.id.iv_input_login_password).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.iv_input_login_password).setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Action action;
        switch (v.getId()) {
            case R.id.ll_wowpower_login:
                // Opens the extra login page as an Action of type "WowpowerLoginFragment" with tag
                // "1", titled by a string resource.
                action = new Action();
                action.setType("WowpowerLoginFragment");
                action.setTag("1");
                startFragment(action, getActivity().getResources().getString(R.string.wowpower_login));
                break;
            case R.id.iv_input_login_mobilenumber:
                accountEditText.setText("");
                break;
            case R.id.iv_input_login_password:
                passwordEditText.setText("");
                break;
            // The account is checked before the password, so when both are empty only the account
            // toast appears; trimmed values are what get validated and sent.
            case R.id.btn_immediately_login:
                Map<String, String> map = new HashMap<String, String>();
                String account = accountEditText.getText().toString().trim();
                String pwd = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastManager.showShort(getActivity(), R.string.personal_info_account_empty);
                } else {
                    if (TextUtils.isEmpty(pwd)) {
                        ToastManager.showShort(getActivity(), R.string.personal_info_pwd_empty);
                    } else {
                        // The sign-in is reported to MobclickAgent with the account before the
                        // request is built.
                        MobclickAgent.onProfileSignIn(account);
                        map.put("username", account);
                        map.put("password", BaseNetController.DesEncryptPwd(pwd));
                        // The task receives this fragment and the account, and runs with the
                        // username and the DesEncryptPwd output of the password.
                        UserLoginTask userLoginTask = new UserLoginTask(this, account);
                        userLoginTask.execute(map);
                    }
                }
                break;
            case R.id.ll_weixin_login:
                onClickAuth(R.id.ll_weixin_login);
                break;
            case R.id.ll_qq_login:
                onClickAuth(R.id.ll_qq_login);
                break;
            case R.id.ll_weibo_login:
                onClickAuth(R.id.ll_weibo_login);
                break;
            case R.id.ll_verification_code_login:
                getActivity().startActivity(new Intent(getContext(), FastLoginActivity.class));
                break;
            case R.id.ll_memory_password:
                startActivity(new Intent(getContext(), ActivityForgotPassword.class));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the tapped view id to a platform and starts OAuth; onClick passes only the three
     * third-party ids here.
     */
    private void onClickAuth(int id) {
        SHARE_MEDIA platform = null;
        if(id == R.id.ll_weibo_login) {
            platform = SHARE_MEDIA.SINA;
        } else if (id == R.id.ll_qq_login) {
            platform = SHARE_MEDIA.QQ;
        } else if (id == R.id.ll_weixin_login) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
    }

    /**
     * Fetches the platform profile, fills screenname and iconurl, then runs CheckOpenIdTask with
     * the raw id, the matching type string and the encrypted map.
     */
    private void getUserInfo(final SHARE_MEDIA platform, final Map<String, String> map,final String id) {
        mShareAPIGetInfo.getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_accredit_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Weibo returns its profile as a JSON string under "result", parsed for the two
                // fields; QQ and WeChat return them as flat map entries. A JSONException leaves
                // the previous values in place.
                if(platform.equals(SHARE_MEDIA.SINA)) {
                    try {
                        JSONObject json = new JSONObject(data.get("result"));
                        screenname = json.getString("screen_name");
                        iconurl = json.getString("profile_image_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    screenname = data.get("screen_name");
                    iconurl = data.get("profile_image_url");
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    screenname = data.get("screen_name");
                    iconurl = data.get("profile_image_url");
                }

                // The type string given to the task matches the one put into the encrypted JSON
                // for the same platform.
                CheckOpenIdTask checkOpenIdTask = null;
                if(platform.equals(SHARE_MEDIA.SINA)){
                    checkOpenIdTask = new CheckOpenIdTask(mContext, id, "weibo",screenname,iconurl,LoginFragment.this);
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    checkOpenIdTask = new CheckOpenIdTask(mContext, id, "qq",screenname,iconurl,LoginFragment.this);
                } else if(platform.equals(SHARE_MEDIA.WEIXIN)) {
                    checkOpenIdTask = new CheckOpenIdTask(mContext, id, "wechat",screenname,iconurl,LoginFragment.this);
                }
                checkOpenIdTask.execute(map);
            }

            // A cancelled profile fetch does nothing, so the login stops without a message.
            @Override
            public void onCancel(SHARE_MEDIA media, int action) {

            }
        });
    }
}
