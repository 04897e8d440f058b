/*
 * Posts the parameter map supplied at execute time to the bind-check endpoint while an untitled
 * progress dialog is showing. A resCode of 1 or 2 makes the hosting ActivityBoundMobile show its
 * validation-code view, passing the code along; other codes change nothing. Errors become toasts:
 * a CodeException with code "-3" gets a fixed "already bound" message, other CodeExceptions their
 * detail message.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityBoundMobile;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 第三方绑定账号
 */

public class CheckBindTask extends AsyncWeakTask<Object, Object, Object> {
    private Context mContext;
    private CustomProgress customProgress = null;

    /**
     * The context must be an ActivityBoundMobile, because onPostExecute casts it on success.
     */
    public CheckBindTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "", true,
                null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        Map<String, String> mRequestLoginParams = new HashMap<String, String>();
        // params[0] must be a HashMap<String, String>; the empty map created just above is
        // replaced immediately.
        mRequestLoginParams = (HashMap<String, String>) params[0];


        return BaseNetController.request("http://www.shop.example/app/check/bind", "POST", null,
                mRequestLoginParams);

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
            // getString turns a numeric resCode into text, so a JSON 1 compares equal to "1".
            String resCode = json.getString("resCode");
            // A missing resMsg makes getString throw before the view switch, so the catch below
            // skips it.
            String resMsg = json.getString("resMsg");
            if (resCode.equals("1")) {
                ((ActivityBoundMobile) mContext).isShowView("validation_code", resCode);
            } else if (resCode.equals("2")) {
                ((ActivityBoundMobile) mContext).isShowView("validation_code", resCode);
            }

        } catch (JSONException e) {
            // Parse failures are only logged; the dialog was already dismissed above.
            e.printStackTrace();
        }


    }

    @Override
    protected void onCancelled(Object[] objs) {
        super.onCancelled(objs);
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        if (e instanceof CodeException) {
            // Code "-3" gets a fixed message in place of the server text.
            if (((CodeException) e).getCode().equals("-3")) {
                ToastManager.showLong(mContext, "该号码已绑定,请更换");
            } else {
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showLong(mContext, resMsg);
                }
            }
        }


    }
}
