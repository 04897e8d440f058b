/*
 * Runs one of three payment-password requests, chosen by taskType: toggling the switch, requesting
 * a verification code, or querying the switch's current state. Each constructor fills only the
 * fields its task type reads, so taskType must match the constructor used. onPostExecute parses
 * the JSON reply. It then either updates the shared AccountSecurityFragment.switchStatus and the
 * switch icon in the RecyclerView's child at index 4, or starts a countdown on the code TextView.
 * Server messages are toasted for every type except the query.
 */
package com.norralin.mall.task;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.AccountSecurityFragment;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordSwitchTask extends AsyncWeakTask<Object, Object, Object> {
    private CustomProgress customProgress = null;
    /**
     * One of the three accepted taskType values. Any other value sends no request, and the result
     * stays null.
     */
    public static final String PAY_PASSWORD_SWITCH = "PAY_PASSWORD_SWITCH";
    public static final String GENERATE_CODE = "GENERATE_CODE";
    public static final String PAY_PWD_QUERY = "PAY_PWD_QUERY";


    private Context mContext;
    private String taskType;
    private TextView codeTextView;
    private RecyclerView recyclerView;
    private String code;
    private String switchStatus;
    private Dialog mInstance;

    /**
     * For PAY_PWD_QUERY: only the list holding the switch row is needed.
     */
    public PayPasswordSwitchTask(Context context, String taskType, RecyclerView recyclerView) {
        super();
        this.mContext = context;
        this.taskType = taskType;
        this.recyclerView = recyclerView;
    }

    /**
     * For GENERATE_CODE: the TextView that gets the countdown after a code is sent.
     */
    public PayPasswordSwitchTask(Context context, String taskType, TextView codeTextView) {
        super();
        this.mContext = context;
        this.taskType = taskType;
        this.codeTextView = codeTextView;
    }

    /**
     * For PAY_PASSWORD_SWITCH: code is the verification code and switchStatus is the current
     * state. mInstance is a dialog that is closed as soon as any parsed reply arrives.
     */
    public PayPasswordSwitchTask(Context context, String taskType, String code, String switchStatus, Dialog mInstance, RecyclerView recyclerView) {
        super();
        this.mContext = context;
        this.taskType = taskType;
        this.code = code;
        this.switchStatus = switchStatus;
        this.recyclerView = recyclerView;
        this.mInstance = mInstance;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "", true, null);

    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        String rsp = null;
        Map<String, String> map = new HashMap<String, String>();
        if (taskType.equals(PAY_PASSWORD_SWITCH)) {
            map.put("code", code);
            // The request asks for the opposite of switchStatus: "1" sends switcher "0", and any
            // other value sends "1".
            if (switchStatus.equals("1")) {
                map.put("switcher", "0");
            } else {
                map.put("switcher", "1");
            }
            rsp = BaseNetController.request("https://www.shop.example/user/pmtpwd/sw/upt", "POST", null, map);
        } else if (taskType.equals(GENERATE_CODE)) {
            map.put("type", "20");
            rsp = BaseNetController.request("https://www.shop.example/generate/code", "POST", null, map);
        } else if (taskType.equals(PAY_PWD_QUERY)) {
            // The query has no parameters, so null is passed instead of the map.
            rsp = BaseNetController.request("http://www.shop.example/user/pmtpwd/sw/query", "POST", null, null);
        }
        return rsp;
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        // The dialog is closed before parsing, so it goes away even when the reply is not valid
        // JSON.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        String results = (String) result;
        try {
            JSONObject json = new JSONObject(results);
            String resCode = json.getString("resCode");
            String resMsg = json.getString("resMsg");
            if (taskType.equals(PAY_PASSWORD_SWITCH)) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (resCode.equals("1")) {
                    // The switch row is taken as the RecyclerView's child at index 4. getChildAt
                    // counts only attached children, so this row has to be on screen.
                    ImageView imageView = (ImageView) recyclerView.getChildAt(4).findViewById(R.id.iv_account_item);
                    // The stored state flips relative to the one sent: from "1" it becomes "0" and
                    // the closed icon is shown, and the reverse for anything else. Nothing changes
                    // unless resCode is "1".
                    if (switchStatus.equals("1")) {
                        AccountSecurityFragment.switchStatus = "0";
                        imageView.setBackgroundResource(R.drawable.switch_close);

                    } else {
                        AccountSecurityFragment.switchStatus = "1";
                        imageView.setBackgroundResource(R.drawable.switch_open);
                    }
                }

            } else if (taskType.equals(GENERATE_CODE)) {
                if (resCode.equals("1")) {
                    codeTextView.setBackgroundResource(R.drawable.bg_code_pre);
                    // The countdown lasts 120000 ms and ticks every 1000 ms, giving 120 one-second
                    // ticks. CommonUtils.TimeCount receives both colours and the task type.
                    CommonUtils.TimeCount time = new CommonUtils.TimeCount(120000, 1000, codeTextView, "#c9c9c9", "#ffffff", GENERATE_CODE);
                    time.start();
                }
            } else if (taskType.equals(PAY_PWD_QUERY)) {
                ImageView imageView = (ImageView) recyclerView.getChildAt(4).findViewById(R.id.iv_account_item);
                // Any positive resCode is accepted here, unlike the exact "1" checks above. For
                // example, "2" still updates the icon.
                if (Integer.parseInt(resCode) > 0) {
                    if (json.getString("data").toString().equals("1")) {  //返回1支付密码开关开启，返回0支付密码开关关闭
                        AccountSecurityFragment.switchStatus = "1";
                        imageView.setBackgroundResource(R.drawable.switch_open);
                    } else {
                        AccountSecurityFragment.switchStatus = "0";
                        imageView.setBackgroundResource(R.drawable.switch_close);
                    }

                }
            }
            // The literal "null" is skipped as well, because getString on a JSON null yields that
            // text.
            if (!taskType.equals(PAY_PWD_QUERY) && !"null".equals(resMsg) && !TextUtils.isEmpty(resMsg)) {
                ToastManager.showShort(mContext, resMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onCancelled(Object[] objs) {
        super.onCancelled(objs);
    }

    @Override
    protected void onException(Object[] param, Exception e) {
        super.onException(param, e);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // Only CodeException messages are shown, as a long toast, and never for the query. Other
        // exceptions just close the dialog.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!taskType.equals(PAY_PWD_QUERY) && !TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }
}
