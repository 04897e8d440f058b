/*
 * Submits a new pay password and closes ActivitySetPayPsw when the server accepts it. The request
 * fields come from the Map passed as the first execute argument, not from the constructor. A
 * progress dialog opened in onPreExecute is dismissed in onPostExecute or onException. On success,
 * the logged-in user is marked as having a pay password and an "AccountSecurityFragment" broadcast
 * is sent before the activity finishes.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivitySetPayPsw;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class SetPayPswTask extends AsyncWeakTask<Object, Integer, Object> {

    private Context mContext;
    private CustomProgress customProgress = null;
    private String payPassword;
    private ActivitySetPayPsw activitySetPayPsw;

    public SetPayPswTask(Context context, ActivitySetPayPsw activitySetPayPsw, String payPassword) {
        super();
        mContext = context;
        this.activitySetPayPsw = activitySetPayPsw;
        this.payPassword = payPassword;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        // params[0] must be a Map of string form fields. Only the Map type itself is checked at
        // runtime here, not the types of its keys and values.
        Map<String, String> map = (Map<String, String>)params[0];
        return BaseNetController.request("https://www.shop.example/user/pmtpwd/set", "POST", null, map);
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
            // getString throws if resMsg is missing, so even a "1" response without it leaves the
            // flag unchanged and the screen open.
            String resMsg = json.getString("resMsg");
            // On success the shared USER_LOGIN flag is updated first, then the broadcast is sent
            // and the message shown, and the activity finishes last.
            if (resCode.equals("1")) {
                BaseNetController.USER_LOGIN.setPayPwdSetType("Y");
                Intent intent = new Intent( "AccountSecurityFragment");
                mContext.sendBroadcast(intent);
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showShort(mContext, resMsg);
                }
                activitySetPayPsw.finish();
            } else {
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showShort(mContext, resMsg);
                }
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
        // Failures that are not a CodeException only dismiss the dialog and show no message.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }
}
