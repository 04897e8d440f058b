/*
 * Uploads profile edits (gender, birthday, profession, income and a list of follow items) as one
 * encrypted JSON payload. On success it notifies listeners through a local broadcast and can close
 * the calling Activity. The constructor stores the values and onPreExecute shows a progress
 * dialog. doInBackgroundImpl builds and sends the payload, and onPostExecute or onException
 * dismisses the dialog and reports the outcome.
 */
package com.norralin.mall.task;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.FieldOneModel;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePersonalInfoTask extends AsyncWeakTask<Object, Object, Object> {
    private Activity mContext;// 上下文
    /**
     * Whether mContext is finished after a successful save.
     */
    private boolean isClose;
    private String birthday;
    private String sex;
    private FieldOneModel profession;
    private FieldOneModel income;
    private List<FieldOneModel>follow;
    private CustomProgress customProgress = null;

    /**
     * profession and income must be non-null because getId is called on them without a check; sex,
     * birthday and follow may be null.
     */
    public SavePersonalInfoTask(Activity context, String sex, String birthday,FieldOneModel profession,
    		FieldOneModel income,List<FieldOneModel>follow, boolean isClose) {
        super();
        // 初始化数据源
        mContext = context;
        this.sex = sex;
        this.birthday = birthday;
        this.profession = profession;
        this.income = income;
        this.follow = follow;
        this.isClose = isClose;
    }

    @Override
    protected void onPreExecute(Object[] objs) {
        super.onPreExecute(objs);

        // Show the indeterminate progress dialog
        customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
    }

    @Override
    protected Object doInBackgroundImpl(Object... params) throws Exception {
        Map<String, String> mRequestLoginParams = new HashMap<String, String>();
        // 声明map
    	Map<String, String> uploadInfo = new HashMap<String, String>();
        // A null sex leaves gender out; "男" maps to "M", "女" to "W" and any other text to "O".
        if (sex != null) {
        	if (sex.equals("男")) {
        		uploadInfo.put("gender", "M");
			}else if(sex.equals("女")){
				uploadInfo.put("gender", "W");
			}else{
				uploadInfo.put("gender", "O");
			}
		}
        if (birthday != null) {
        	uploadInfo.put("birthday", birthday);
		}
        // Only non-null ids are sent, so an unset choice leaves its key out of the payload.
        if (profession.getId() != null) {
        	uploadInfo.put("profession", profession.getId());
		}
        if (income.getId() != null) {
        	uploadInfo.put("income", income.getId());
		}
        // Joins the non-null follow ids with commas; ids "3", null and "7" give "3,7". If every id
        // is null, str stays null and "follow" is left out.
        if (follow != null && follow.size() > 0) {
        	String str = null;
			for (int i = 0; i < follow.size(); i++) {
				if (follow.get(i).getId() !=  null) {
					if (str == null) {
						str = follow.get(i).getId();
					}else{
						str = str + "," + follow.get(i).getId();
					}
				}
			}
			if (str != null) {
				uploadInfo.put("follow", str);
			}
		}
        
        // The map is turned into a JSON object, encrypted by DesEncryptPwd and sent as the single
        // "data" parameter.
        mRequestLoginParams.put("data", BaseNetController.DesEncryptPwd(new JSONObject(uploadInfo).toString()));
        String rsp = BaseNetController.request("http://www.mall.example/api/profile/update", "POST", null, mRequestLoginParams);
        // 返回字符串
        return rsp;
    }

    @Override
    protected void onPostExecute(Object[] objs, Object result) {
        super.onPostExecute(objs, result);

        // The dialog is dismissed before parsing, so it closes whatever the response contains.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }

        String results = (String) result;
        try {
            // 创建JSONObject
            JSONObject json = new JSONObject(results);
            // 获取key值
            String resCode = json.getString("resCode");
            String resMsg = json.getString("resMsg");
            
            // Only resCode "1" shows resMsg; other codes show nothing.
            if(resCode.equals("1")){
            	ToastManager.showShort(mContext, resMsg);
            	
            	// 发送修改个人详情广播
                Intent intent2 = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");

                // Sent through LocalBroadcastManager, so only receivers registered within this
                // app's process see the PERSONAL_DETAILS_CHANGED action.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
            	
            	// Runs after the broadcast, so the broadcast has already gone out when the
            	// Activity finishes.
            	if (isClose) {
            		mContext.finish();
				}
            }

        } catch (JSONException e) {
            // 抓取异常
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
        // Only a CodeException with a non-empty detail message produces a toast; other exceptions
        // just close the dialog.
        if (e instanceof CodeException) {
            String resMsg = ((CodeException) e).getDetailMessage();
            if (!TextUtils.isEmpty(resMsg)) {
                ToastManager.showLong(mContext, resMsg);
            }
        }
    }
}
