/*
 * Removes one product, identified by storeId, goodsId and productId, from the shopping cart in a
 * background GET request while a progress dialog is shown. The parsed resCode is passed to the
 * listener, with 1 and 2 counted as success, and server error codes become toasts. Dismissing the
 * dialog marks the task cancelled so later callbacks stop early. setOnDeleteListener must be
 * called before a result arrives, because onPostExecute calls the listener directly.
 */
package com.norralin.mall.view.activity.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除购物车中的商品
 * 
 *
 */
public class DeleteProductTask extends AsyncWeakTask<Object, Object, Object> {

    private Context mContext;
    private String goodsId;
    private String productId;
    private String storeId;
    private CustomProgress customProgress = null;
    private boolean isCancelled = false;
    private OnDeleteListener listener;

    public DeleteProductTask(Context mContext, String storeId, String goodsId, String productId) {
        this.mContext = mContext;
        this.storeId = storeId;
        this.goodsId = goodsId;
        this.productId = productId;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);

        customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
        // A dismissal by the user flags the task as cancelled so that the result is ignored.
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
        // All three ids are sent as query parameters of one GET request.
        map.put("storeId", storeId);
        map.put("goodsId", goodsId);
        map.put("productId", productId);
        return BaseNetController.request("http://www.store.example/user/cart/delete", "GET", null, map);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        // The null result is checked before isCancelled, so a null result returns whether or not
        // the dialog was dismissed.
        if (result == null) {
            return;
        }
        if (isCancelled) {
            return;
        }
        if (customProgress != null && customProgress.isShowing()) {
            // Clearing the dismiss listener first keeps this programmatic dismissal from marking
            // the task cancelled.
            customProgress.setOnDismissListener(null);
            customProgress.dismiss();
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            int resCode = json.getInt("resCode");
            // Codes 1 and 2 both report success; the listener still receives the exact code so it
            // can tell them apart.
            if (1 == resCode) {
                listener.onDelete(true, resCode);
            } else if (2 == resCode) {
                listener.onDelete(true, resCode);
            } else {
                listener.onDelete(false, resCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);

        if (isCancelled) {
            return;
        }
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.setOnDismissListener(null);
            customProgress.dismiss();
        }
        // Codes -1 through -7 with a non-empty message show that message, and other codes show the
        // generic error string. An empty message shows nothing. Exceptions that are not a
        // CodeException only close the dialog.
        if (e instanceof CodeException) {
            String resCode = ((CodeException) e).getCode();
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                if (resCode.equals("-1")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-2")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-3")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-4")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-5")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-6")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-7")) {
                    ToastManager.showLong(mContext, resMsg);
                }
                 else {
					ToastManager.showLong(mContext, mContext.getString(R.string.error));
				}
            }
        }
    }
    
    /**
     * 删除监听
     *
     */
    public interface OnDeleteListener{
    	/**
         * 删除
    	 * @param bool true=成功
    	 * @param resCode resCode
    	 */
    	void onDelete(boolean bool, int resCode);
    }
    
    /**
     * 设置删除监听
     * @param listener 监听
     */
    public void setOnDeleteListener(OnDeleteListener listener){
    	this.listener = listener;
    }

}
