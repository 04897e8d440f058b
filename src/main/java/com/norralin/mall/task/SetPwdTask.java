/*
 * Runs one step of setting or changing the login password, chosen by codeMethod. "GET_CODE"
 * requests a verification code, "AUTH_CODE" checks the entered code, and "SET_PASSWORD" or
 * "CHANGE_PASSWORD" submit the new password. doInBackgroundImpl builds and posts the request for
 * that step and returns the response text. onPostExecute parses resCode and resMsg and, on "1",
 * updates the given view or finishes PersonalPwdChangeActivity. A progress dialog from
 * onPreExecute is dismissed in both onPostExecute and onException, and each constructor fills only
 * the fields that one group of steps reads.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.AccountSecurityFragment;
import com.norralin.mall.view.activity.personal.PersonalPwdChangeActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置或修改密码
 */
public class SetPwdTask extends AsyncWeakTask<Object, Integer, Object> {

    private Context mContext;
    private CustomProgress customProgress = null;
    /**
     * Sent as "type" in every request. After GET_CODE, "2" and "3" also select mobile or email
     * countdown text.
     */
    private String codeType;
    private View view;
    private String code;
    private String codeMethod;
    private String newPassword;
    /**
     * Needed by the GET_CODE, SET_PASSWORD and CHANGE_PASSWORD results. Only the first and third
     * constructors set it.
     */
    private PersonalPwdChangeActivity personalPwdChangeActivity;

    /**
     * For GET_CODE: sets the view whose bind description shows the countdown and the activity
     * whose countdown starts. code stays null.
     */
    public SetPwdTask(Context context, String codeType,View view,String codeMethod,PersonalPwdChangeActivity personalPwdChangeActivity) {
        super();
        mContext = context;
        this.codeType = codeType;
        this.view = view;
        this.codeMethod = codeMethod;
        this.personalPwdChangeActivity = personalPwdChangeActivity;
    }

    /**
     * For AUTH_CODE: sets the code to check and the view whose layout is switched on success. The
     * activity stays null.
     */
    public SetPwdTask(Context context, String codeType,View view,String codeMethod, String code) {
        super();
        mContext = context;
        this.codeType = codeType;
        this.view = view;
        this.codeMethod = codeMethod;
        this.code = code;
    }
    
