/*
 * Checks a third-party openid for login, posting the caller's parameter map, then in the same
 * background pass refreshes personal details and the unread message count and, when the check
 * returns 200, registers the push alias and tags with the server. Back on the main thread, resCode
 * 200 installs the returned user as the shared login user, starts the IM login, records the
 * third-party login, sends refresh broadcasts and closes the login screens. resCode 1 means the
 * openid is not yet bound: type "w" opens the bind-mobile screen, any other type chains
 * ThirdLoginTaskTwo. Any other code only shows the server message.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.MessageUnReadNum;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.model.UserLoginBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.personal.ActivityBoundMobile;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 第三方openid校验(登陆用)
 */

public class CheckOpenIdTask extends AsyncWeakTask<Object, Object, Object> {
    private Context mContext;
    private CustomProgress customProgress = null;
    /**
     * Assigned in doInBackgroundImpl and read again in onPostExecute to save its "data" entry, so
     * it is null until the task has run.
     */
    private Map<String, String> mRequestLoginParams;
    private String openid;
    /**
     * Third-party login type; "w" routes an unbound account to mobile binding, and it is also
     * passed to the sign-in statistics.
     */
    private String type;
    private BaseFragment loginFragment;
    private String screenname;
    private String iconurl;


    public CheckOpenIdTask(Context context, String openid, String type, String screenname, String iconurl, BaseFragment loginFragment) {
        this.mContext = context;
        this.openid = openid;
        this.type = type;
        this.loginFragment = loginFragment;
        this.screenname = screenname;
        this.iconurl = iconurl;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "", true,
                null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {


        // params[0] must be a HashMap<String, String>.
        mRequestLoginParams = (HashMap<String, String>) params[0];

        String rsp = BaseNetController.request("https://www.shop.example/app/check/openid", "POST", null,
                mRequestLoginParams);
        // Runs whatever the check returned; a failure here is logged and does not stop the login.
        try {
            BaseNetController.getPersonalDetails();
        } catch (Exception e) {
            LogManager.logE(CheckOpenIdTask.class, "load personal details failed", e);
        }

        try {
            // The server's "data" object is mapped to MessageUnReadNum and its total stored as a
            // string in the shared MSG_UNREAD_NUM.
            String rspMsg = BaseNetController.request("http://www.shop.example/user/msg/remind", "GET", null, null);
            String resMsgCount = new JSONObject(rspMsg).getJSONObject("data").toString();
            Gson gson = new Gson();
            MessageUnReadNum num = gson.fromJson(resMsgCount, new TypeToken<MessageUnReadNum>() {
            }.getType());
            BaseNetController.MSG_UNREAD_NUM = num.getTotal();
            // The IM kit is read on the main thread through a posted Runnable, which adds its
            // conversation unread count to the server total, e.g. "3" plus 2 becomes "5".
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LoginSampleHelper.getInstance().getIMKit() != null) {
                        int unReadNum = LoginSampleHelper.getInstance().getIMKit().getConversationService().getAllUnreadCount();
                        if (unReadNum > 0 && !TextUtils.isEmpty(BaseNetController.MSG_UNREAD_NUM)) {
                            BaseNetController.MSG_UNREAD_NUM = String.valueOf((Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) + unReadNum));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any failure in the unread-count block is logged at info level and ignored.
            LogManager.logI(CheckOpenIdTask.class, "load message num failed", e);
        }

        // Push registration happens only when the check answers 200; an exception from the sync
        // request leaves this method and reaches onException in place of onPostExecute.
        if (rsp != null) {
            JSONObject jsonObject = new JSONObject(rsp.toString());
            if (jsonObject.getInt("resCode") == 200) {
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                UserLoginBean userInfo = gson.fromJson(data, UserLoginBean.class);
                if (userInfo != null) {
                    HashMap<String, String> requestParamsJPUSH = new HashMap<String, String>();
                    requestParamsJPUSH.put("alias", userInfo.getId());
                    // Both shared push tags are sent joined by a comma.
                    requestParamsJPUSH.put("tag", BaseNetController.JPUSH_TAG1 + "," + BaseNetController.JPUSH_TAG2);
                    // loginFragment is used here without a null check, so it must be set whenever
                    // the check succeeds; the registration id is sent only when it is non-empty.
                    if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(loginFragment.getActivity()))) {
                        requestParamsJPUSH.put("registrationId", JPushInterface.getRegistrationID(loginFragment.getActivity()));
                    }
                    requestParamsJPUSH.put("osType", "android");
                    requestParamsJPUSH.put("deviceId", BaseNetController.CheckDeviceId());
                    BaseNetController.request("http://www.shop.example/user/msg/push/sync", "POST", null, requestParamsJPUSH);
                }
            }
        }

