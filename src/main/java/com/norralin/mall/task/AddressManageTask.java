/*
 * Runs one address create, update or delete request off the main thread for a fragment, chosen by
 * a type code given at construction. The constructor picks the progress label. onPreExecute shows
 * the dialog, doInBackgroundImpl builds the parameters and calls BaseNetController.request, and
 * onPostExecute or onException closes the dialog and reports the result. On success it updates the
 * shared address id in BaseNetController.extraModel, sends refresh keys through the fragment and
 * usually finishes the host activity.
 */
package com.norralin.mall.task;

import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AddressBean;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageTask extends AsyncWeakTask<Object, Object, Object> {
    BaseFragment fragment;
    String type;
    String typeName = "";
    AddressBean bean;
    String ID;

    private CustomProgress customProgress = null;

    /**
     * Types "1" and "2" get the save label and every other type gets the delete label; type must
     * be non-null because equals is called on it.
     */
    public AddressManageTask(BaseFragment fragment, String type, AddressBean bean) {
        this.fragment = fragment;
        this.type = type;
        this.bean = bean;
        if (type.equals("1") || type.equals("2")) {
            typeName = fragment.getString(R.string.tv_delivery_address_save);
        } else {
            typeName = fragment.getString(R.string.tv_delivery_address_delete);
        }

    }

    @Override
    protected String doInBackgroundImpl(Object... params) throws Exception {
        Map<String, String> requestParams = new HashMap<String, String>();
        String url = "";
        // Type "2" sends the same fields as type "1" except id and user_id.
        if (type.equals("2")) {
            url = "http://shop.example/user/seler/address/appSave";
            requestParams.put("province_id", bean.getProvince_id());
            requestParams.put("city_id", bean.getCity_id());
            // A district id of "-1" is sent as an empty district_id value.
            if (bean.getDistrict_id().equals("-1")) {
                requestParams.put("district_id", "");
            } else {
                requestParams.put("district_id", bean.getDistrict_id());
            }
            requestParams.put("address_detail", bean.getAddress_detail());
            requestParams.put("postal_code", bean.getReceiverPostcode());
            requestParams.put("receiver_name", bean.getReceiverName());
            requestParams.put("phone_number", bean.getReceiverPhoneNumber());
            requestParams.put("status", bean.getStatus());
        } else if (type.equals("0")) {
            url = "http://shop.example/user/seler/address/delete";
            requestParams.put("id", bean.getId());
        } else if (type.equals("3")) {
            url = "http://shop.example/user/seler/address/delete";
            requestParams.put("id", bean.getId());
        } else if (type.equals("1")) {
            url = "http://shop.example/user/seler/address/appSave";
            requestParams.put("id", bean.getId());
            requestParams.put("province_id", bean.getProvince_id());
            requestParams.put("city_id", bean.getCity_id());
            if (bean.getDistrict_id().equals("-1")) {
                requestParams.put("district_id", "");
            } else {
                requestParams.put("district_id", bean.getDistrict_id());
            }
            requestParams.put("address_detail", bean.getAddress_detail());
            requestParams.put("postal_code", bean.getReceiverPostcode());
            requestParams.put("receiver_name", bean.getReceiverName());
            requestParams.put("phone_number", bean.getReceiverPhoneNumber());
            requestParams.put("status", bean.getStatus());
            requestParams.put("user_id", bean.getUser_id());
        }
        // ID is captured here so onPostExecute can compare the affected address with the one
        // cached in extraModel.
        ID = bean.getId();
        // Sent as GET, and the response string becomes the result handed to onPostExecute.
        return BaseNetController.request(url, "GET", null, requestParams);
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(fragment.getContext()).show(fragment.getContext(), typeName, true, null);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);

        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }

        // The dialog is dismissed above either way, but the response is dropped once the fragment
        // has no activity.
        if (fragment != null && fragment.getActivity() != null) {
            String results = (String) result;
            try {
                JSONObject json = new JSONObject(results);
                String resMeg;
                // resCode "1" means success and takes its message from resMsg; any other code
                // takes its message from errMsg.
                if (json.getString("resCode").equals("1")) {
                    resMeg = json.getString("resMsg");

                    fragment.sendRefresh("address_mannage_refresh");

                    // Clears the cached id only for a delete whose id matches it. For example,
                    // deleting address 12 while extraModel holds 12 resets it to null, but
                    // deleting 15 leaves 12.
                    if (BaseNetController.extraModel.getAddressId() != null && ID != null && ID.equals(BaseNetController.extraModel.getAddressId()) && (type.equals("0") || type.equals("3"))) {
                        BaseNetController.extraModel.setAddressId(null);
                    }
                    if (type.equals("1") || type.equals("2")) {

                        // A save caches the id returned in data.id. If that is missing, a
                        // JSONException comes after the first refresh was already sent, and the
                        // error toast replaces the message.
                        BaseNetController.extraModel.setAddressId(json.getJSONObject("data")
                                .getString("id"));
                    }

                    fragment.sendRefresh("ORDER_CONFIRM_REFLASH");
                    // Type "3" is the only success case that keeps the current screen open.
                    if (!type.equals("3")) {
                        fragment.getActivity().finish();
                    }
                } else {
                    resMeg = json.getString("errMsg");
                }

                ToastManager.showShort(fragment.getActivity(), resMeg);

            } catch (JSONException e) {
                e.printStackTrace();
                ToastManager.showLong(fragment.getActivity(), R.string.error);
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
        // 关闭进度条，提示信息
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }

        // A CodeException with an empty detail message shows nothing; any other exception shows
        // the generic error text.
        if (e instanceof CodeException) {
            ((CodeException) e).getCode();
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                if (fragment.getActivity() != null) {
                    ToastManager.showLong(fragment.getActivity(), resMsg);
                }
            }
        } else if (fragment.getActivity() != null) {
            ToastManager.showLong(fragment.getActivity(), R.string.error);
        }

    }

}
