/*
 * Deletes several shopping cart products in one background request while a progress dialog is
 * shown. The product ids are joined with commas into one GET parameter. When a resCode is parsed,
 * the fragment's deleteShopping runs (plus refresh for code 2), the listener is told the outcome,
 * and a local broadcast asks for the cart count to update. Dismissing the dialog flags the task as
 * cancelled, after which both result callbacks return early. setOnBatchDeleteListener has to be
 * called before the task finishes, because onPostExecute calls the listener directly.
 */
package com.norralin.mall.view.activity.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 批量删除购物车产品
 * 
 *
 */
public class BatchDeleteProductTask extends AsyncWeakTask<Object, Object, Object> {

    private Context mContext;
    private List<String> productIds;
    private CustomProgress customProgress = null;
    /**
     * Set only by the dialog's dismiss listener; once it is true, both onPostExecute and
     * onException return early.
     */
    private boolean isCancelled = false;
    private ShoppingFragment myShoppingCartFragment;
    private OnBatchDeleteListener listener;

    public BatchDeleteProductTask(Context mContext,  List<String> productIds, ShoppingFragment myShoppingCartFragment) {
        this.mContext = mContext;
        this.productIds = productIds;
        this.myShoppingCartFragment = myShoppingCartFragment;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);

        customProgress = new CustomProgress(mContext).show(mContext, "正在删除......", true, null);
        // A dismissal by the user marks the task cancelled, so its result no longer touches the
        // dialog, the fragment or the listener.
        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isCancelled = true;
            }
        });
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        String productIdList2 = "";
        Iterator<String> it = productIds.iterator();
        // Builds, for example, "a,b," from ["a", "b"]; the next line strips the trailing comma.
        // With an empty list the string is empty and substring(0, -1) throws.
        while (it.hasNext()) {
            productIdList2 += it.next() + ",";
        }
        productIdList2 = productIdList2.substring(0, productIdList2.length() - 1);
        Map<String, String> map = new HashMap<String, String>();
        map.put("productIdList2", productIdList2);
        return BaseNetController.request("http://www.store.example/user/cart/batchDelete", "GET", null, map);
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        if (isCancelled) {
            return;
        }
        if (result == null) {
            return;
        }
        if (customProgress != null && customProgress.isShowing()) {
            // The dismiss listener is removed first so that this programmatic dismissal does not
            // set isCancelled.
            customProgress.setOnDismissListener(null);
            customProgress.dismiss();
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            // A missing or non-integer resCode throws here and is caught below, which also skips
            // the cart count broadcast.
            int resCode = json.getInt("resCode");
            // The listener gets true for codes 1 and 2 and false otherwise, and
            // code 2 also refreshes the fragment.
            if (1 == resCode) {
                myShoppingCartFragment.deleteShopping();
                listener.onBatchDelete(true, resCode);
            } else if (2 == resCode) {
                myShoppingCartFragment.deleteShopping();
                myShoppingCartFragment.refresh();
                listener.onBatchDelete(true, resCode);
            } else {
                listener.onBatchDelete(false, resCode);
            }
            
            
            // 更新購物車數目
            Intent intentCart = new Intent("MainShoppingNum");
            // Sent for any parsed resCode, successful or not, as long as the listener call returns
            // normally.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentCart);
        } catch (Exception e) {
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
        // Only a CodeException leads to a toast; other exceptions just close the dialog. Codes -2
        // through -6 with a non-empty message show that message. Any other code, or an empty
        // message, shows the generic error string; for example, code -1 with a message still gets
        // R.string.error.
        if (e instanceof CodeException) {
            String resCode = ((CodeException) e).getCode();
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                if (resCode.equals("-2")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-3")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-4")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-5")) {
                    ToastManager.showLong(mContext, resMsg);
                } else if (resCode.equals("-6")) {
                    ToastManager.showLong(mContext, resMsg);
                }
                else {
					ToastManager.showLong(mContext, mContext.getString(R.string.error));
				}
            } else {
                ToastManager.showLong(mContext, mContext.getString(R.string.error));
            }
        }
    }
    
    /**
     * 批量删除监听
     *
     */
    public interface OnBatchDeleteListener{
    	/**
    	 * 删除
    	 * @param bool 是否删除成功
    	 * @param resCode resCode
    	 */
    	void onBatchDelete(boolean bool, int resCode);
    }
    
    /**
     * 设置监听
     * @param listener 批量删除监听
     */
    public void setOnBatchDeleteListener(OnBatchDeleteListener listener){
    	this.listener = listener;
    }
}
