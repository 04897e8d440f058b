/*
 * Asks the server whether one product is already in the user's collection and paints a focus icon
 * and label in a given view to match. The dialog shown in onPreExecute is dismissed by
 * onPostExecute or onException. doInBackgroundImpl posts the product id and returns the raw
 * response text. A resCode of "1" gives the selected look and sets the activity's collected flag
 * to true. Any other code gives the default look and leaves the flag alone.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.category.GoodDetailActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodIsFocusTaskTwo extends AsyncWeakTask<Object, Integer, Object> {

    private Context mContext;
    private String productId;
    /**
     * Created in onPreExecute; each completion callback checks it for null and showing before
     * dismissing.
     */
    private CustomProgress customProgress = null;
    private View view;
    private GoodDetailActivity goodDetailActivity;
    private boolean isCollectProduct = false;

    public GoodIsFocusTaskTwo(Context mContext, String productId, View view, GoodDetailActivity goodDetailActivity, boolean isCollectProduct) {
        super();

        this.mContext = mContext;
        this.productId = productId;
        this.view = view;
        this.goodDetailActivity = goodDetailActivity;
        this.isCollectProduct = isCollectProduct;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {

        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);
        // The raw String returned here is cast back in onPostExecute, so the return type must stay
        // a String.
        return BaseNetController.request("http://www.shop.example/user/collect/product/isExists", "POST", null, map);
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
            String resCode = json.getString("resCode");

            // Both views are looked up in the passed view, which must contain these ids or the
            // setters below throw.
            ImageView focusOnImageView = (ImageView) view.findViewById(R.id.iv_focus_on);
            TextView tv_focus_on = (TextView) view.findViewById(R.id.tv_focus_on);

            // Example: resCode "1" with isCollectProduct either false or true ends in the selected
            // drawable, "#fd6f31" text and setIsColectProduct(true).
            if (resCode.equals("1")) {
                if (!isCollectProduct) {
                    focusOnImageView.setBackgroundResource(R.drawable.focus_on_selected);
                    tv_focus_on.setTextColor(Color.parseColor("#fd6f31"));
                    goodDetailActivity.setIsColectProduct(true);
                } else {
                    focusOnImageView.setBackgroundResource(R.drawable.focus_on_selected);
                    tv_focus_on.setTextColor(Color.parseColor("#fd6f31"));
                    goodDetailActivity.setIsColectProduct(true);
                }
            } else {
                // Unlike the collect task, no resMsg is shown here; only the look is reset to the
                // grey default.
                focusOnImageView.setBackgroundResource(R.drawable.focus_on_default);
                tv_focus_on.setTextColor(Color.parseColor("#8f8f8f"));
            }
        } catch (JSONException e) {
            // A malformed response or missing resCode is only logged, leaving the views and the
            // activity flag as they were.
            e.printStackTrace();
        }
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // Only a CodeException carries a server message to show in a long toast; other failures
        // just close the dialog.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }

}
