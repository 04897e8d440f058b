/*
 * Submits one after-sales action for an order item, chosen by an operation type string: a cancel
 * or one of three confirm steps. onPreExecute shows a progress dialog whose dismissal marks the
 * task as cancelled, and onPostExecute and onException check that flag first. On success it sends
 * three broadcasts and finishes the activity when isCloseActivity is true.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.customview.PopWindowManage;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterMarketTask extends AsyncWeakTask<Object, Object, Object> {
    private Activity baseActivity;
    private String groupNum;
    private String operationType = null;
    private String remark;
    private CustomProgress customProgress = null;
    /**
     * Set only by the dialog's dismiss listener, and the listener is removed before the task
     * dismisses the dialog itself. Only a dismissal from outside the task sets this flag.
     */
    private boolean isCancelled = false;
    /**
     * 操作成功是否关闭页面，true是关闭、false不关闭
     */
    private boolean isCloseActivity;

    public AfterMarketTask(Activity activity, String groupNum, String remark, String type, boolean isCloseActivity) {
        this.operationType = type;
        this.baseActivity = activity;
        this.groupNum = groupNum;
        this.remark = remark;
        this.isCloseActivity = isCloseActivity;
    }

    /**
     * Leaves remark null; only CONFIRM_SEND puts remark into the request.
     */
    public AfterMarketTask(Activity activity, String groupNum, String type, boolean isCloseActivity) {
        this.operationType = type;
        this.baseActivity = activity;
        this.groupNum = groupNum;
        this.isCloseActivity = isCloseActivity;
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        /**
         * 进行网络请求
         */
        Map<String, String> requestParams = new HashMap<String, String>();
        String url = null;
        // CANCEL_APPLY sends groupNum as id to the cancel endpoint. The three CONFIRM types send
        // it as orderItemId with approve "1" to the next endpoint, and only CONFIRM_SEND adds
        // remark.
        if ("CANCEL_APPLY".equals(operationType)) {
            requestParams.put("id", groupNum);
            url = "https://shop.example/user/serviceapply/cancel";
        } else if ("CONFIRM_SEND".equals(operationType)) {
            requestParams.put("orderItemId", groupNum);
            //内容
            requestParams.put("remark", remark);
            requestParams.put("approve", "1");
            url = "https://shop.example/user/serviceapply/next";
        } else if ("CONFIRM_MONEY".equals(operationType)) {
            requestParams.put("orderItemId", groupNum);
            requestParams.put("approve", "1");
            url = "https://shop.example/user/serviceapply/next";
        } else if ("CONFIRM_GOOD".equals(operationType)) {
            requestParams.put("orderItemId", groupNum);
            requestParams.put("approve", "1");
            url = "https://shop.example/user/serviceapply/next";
        }
        // This request is sent as POST, unlike the GET used in AddressManageTask.
        return BaseNetController.request(url, "POST", null, requestParams);
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(baseActivity).show(baseActivity, "操作进行中...", true, null);
        // A dismissal by any path other than this task's own calls marks the task cancelled, so a
        // response that arrives later is ignored.
        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isCancelled = true;
            }
        });
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        // Checked before the dialog is touched, so a cancelled task neither dismisses the dialog
        // again nor shows a message.
        if (isCancelled) {
            return;
        }
        if (customProgress != null && customProgress.isShowing()) {
            // The listener is cleared first so that this dismissal by the task does not set
            // isCancelled.
            customProgress.setOnDismissListener(null);
            customProgress.dismiss();
        }

        if (baseActivity != null && result != null) {
            String results = (String) result;
            try {
                JSONObject json = new JSONObject(results);

                // Success and failure both toast resMsg, but only success sends the broadcasts and
                // may close the activity.
                if (json.getString("resCode").equals("1")) {
                    ToastManager.showLong(baseActivity.getApplicationContext(), json.getString("resMsg"));
                    // Sends the AfterMarket and AfterMarketDetailFragment actions system-wide and
                    // a personal-details change locally, none of them with extras.
                    Intent intent = new Intent("AfterMarket");
                    baseActivity.sendBroadcast(intent);
                    LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED"));
                    Intent intent2 = new Intent("AfterMarketDetailFragment");
                    baseActivity.sendBroadcast(intent2);
                    if (isCloseActivity) {
                        baseActivity.finish();
                    }
                } else {
                    ToastManager.showLong(baseActivity.getApplicationContext(), json.getString("resMsg"));
                }

            } catch (JSONException e) {
                // A malformed response is only printed to the error stream, and no message is
                // shown.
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
        // Logged before the cancel check, so the failure is recorded even after the dialog was
        // dismissed.
        LogManager.logE(AfterMarketTask.class, "submit order failed", e);
        if (isCancelled) {
            return;
        }

        // 关闭进度条，提示信息
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.setOnDismissListener(null);
            customProgress.dismiss();
        }

        // For type PAY, a failure result with RESULT and PAY_TYPE extras is broadcast before any
        // message is shown.
        if ((!TextUtils.isEmpty(operationType)) && operationType.equals("PAY")
                && baseActivity != null) {
            Intent mIntent = new Intent("com.norralin.mall.payresult");
            mIntent.putExtra("RESULT", "failer");
            mIntent.putExtra("PAY_TYPE", "内部支付");
            baseActivity.sendBroadcast(mIntent);
        }

        if (e instanceof CodeException) {
            String resCode = ((CodeException) e).getCode();
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                if (baseActivity != null) {
                    // For CANCEL_APPLY, only code "-3" shows a dialog with resMsg and other codes
                    // show nothing; every other type toasts resMsg.
                    if (operationType != null && operationType.equals("CANCEL_APPLY")) {
                        if (resCode.equals("-3")) {
                            new PopWindowManage(baseActivity).showDialogNormal("提示", resMsg, false);
                        }
                    } else {
                        ToastManager.showLong(baseActivity.getApplicationContext(), resMsg);
                    }

                }
            }
        } else {
            // Exceptions other than CodeException show the generic error string.
            ToastManager.showLong(baseActivity, baseActivity.getString(R.string.error));
        }

    }
}
