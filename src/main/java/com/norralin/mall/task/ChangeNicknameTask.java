/*
 * Sends one of three account requests in the background, chosen by the type string: change the
 * nickname, ask for a verification code to bind a mobile number, or commit that number with its
 * code. Each constructor fills only the fields its branch reads, so callers must pair the type
 * with the matching constructor. onPreExecute shows a progress dialog, and dismissing it sets
 * isCancelled, after which onPostExecute and onException do nothing. On a positive resCode the
 * task updates the shared login user, broadcasts refreshes and finishes the activity, or starts a
 * 120-second resend countdown on the code view.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.norralin.mall.fragment.ChangeNickNameFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 修改昵称
 */

public class ChangeNicknameTask extends AsyncWeakTask<Object, Object, Object> {
    /**
     * Created in onPreExecute; its dismiss listener is the only place isCancelled is set.
     */
    private CustomProgress customProgress = null;
    private Context mContext;
    private ChangeNickNameFragment changeNickNameFragment;
    private String type;
    private String nickname;
    private String mobileNumber;
    private String code;
    private TextView getCodeTextView;
    private Button commitButton;
    /**
     * Becomes true when the dialog is dismissed before the task clears the listener; from then on
     * no toast, navigation or countdown happens for this run.
     */
    private boolean isCancelled = false;

    /**
     * Constructor for SET_MOBILE_GET_CODE: keeps the code view and commit button that the success
     * branch touches; nickname and code stay null.
     */
    public ChangeNicknameTask(Context context, ChangeNickNameFragment changeNickNameFragment, String type,
                              String mobileNumber, TextView getCodeTextView, Button commitButton) {
        this.mContext = context;
        this.changeNickNameFragment = changeNickNameFragment;
        this.type = type;
        this.mobileNumber = mobileNumber;
        this.getCodeTextView = getCodeTextView;
        this.commitButton = commitButton;
    }

    /**
     * Constructor for SET_MOBILE_COMMIT; the two views stay null, so this instance cannot serve
     * the SET_MOBILE_GET_CODE success branch.
     */
    public ChangeNicknameTask(Context context, ChangeNickNameFragment changeNickNameFragment, String type,
                              String mobileNumber, String code) {
        this.mContext = context;
        this.changeNickNameFragment = changeNickNameFragment;
        this.type = type;
        this.mobileNumber = mobileNumber;
        this.code = code;
    }

    /**
     * Constructor for CHANGE_NICKNAME; mobileNumber, code and both views stay null.
     */
    public ChangeNicknameTask(Context context, String nickname, ChangeNickNameFragment changeNickNameFragment, String type) {
        this.mContext = context;
        this.nickname = nickname;
        this.changeNickNameFragment = changeNickNameFragment;
        this.type = type;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "正在提交...", true, null);
        // Marks the run as cancelled so a result arriving after the user closes the dialog is
        // ignored.
        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isCancelled = true;
            }
        });
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        String rsp = null;
        Map<String, String> map = new HashMap<>();
        // A type matching none of the three branches sends no request and returns null.
        if (type.equals("CHANGE_NICKNAME")) {
            map.put("nickName", nickname);
            rsp = BaseNetController.request("http://www.shop.example/user/update/nickname", "GET", null, map);
        } else if (type.equals("SET_MOBILE_GET_CODE")) {
            map.put("mobileNumber", mobileNumber);
            map.put("type", "12");
            rsp = BaseNetController.request("https://www.shop.example/generate/code", "GET", null, map);
        } else if (type.equals("SET_MOBILE_COMMIT")) {
            map.put("mobileNumber", mobileNumber);
            map.put("code", code);
            rsp = BaseNetController.request("https://www.shop.example/user/account/bind/mobileNumber", "POST", null, map);
        }

        return rsp;
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        if (!isCancelled) {
            if (customProgress != null && customProgress.isShowing()) {
                // Clears the listener first so this dismissal by the task itself is not recorded
                // as a user cancel.
                customProgress.setOnDismissListener(null);
                customProgress.dismiss();
            }
            String results = (String) result;
            try {
                JSONObject json = new JSONObject(results);
                int resCode = json.getInt("resCode");
                String resMsg = json.getString("resMsg");
                // Any positive resCode counts as success; zero or negative only reaches the toast
                // below.
                if (resCode > 0) {
                    if (type.equals("CHANGE_NICKNAME")) {
                        // Writes into the shared static login user so other screens read the new
                        // nickname after the refresh broadcasts.
                        BaseNetController.USER_LOGIN.setNickName(nickname);
                        changeNickNameFragment.sendRefresh("PersonalInfoFragment");
                        changeNickNameFragment.sendRefresh("Personal");
                        changeNickNameFragment.getActivity().finish();
                    } else if (type.equals("SET_MOBILE_GET_CODE")) {
                        commitButton.setTag("设置手机号");
                        // 120000 ms with a 1000 ms interval ticks about once a second, so the
                        // label counts down from about 120 (s) to 0.
                        TimeCount time = new TimeCount(120000, 1000, getCodeTextView);
                        time.start();
                    } else if (type.equals("SET_MOBILE_COMMIT")) {
                        BaseNetController.USER_LOGIN.setMobileNumber(mobileNumber);
                        changeNickNameFragment.sendRefresh("PersonalInfoFragment");
                        changeNickNameFragment.sendRefresh("AccountSecurityFragment");
                        changeNickNameFragment.getActivity().finish();
                    }
                }
                // The server message is toasted on success and failure alike.
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showShort(mContext, resMsg);
                }
            } catch (JSONException e) {
                // A malformed response is only logged; the dialog has already been dismissed and
                // nothing else changes.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCancelled(Object[] objs) {
        super.onCancelled(objs);
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);
        if (!isCancelled) {
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.setOnDismissListener(null);
                customProgress.dismiss();
            }
            // Only CodeException carries a message to show; any other exception closes the dialog
            // silently.
            if (e instanceof CodeException) {
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showLong(mContext, resMsg);
                }
            }
        }

    }

    /**
     * Countdown bound to the code view: disables it while running and re-enables it when time runs
     * out.
     */
    class TimeCount extends CountDownTimer {
        private TextView textView;

        public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the resend label and makes the view clickable again.
            textView.setText("重新发送");
            textView.setTextColor(Color.parseColor("#ff4e00"));
            textView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Clickable is reset on every tick, so the view stays disabled for the whole
            // countdown.
            textView.setClickable(false);
            // Integer division drops the fraction, e.g. 119500 ms left shows 重新发送119(s).
            textView.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
            textView.setTextColor(Color.parseColor("#ff4e00"));
        }
    }
}
