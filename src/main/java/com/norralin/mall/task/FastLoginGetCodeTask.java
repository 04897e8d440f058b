/*
 * Requests an SMS code for fast login: the mobile number, graphic code and version "1.0" are
 * packed into a JSON object, encrypted with DesEncryptPwd and sent as the single "data" GET
 * parameter. A progress dialog covers the request, and dismissing it sets isCancelled, after which
 * results and errors are ignored. On a positive resCode the data.exist flag is passed to the
 * activity's startTimeCount; the server message is toasted either way.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.FastLoginActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 快速登陆获取验证码task
 */

public class FastLoginGetCodeTask extends AsyncWeakTask<Object, Object, Object> {
    private Context mContext;
    private CustomProgress customProgress = null;
    private String mobileNumber;
    private String graphCode;
    private FastLoginActivity fastLoginActivity;
    /**
     * Set only by the dialog's dismiss listener; once true, onPostExecute and onException do
     * nothing.
     */
    private boolean isCancelled = false;

    public FastLoginGetCodeTask(Context context, String mobileNumber, FastLoginActivity fastLoginActivity, String graphCode) {
        this.mContext = context;
        this.mobileNumber = mobileNumber;
        this.fastLoginActivity = fastLoginActivity;
        this.graphCode = graphCode;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "正在获取...", true, null);
        // Marks the run as cancelled so a late response does not start the countdown.
        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isCancelled = true;
            }
        });

    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {

        Map<String, String> map = new HashMap<String, String>();
        // Only the encrypted string goes out, never the raw fields; a null graphCode is dropped
        // from the object, since org.json removes a key put with null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobileNumber", mobileNumber);
        jsonObject.put("code", graphCode);
        jsonObject.put("version", "1.0");
        map.put("data", BaseNetController.DesEncryptPwd(jsonObject.toString()));
        String rsp = BaseNetController.request("http://www.shop.example/app/login/code", "GET", null, map);

        return rsp;
    }


    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        if (!isCancelled) {
            if (customProgress != null && customProgress.isShowing()) {
                // The listener is cleared first so this dismissal by the task does not count as a
                // user cancel.
                customProgress.setOnDismissListener(null);
                customProgress.dismiss();
            }
            String results = (String) result;
            try {
                JSONObject json = new JSONObject(results);
                int resCode = json.getInt("resCode");
                String resMsg = json.getString("resMsg");
                // A positive resCode needs data.exist as a boolean; if either is missing the
                // JSONException skips the countdown and the toast.
                if (resCode > 0) {
                    fastLoginActivity.startTimeCount(json.getJSONObject("data").getBoolean("exist"));
                }
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showShort(mContext, resMsg);
                }
            } catch (JSONException e) {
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
        // After a user cancel the error is neither shown nor logged.
        if (!isCancelled) {
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.setOnDismissListener(null);
                customProgress.dismiss();
            }
            if (e instanceof CodeException) {
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showLong(mContext, resMsg);
                }
            }
            // Every exception is logged, CodeException or not, once the dialog is closed.
            LogManager.logE(FastLoginGetCodeTask.class, "get code failed", e);
        }
    }
}