    /**
     * For SET_PASSWORD and CHANGE_PASSWORD: sets the new password and the code already checked.
     * view stays null.
     */
    public SetPwdTask(Context context, String codeType,String codeMethod,PersonalPwdChangeActivity personalPwdChangeActivity,String newPassword,String code) {
        super();
        mContext = context;
        this.codeType = codeType;
        this.personalPwdChangeActivity = personalPwdChangeActivity;
        this.codeMethod = codeMethod;
        this.newPassword = newPassword;
        this.code = code;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "", true,
                null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        String rsp = null;

        // A codeMethod that matches none of these branches sends nothing and returns null.
        if(codeMethod.equals("GET_CODE")){
            map.put("type",codeType);
            rsp = BaseNetController.request("https://www.shop.example/generate/code", "POST",null,map);
        }else if(codeMethod.equals("AUTH_CODE")){
            map.put("type",codeType);
            String url = "https://www.shop.example/validate/code";
            map.put("code",code);
            rsp = BaseNetController.request(url, "POST",null,map);
        }else if(codeMethod.equals("SET_PASSWORD")){
        	map.put("mobileNumber",BaseNetController.USER_LOGIN.getMobileNumber());
        	map.put("newPassword", BaseNetController.DesEncryptPwd(newPassword));
            //数据加密
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version","1.0");
            jsonObject.put("code",code);
            jsonObject.put("type",codeType);
            map.put("data",BaseNetController.DesEncryptPwd(jsonObject.toString()));
        	rsp = BaseNetController.request("https://www.shop.example/user/account/modify/password", "POST",null,map);
        }else if(codeMethod.equals("CHANGE_PASSWORD")){
        	map.put("mobileNumber",BaseNetController.USER_LOGIN.getMobileNumber());
        	map.put("newPassword", BaseNetController.DesEncryptPwd(newPassword));
            //数据加密
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version","1.0");
            jsonObject.put("code",code);
            jsonObject.put("type",codeType);
            map.put("data",BaseNetController.DesEncryptPwd(jsonObject.toString()));
        	rsp = BaseNetController.request("https://www.shop.example/user/account/modify/password", "POST",null,map);
        }

        return rsp;
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        String results = (String) result;
        try {
            JSONObject json = new JSONObject(results);
            String resCode = json.getString("resCode");
            String resMsg = json.getString("resMsg");
            // resCode "1" triggers the step's follow-up, while resMsg is toasted below for success
            // and failure alike.
            if (resCode.equals("1")) {
                if(codeMethod.equals("GET_CODE")){
                	personalPwdChangeActivity.startCountdown();
                	TextView bundTextView = (TextView) view.findViewById(R.id.tv_bind_desc);
                	// Codes "2" and "3" pick mobile or email countdown text, with "3" used only
                	// when the user has an email. Other codes start the countdown without updating
                	// the text.
                	if(codeType.equals("2")){
                    	CommonUtils.getMobileCodeCountdown(bundTextView,BaseNetController.USER_LOGIN.getMobileNumber());
                	}else if(codeType.equals("3") && !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())){
                    	CommonUtils.getEmailCodeCountdown(bundTextView,BaseNetController.USER_LOGIN.getEmail());
                	}
                }else if(codeMethod.equals("AUTH_CODE")){
                    // Success moves the form from code entry to password entry. Both password rows
                    // appear, the code row and the method selector are hidden, and the step
                    // indicator lines, icon and second step label change colour.
                    LinearLayout ll_login_pwd = (LinearLayout) view.findViewById(R.id.ll_login_pwd);
                    LinearLayout ll_confirm_login_pwd = (LinearLayout) view.findViewById(R.id.ll_confirm_login_pwd);
                    ll_login_pwd.setVisibility(View.VISIBLE);
                    ll_confirm_login_pwd.setVisibility(View.VISIBLE);
                    Button btn_next_step_set_pwd = (Button) view.findViewById(R.id.btn_next_step_set_pwd);
                    btn_next_step_set_pwd.setTag("COMMIT_PASSWORD");
                    LinearLayout ll_code = (LinearLayout) view.findViewById(R.id.ll_code);
                    ll_code.setVisibility(View.GONE);
                    RelativeLayout rl_check_method = (RelativeLayout) view.findViewById(R.id.rl_check_method);
                    rl_check_method.setVisibility(View.GONE);
                    view.findViewById(R.id.iv_first_line).setBackgroundResource(R.drawable.user_dotted_line_orange);
                    view.findViewById(R.id.iv_second_line).setBackgroundResource(R.drawable.user_dotted_line_orange);
                    view.findViewById(R.id.iv_second).setBackgroundResource(R.drawable.user_input_verify_code_orange);
                    TextView textView = (TextView) view.findViewById(R.id.tv_second_name);
                    textView.setTextColor(Color.parseColor("#ff4e00"));
                }else if(codeMethod.equals("SET_PASSWORD")){
                	// Marks the logged-in user as having a password and broadcasts
                	// "AccountSecurityFragment" before closing the screen.
                	BaseNetController.USER_LOGIN.setPwd(true);
                    Intent intent = new Intent( "AccountSecurityFragment");
                    personalPwdChangeActivity.sendBroadcast(intent);
                	personalPwdChangeActivity.finish();
                }else if(codeMethod.equals("CHANGE_PASSWORD")){
            		// The saved password is the DesEncryptPwd form of the new one, stored with the
            		// mobile number and source. The activity then returns CHANGE_PWD, with its own
            		// launching intent as the result data.
            		SPManager.savePwdAndAccount(personalPwdChangeActivity,BaseNetController.DesEncryptPwd(newPassword), BaseNetController.USER_LOGIN.getMobileNumber(), BaseNetController.USER_LOGIN.getSource());
            		personalPwdChangeActivity.setResult(AccountSecurityFragment.CHANGE_PWD,personalPwdChangeActivity.getIntent());
                	personalPwdChangeActivity.finish();
                }
            }
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showShort(mContext, resMsg);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // A CodeException with a message is toasted. Any other failure only closes the dialog.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }
}
