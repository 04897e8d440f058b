/*
 * Downloads the full area list with a GET request and parses each entry of "data" into a
 * ProvinceModel with Gson. The list is stored in the static BaseNetController.mProvinceDatas,
 * where other code can read it. A progress dialog covers the request and is closed both after
 * parsing and on errors. Nothing is stored unless resCode is "1".
 */
package com.norralin.mall.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.ProvinceModel;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceGetTask extends AsyncWeakTask<Object, Object, Object> {


    private CustomProgress customProgress = null;

    ProvinceModel bean;

    BaseActivity activity;

    public ProvinceGetTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Declares a String return, narrower than the Object the override allows. The empty parameter
     * map sends no query fields.
     */
    @Override
    protected String doInBackgroundImpl(Object... params) throws Exception {
        Map<String, String> requestParams = new HashMap<String, String>();
        String getProvincesUrl = "http://www.shop.example/app/logistics/selectAllArea";
        return BaseNetController.request(getProvincesUrl, "GET", null, requestParams);
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(activity).show(activity, "初始化地址中......", true, null);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        // All reply handling, including closing the dialog, depends on activity being non-null.
        if (activity != null) {
            String results = (String) result;
            ArrayList<ProvinceModel> list = new ArrayList<ProvinceModel>();
            try {
                JSONObject json = new JSONObject(results);
                if (json.getString("resCode").equals("1")) {
                    JSONArray array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is read back as a string and parsed on its own; getString
                        // renders an object element as JSON text for Gson.
                        Gson gson = new Gson();
                        ProvinceModel bean = gson.fromJson(array.getString(i),
                                new TypeToken<ProvinceModel>() {
                                }.getType());
                        list.add(bean);
                    }
                    // The shared static list is replaced in one assignment, only after every
                    // element has parsed. A parse failure partway through leaves the old list in
                    // place.
                    BaseNetController.mProvinceDatas = list;
                    ToastManager.showShort(activity, "加载完毕");
                }
                // The dismiss comes after parsing and is repeated in the catch, so the dialog
                // closes whether or not the JSON is valid.
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }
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
        LogManager.logE(LoginTask.class, "manage address failed", e);
        // A CodeException's message is shown only when it is non-empty. Other exceptions show the
        // generic error resource.
        if (e instanceof CodeException) {
            ((CodeException) e).getCode();
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg) && activity != null) {
                ToastManager.showLong(activity, resMsg);
            }
        } else {
            ToastManager.showLong(activity, R.string.error);
        }
    }
}
