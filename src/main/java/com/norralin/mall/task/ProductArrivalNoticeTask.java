/*
 * Registers an arrival notice for one product by posting its id, with a progress dialog during the
 * request. After a reply or an error, it closes the dialog and any attribute popup it was given,
 * then toasts the server message. A CodeException with code "-2" instead makes the detail fragment
 * send a refresh.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.norralin.mall.fragment.GoodDetailFragmentNew;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductArrivalNoticeTask extends AsyncWeakTask<Object, Integer, Object> {

    private Context mContext;

    private String productId;

    private CustomProgress customProgress = null;

    private GoodDetailFragmentNew goodDetailFragmentNew;

    /**
     * Set only by the second constructor. Both handlers null-check it, so a task built with the
     * first constructor closes no popup.
     */
    private PopupWindow selectGoodsAttributePopupWindow;

    public ProductArrivalNoticeTask(Context context, String productId, GoodDetailFragmentNew goodDetailFragmentNew) {
        super();
        this.mContext = context;
        this.productId = productId;
        this.goodDetailFragmentNew = goodDetailFragmentNew;
    }

    public ProductArrivalNoticeTask(Context context, String productId, GoodDetailFragmentNew goodDetailFragmentNew,
                                    PopupWindow selectGoodsAttributePopupWindow) {
        super();
        this.mContext = context;
        this.productId = productId;
        this.goodDetailFragmentNew = goodDetailFragmentNew;
        this.selectGoodsAttributePopupWindow = selectGoodsAttributePopupWindow;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "提交中...", true, null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);
        return BaseNetController.request("http://www.shop.example/user/product/add-notice", "POST", null, map);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // Any reply that has a resMsg is shown, whatever its resCode. A reply without resMsg
        // throws JSONException, which is only printed.
        String results = (String) result;
        try {
            // The popup is closed before parsing, so it goes away even when the reply is not valid
            // JSON.
            if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
                selectGoodsAttributePopupWindow.dismiss();
            }
            JSONObject json = new JSONObject(results);
            String resMsg = json.getString("resMsg");
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showShort(mContext, resMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onException(Object[] param, Exception e) {
        super.onException(param, e);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }

        if (selectGoodsAttributePopupWindow != null && selectGoodsAttributePopupWindow.isShowing()) {
            selectGoodsAttributePopupWindow.dismiss();
        }
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            String resCode = ((CodeException) e).getCode();
            // Code "-2" is checked before the message, so its message is never shown. getCode has
            // to return non-null here, because equals is called on it.
            if (resCode.equals("-2")) {
                // The refresh tag passed is the fragment's class name as a string.
                goodDetailFragmentNew.sendRefresh("GoodDetailFragmentNew");
            } else if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }
}
