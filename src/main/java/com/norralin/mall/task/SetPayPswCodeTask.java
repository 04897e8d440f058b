/*
 * Requests or checks a verification code while a pay password is being set, and moves
 * ActivitySetPayPsw on to its next step. taskType picks the call: "GET_CODE" asks for a new code,
 * and "VALIDATE_CODE" sends the entered code to be checked; type is sent with both. onPreExecute
 * shows a progress dialog, which onPostExecute and onException both dismiss before they react. On
 * a "1" resCode the activity starts a countdown or shows the password form, and resMsg is toasted
 * whether the call succeeded or not.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivitySetPayPsw;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码时获取与校验验证码
 */
public class SetPayPswCodeTask extends AsyncWeakTask<Object, Integer, Object> {

    private Context mContext;
    /**
     * Set in onPreExecute. The null checks in the later callbacks cover a dialog that was never
     * shown.
     */
    private CustomProgress customProgress = null;
    private String type;
    private String taskType;
    /**
     * Sent only for "VALIDATE_CODE"; it is ignored when a code is being fetched.
     */
    private String code;
    private ActivitySetPayPsw activitySetPayPsw;

    public SetPayPswCodeTask(Context context, String type, String taskType, ActivitySetPayPsw activitySetPayPsw,String code) {
        super();
        mContext = context;
        this.type = type;
        this.taskType = taskType;
        this.activitySetPayPsw = activitySetPayPsw;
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
        map.put("type", type);
        String taskUrl = "";
        String rsp;

        // taskType is compared with equals, so it must not be null.
        if(taskType.equals("GET_CODE")){
            taskUrl = "https://www.shop.example/generate/code";
        }else if(taskType.equals("VALIDATE_CODE")){
            taskUrl = "https://www.shop.example/validate/code";
            // The validation request carries both type and code, while fetching a code carries
            // type only.
            map.put("code",code);
        }

        rsp = BaseNetController.request(taskUrl, "POST",null,map);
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
            // getString throws if resMsg is absent, so a response without it ends in the catch
            // block and does not move the activity on.
            String resMsg = json.getString("resMsg");
            if (resCode.equals("1")) {
                if(taskType.equals("GET_CODE")){
                    // The type string picks the follow-up: "13", "15" or "17" call start(), "14",
                    // "16" or "18" call startCountdownEmail(), and any other type calls neither.
                    if(type.equals("13") || type.equals("15") || type.equals("17")){
                        activitySetPayPsw.start();
                    }else if(type.equals("14") || type.equals("16") || type.equals("18")){
                        activitySetPayPsw.startCountdownEmail();
                    }
                }else if(taskType.equals("VALIDATE_CODE")){
                    activitySetPayPsw.showSetPswView();
                }
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showShort(mContext, resMsg);
                }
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
        // Only a CodeException with a message is toasted. Other exceptions just close the dialog.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }
}
