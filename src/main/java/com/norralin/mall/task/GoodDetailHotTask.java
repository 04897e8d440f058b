/*
 * Loads the goods related to one good and hands them to a GoodDetailFirstFragment as its hot
 * product list. onPreExecute shows a loading dialog, and doInBackgroundImpl posts goodsId and
 * returns the response text. onPostExecute dismisses the dialog and checks resCode, then either
 * fills the fragment or toasts resMsg. onException dismisses the same dialog and toasts a
 * CodeException detail message.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Product;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.category.GoodDetailFirstFragment;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailHotTask extends AsyncWeakTask<Object, Integer, Object> {

    private Context mContext;
    private String goodsId;
    private CustomProgress customProgress=null;
    private GoodDetailFirstFragment goodDetailFirstFragment;
    public GoodDetailHotTask(Context context,String goodsId,GoodDetailFirstFragment goodDetailFirstFragment) {
        super();
        this.mContext                 = context;
        this.goodsId                  = goodsId;
        this.goodDetailFirstFragment=goodDetailFirstFragment;
    }
    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        customProgress=new CustomProgress(mContext).show(mContext,"正在加载",true,null);
    }
    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {

        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", goodsId);
        // Returns the raw String that onPostExecute parses; only goodsId is sent.
        String rsp = BaseNetController.request("http://www.shop.example/app/goods/related", "POST", null, map);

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
            // data is read before resCode is checked, so a response without a data array, even an
            // error one, lands in the JSONException handler and no resMsg is shown.
            String data=json.getJSONArray("data").toString();
            // resCode "1" means success; any other value is treated as an error and its resMsg
            // shown in a short toast.
            if (json.getString("resCode").equals("1")) {
                Gson gson = new Gson();
                // A TypeToken is needed because the list element type is erased at runtime;
                // without it Gson would not build Product objects.
                Type type = new TypeToken<ArrayList<Product>>() {
                }.getType();
                ArrayList<Product> productList=gson.fromJson(data,type);
                // The fragment is called without a null check, so the caller must pass one.
                goodDetailFirstFragment.setHotProductGodds(productList);
            }else {
                // getString throws if resMsg is absent, which also ends in the catch below.
                String resMsg = json.getString("resMsg");
                if(!TextUtils.isEmpty(resMsg)){
                    ToastManager.showShort(mContext, resMsg);
                }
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
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }
  
}
