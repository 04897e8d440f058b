/*
 * Deletes one order on the server by posting its id, and shows a progress dialog while the request
 * runs. If the user dismisses the dialog, isCancelled is set, and after that onPostExecute and
 * onException do nothing. When the JSON reply has resCode "1", the task acts according to the
 * constructor that built it. It either broadcasts "AllOrderFragment" and finishes the activity, or
 * removes the row at mPos from the adapter.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeleteTask extends AsyncWeakTask<Object, Integer, Object> {

    private Activity mActivity;

    private String mOrderId;

    private CustomProgress customProgress = null;

    /**
     * Only the dialog's dismiss listener sets this. Both result handlers clear that listener
     * before their own dismiss, so closing the dialog in code never counts as a cancel.
     */
    private boolean isCancelled = false;

    /**
     * Picks the success path: true finishes the activity, false removes a list row. The adapter
     * constructor leaves it false.
     */
    private boolean isClose = false;

    private GenericAdapter mGenericAdapter;

    private int mPos;

    /**
     * For use from a list. On success the item at mPos is removed from mGenericAdapter, so mPos
     * must still point at that item when the reply arrives.
     */
    public OrderDeleteTask(Activity activity, String orderId, GenericAdapter mGenericAdapter,
                           int mPos) {
        super();
        this.mActivity = activity;
        this.mOrderId = orderId;
        this.mGenericAdapter = mGenericAdapter;
        this.mPos = mPos;
    }

    /**
     * For use from a detail screen. mGenericAdapter stays null here, so this form relies on
     * isClose being true to keep the success path away from the adapter.
     */
    public OrderDeleteTask(Activity activity, String orderId, boolean isClose) {
        super();
        this.mActivity = activity;
        this.mOrderId = orderId;
        this.isClose = isClose;

    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mActivity).show(mActivity,
                mActivity.getString(R.string.dialog_btn_info), true, null);
        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isCancelled = true;
            }
        });
    }

    @Override
    protected Object doInBackgroundImpl(Object... arg0) throws Exception {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("orderId", mOrderId);
        String url = "http://www.shop.example/user/order/del";
        return BaseNetController.request(url, "POST", null, requestParams);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        // Once the user has dismissed the dialog, the reply is ignored entirely, including the
        // list update.
        if (!isCancelled) {
            if (customProgress != null && customProgress.isShowing()) {
                // The listener is removed first so that this dismiss does not set isCancelled.
                customProgress.setOnDismissListener(null);
                customProgress.dismiss();
            }
            if (mActivity != null && result != null) {
                String results = (String) result;
                try {
                    JSONObject json = new JSONObject(results);
                    // A reply with any other resCode is dropped without a message. A missing key
                    // throws JSONException, which is only printed.
                    if (json.getString("resCode").equals("1")) {
                        ToastManager.showShort(mActivity, json.getString("resMsg"));
                        if (isClose) {
                            // The broadcast goes out before finish, so receivers registered for
                            // that action hear of the deletion before this activity closes.
                            Intent intent = new Intent("AllOrderFragment");
                            mActivity.sendBroadcast(intent);
                            mActivity.finish();
                        } else {
                            mGenericAdapter.removeDataHolder(mPos);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);
        LogManager.logE(OrderDeleteTask.class, "get order failed", e);
        if (!isCancelled) {
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.setOnDismissListener(null);
                customProgress.dismiss();
            }
            // A CodeException's message is shown only when it is non-empty. Any other exception
            // shows the generic error string.
            if (e instanceof CodeException) {
                ((CodeException) e).getCode();
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg) && mActivity != null) {
                    ToastManager.showShort(mActivity, resMsg);
                }
            } else {
                ToastManager.showShort(mActivity, mActivity.getString(R.string.error));
            }

        }
    }

}
