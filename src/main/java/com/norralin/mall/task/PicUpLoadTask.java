/*
 * Compresses each chosen image and uploads it, then joins the server's relative paths into one
 * comma-separated value. That value is posted with the caller's form fields to urlPath. The
 * uploads and the final post run one after another in doInBackgroundImpl, so a failure on any
 * image stops the whole submission and goes to onException. A progress dialog covers the work;
 * dismissing it by hand sets isCancelled, after which results and errors are ignored. On a
 * non-null reply the task sends two change broadcasts, toasts the server message and may finish
 * the hosting activity.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.view.activity.gooddetail.GoodAppraiseActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.FileItem;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PicUpLoadTask extends AsyncWeakTask<Object, Object, Object> {

    /**
     * A cancellable dialog. Its dismiss listener is the only code that sets isCancelled.
     */
    ProgressDialog pDialog = null;
    boolean isCancelled = false;
    /**
     * The task's own copy of the caller's map, so adding the image key later leaves the caller's
     * map unchanged.
     */
    private HashMap<String, String> requestParams = new HashMap<String, String>();
    /**
     * Filled from picPath. A null or empty list means nothing is uploaded and only the form is
     * posted.
     */
    ArrayList<String> imgPath = new ArrayList<String>();
    private Context mContext;
    private String picType;
    private String imageKeyName;
    private String urlPath;
    private boolean isCloseActivity;

    /**
     * requestParams must be non-null because its keys are iterated, while picPath may be null.
     * When isCloseActivity is true, context must be an Activity, because it is cast and finished
     * later.
     */
    public PicUpLoadTask(Context context, String picType, ArrayList<String> picPath, String imageKeyName, HashMap<String, String> requestParams, String urlPath, boolean isCloseActivity) {
        super();
        this.mContext = context;
        this.picType = picType;
        if (picPath != null && picPath.size() > 0) {
            imgPath.addAll(picPath);
        }
        this.imageKeyName = imageKeyName;
        for(Iterator iterator = requestParams.keySet().iterator();
                iterator.hasNext(); ){
            String key = iterator.next().toString();
            this.requestParams.put(key, requestParams.get(key));
        }
        this.urlPath = urlPath;
        this.isCloseActivity = isCloseActivity;

    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);
        pDialog = ProgressDialog.show(mContext,
                mContext.getString(R.string.personal_info_dialog_head_upload_title),
                mContext.getString(R.string.aftermarket_submit_loading), true, true);
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isCancelled = true;
            }
        });
    }

    @Override
    protected Object doInBackgroundImpl(Object... objects) throws Exception {
        StringBuffer sb = new StringBuffer();
        // Images are handled in list order, so the joined value keeps the order of picPath.
        if (imgPath.size() > 0) {
            for (String temStr : imgPath) {
                // 1.将图片处理(即压缩)为满足要求(像素和质量)的文件，放在复用的指定文件夹中
                File file = getCompressPicPath(temStr);
                // When an image cannot be decoded, getCompressPicPath returns null and this stream
                // cannot be opened. That ends the whole task through onException.
                FileInputStream input = new FileInputStream(file);
                // 2.准备上传参数(文件FileParams，文件流InputStream)
                FileItem fileItem = new FileItem(file);
                Map<String, FileItem> fileParams = new HashMap<String, FileItem>();
                fileParams.put("file", fileItem);
                // 3.准备上传Url (preFixType 预制文件类型)
                String url = "http://www.shop.example/user/upload" + "?preFixType=" + picType;
                // 4.上传
                String rsp = BaseNetController.requestIcon(url, null, null, fileParams, input);
                JSONObject json = new JSONObject(rsp);
                // 4.1 json数据解析
                Gson gson = new Gson();
                // Only the relative path from the "data" object is used. A reply without "data"
                // throws JSONException and stops the task.
                AfterMarketActivity.UploadPic uploadPic = gson.fromJson(
                        json.getJSONObject("data").toString(),
                        new TypeToken<AfterMarketActivity.UploadPic>() {
                        }.getType());
                // 5.处理服务器返回数据
                sb.append(uploadPic.getRelativePath());    //获取图片的路径
                sb.append(",");
            }
        }

        String finalUploadUrl = null;
        if (!TextUtils.isEmpty(sb.toString())) {
            // Drops the trailing comma: paths "a" and "b" build "a,b,", which is cut to "a,b".
            finalUploadUrl = sb.toString().substring(0, sb.toString().length() - 1);
        }
        // With no images the key is left out, so the server gets only the caller's fields.
        if (!TextUtils.isEmpty(finalUploadUrl)) {
            requestParams.put(imageKeyName, finalUploadUrl);
        }
        return BaseNetController.request(urlPath, "POST", null, this.requestParams);

    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        if (!isCancelled) {
            pDialog.setOnDismissListener(null);
            pDialog.dismiss();
            // A null result skips both broadcasts and the toast and leaves the activity open,
            // although the dialog is already closed.
            if (result != null) {
                // Two receivers are reached in different ways: the "EvaluateFragment" intent is a
                // normal broadcast, while the second intent goes through LocalBroadcastManager and
                // stays inside the app's process.
                Intent intent = new Intent("EvaluateFragment");
                mContext.sendBroadcast(intent);

                Intent intent2 = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                try {
                    JSONObject json = new JSONObject((String) result);
                    ToastManager.showLong(mContext, json.getString("resMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isCloseActivity) {
                    ((Activity) mContext).finish();
                }
            }

        }

    }

    @Override
    protected void onException(Object[] objs, Exception e) {
        LogManager.logE(GoodAppraiseActivity.class, "submit failed", e);
        if (!isCancelled) {
            pDialog.setOnDismissListener(null);
            pDialog.dismiss();
            // A CodeException shows its own message, or the submit-error string if that message is
            // empty. Every other exception shows the generic error string.
            if (e instanceof CodeException) {
                String resMsg = ((CodeException) e).getDetailMessage();
                if (!TextUtils.isEmpty(resMsg)) {
                    ToastManager.showLong(mContext, resMsg);
                } else {
                    ToastManager.showLong(mContext,
                            mContext.getString(R.string.aftermarket_submit_error));
                }
            } else {
                ToastManager.showLong(mContext, mContext.getString(R.string.error));
            }

        }

    }

    @SuppressWarnings("deprecation")
    private File getCompressPicPath(String imgPath) {
        File fImage = null;
        float pixelW = 480, pixelH = 800;
        Bitmap bitmap = ratio(imgPath, pixelW, pixelH);
        if (bitmap == null) {
            fImage = null;
        } else {
            try {
                String picName = AfterMarketActivity.getPhotoFileName();//返回图片名字(规则)
                File parent = new File(Environment.getExternalStorageDirectory(),
                        "ShopApp/CompressPic");
                if (!parent.exists()) {
                    parent.mkdirs();    //创建文件夹
                }
                fImage = new File(parent, picName);
                FileOutputStream iStream = new FileOutputStream(fImage);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, iStream);

                iStream.close();
            } catch (Exception e) {
                LogManager.logE(PicUpLoadTask.class, "compress failed", e);
                throw new RuntimeException(e);
            }
        }
        return fImage;
    }

    /**
     * The first decode reads only the dimensions; the second decodes pixels with an integer
     * inSampleSize taken from the longer side. A 1920x1080 image gives (int)(1920/480) = 4, so
     * about 480x270. A 1080x1920 image gives (int)(1920/800) = 2, so 540x960. A square image
     * matches neither branch and keeps a factor of 1. The decoder uses a power of two, rounding
     * other values down, so a factor of 3 acts as 2.
     */
    public Bitmap ratio(String imgPath, float pixelW, float pixelH) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(imgPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = pixelH;
        float ww = pixelW;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        return BitmapFactory.decodeFile(imgPath, newOpts);
    }

}
