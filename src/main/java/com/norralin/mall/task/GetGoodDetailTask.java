/*
 * Fetches the full detail record of one good and passes its introduction text to a
 * GoodsIntroductionFragment. The constructor stores the ids and the target fragment. onPreExecute
 * shows a loading CustomProgress, and doInBackgroundImpl posts the ids and returns the raw
 * response string. Either onPostExecute or onException then dismisses that dialog before handling
 * the outcome. Of the parsed data object only the intro field is used.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.fragment.GoodsIntroductionFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.category.GoodDetailSecondFragment;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodDetailTask extends AsyncWeakTask<Object, Integer, Object> {

    private Context mContext;
    private String goodsId;
    private String productId;
    /**
     * Created in onPreExecute; both completion callbacks check it for null and showing before
     * dismissing, so either path can close it.
     */
    private CustomProgress customProgress = null;
    private GoodsIntroductionFragment goodsIntroductionFragment;

    public GetGoodDetailTask(Context context, String goodsId, String productId, GoodsIntroductionFragment goodsIntroductionFragment,GoodDetailSecondFragment goodDetailSecondFragment) {
        super();
        this.mContext = context;
        this.goodsId = goodsId;
        this.productId = productId;
        this.goodsIntroductionFragment = goodsIntroductionFragment;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress = new CustomProgress(mContext).show(mContext, "正在加载", true,
                null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", goodsId);
        map.put("productId", productId);
        // Example: goodsId "" with productId "p1" switches to the V2 URL below, while goodsId "g1"
        // keeps this one whatever productId is.
        String url = "http://www.shop.example/app/goods/goodsDetailsAllInOne";
        // Without a goods id the details are looked up through the V2 endpoint
        if (goodsId == null || goodsId.equals("")) {
            url = "http://www.shop.example/app/goods/goodsDetailsAllInOneV2";
        }

        if (goodsId != null) {
            map.put("goodsId", goodsId);
        }
        if (productId != null) {
            map.put("productId", productId);
        }

        // The raw response text is returned untouched; onPostExecute casts it back to String, so
        // this must stay a String.
        String rsp = BaseNetController.request(url, "POST", null, map);

        return rsp;
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);
        String results = (String) result;
        // Dismissed before parsing, so a malformed response still closes the dialog.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        try {
            // Expects a top-level object holding a data object; a missing or non-object data
            // throws JSONException, which is only logged and leaves the fragment unchanged.
            JSONObject json = new JSONObject(results);
            Gson gson = new Gson();
            GoodDetailBean goodDetailBean = gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<GoodDetailBean>() {
            }.getType());
            // The fragment is updated only when the intro is non-empty and a fragment was
            // supplied; a null fragment simply drops the result.
            if (!TextUtils.isEmpty(goodDetailBean.getIntro()) && goodsIntroductionFragment != null) {
                goodsIntroductionFragment.changeAttr(goodDetailBean.getIntro());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        super.onException(objs, e);

        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // Only a CodeException carries a server message to show; other failures just close the
        // dialog.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }

}