        // Returns the openid check response; the push sync response is not kept.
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
            // Compared as text: "200" means logged in, "1" means the openid needs binding or a
            // second login step.
            String resCode = json.getString("resCode");
            String resMsg = json.getString("resMsg");
            if (resCode.equals("200")) { // 已经登陆
                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                String loginJson = jsonObject.getJSONObject("data").toString();
                Gson gson = new Gson();
                // Only when "data" maps to a user is it installed as the shared login user and the
                // IM login started.
                if (gson.fromJson(loginJson, UserLoginBean.class) != null) {
                    BaseNetController.USER_LOGIN = gson.fromJson(loginJson, UserLoginBean.class);
                    // 初始化并登录IM
                    LoginSampleHelper.getInstance().initIMKit(BaseNetController.USER_LOGIN.getId(), "YOUR_IM_APP_KEY");
                    // All IM callbacks are empty, so the outcome of the IM login does not affect
                    // this flow.
                    LoginSampleHelper.getInstance().login_Sample(BaseNetController.USER_LOGIN.getId(), BaseNetController.USER_LOGIN.getImAccountPwd(), "YOUR_IM_APP_KEY", new IWxCallback() {
                        @Override
                        public void onSuccess(Object... args) {
                        }

                        @Override
                        public void onError(int code, String message) {
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }

                //友盟第三方登陆统计
                MobclickAgent.onProfileSignIn(type,BaseNetController.USER_LOGIN.getMobileNumber());
                // Saved password credentials are removed before the third-party login data from
                // the request's "data" entry is stored.
                SPManager.removePwdAndAccount(mContext);
                SPManager.saveThirdLogin(mContext, mRequestLoginParams.get("data"), "2");
                Intent intent = new Intent("Personal");
                mContext.sendBroadcast(intent);
                Intent intentRefreshShoppingCartFragment = new Intent("MyShoppingCartFragment");
                mContext.sendBroadcast(intentRefreshShoppingCartFragment);
                Intent intentRefreshGoodDetail = new Intent("com.norralin.islogin.refresh");
                mContext.sendBroadcast(intentRefreshGoodDetail);
                // The message-state broadcast goes out locally only when the unread total parses
                // to a number above zero.
                if (BaseNetController.MSG_UNREAD_NUM != null && Integer.parseInt(BaseNetController.MSG_UNREAD_NUM) > 0) {
                    Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentMsg);
                }
                //结束登录页面
                if (LoginActivity.getActivity() != null) {
                    LoginActivity.getActivity().finish();
                }
                // 关闭登陆页面
                if (null != loginFragment && loginFragment.getActivity() != null) {
                    loginFragment.getActivity().finish();
                }
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showShort(mContext, resMsg);
                }
            } else if (resCode.equals("1")) {
                // Type "w" goes to ActivityBoundMobile with the type and openid; other types
                // continue with ThirdLoginTaskTwo using version "1.0", screen name and icon url.
                if (type.equals("w")) {
                    Intent intent = new Intent(mContext, ActivityBoundMobile.class);
                    intent.putExtra("type", type);
                    intent.putExtra("openid", openid);
                    mContext.startActivity(intent);
                    loginFragment.getActivity().finish();
                } else {
                    //验证openid之后登陆
                    ThirdLoginTaskTwo thirdLoginTaskTwo = new ThirdLoginTaskTwo(mContext, loginFragment, openid, type, "1.0", screenname, iconurl);
                    thirdLoginTaskTwo.execute();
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
    protected void onCancelled(Object[] objs) {
        super.onCancelled(objs);
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // Only CodeException messages are shown; other exceptions just close the dialog.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showShort(mContext, resMsg);
            }
        }


    }
}
