/*
 * Requests an SMS verification code for a mobile number and type. When the server accepts, the
 * send button becomes a 120-second countdown. A progress dialog is shown first, and dismissing it
 * before the reply marks the task cancelled so the reply is ignored. The countdown is driven by a
 * Timer thread posting one message per second to mHandler, which rewrites the button and restores
 * it at zero. Server or request errors go to the error TextView through initError.
 */
package com.norralin.mall.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过网络获取短信验证码的接口
 */

public class GetVerificationCodeBindTask extends AsyncWeakTask<Object, Object, Object> {
	
	private CustomProgress customProgress = null;		//自定义加载进度条
	private Context mContext;		//上下文对象
	private String mobileNumber;
	private String type;
	private TextView btn_code;
	/**
	 * Assigned only after a successful reply; mHandler cancels it when the count reaches zero.
	 */
	public Timer timer;
	private boolean isCancelled = false;
	private TextView tv_error_info;
	
	/**
	 * 构造方法
	 */
	public GetVerificationCodeBindTask(String mobileNumber,String type,Context mContext,TextView btn_code,TextView tv_error_info) {
		this.mobileNumber = mobileNumber;
		this.type = type;
		this.mContext = mContext;
		this.btn_code = btn_code;
		this.tv_error_info = tv_error_info;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		customProgress = new CustomProgress(mContext).show(mContext,"正在获取验证码......", true, null);	 
		customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancelled=true;
			}
		});
	}
	
	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String,String> map = new HashMap<>();
		map.put("mobileNumber", mobileNumber);
		map.put("type", type);
		String url = "https://www.store.example/generate/code";
		return BaseNetController.request(url, "GET", null, map);
	}
	
	@Override
	protected void onPostExecute(Object[] objs,Object result) {
		super.onPostExecute(objs,result);
		if (result != null) {
			// As with the dismiss listener above, the task's own dismissal clears the listener
			// first, so only an outside dismissal stops this handling.
			if (!isCancelled) {
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.setOnDismissListener(null);
					customProgress.dismiss();
				}
				String results = (String) result;
				JSONObject json;
				try {
					json = new JSONObject(results);
					String resCode =json.getString("resCode");
		          
		          String resMsg =json.getString("resMsg");
		          if (resCode.equals("1")) {
		        	  btn_code.setBackgroundResource(R.drawable.bg_code_pre);
					  btn_code.setTextColor(mContext.getResources().getColor(R.color.coupon_gray));
					  // The button stays disabled for the whole countdown, until mHandler
					  // re-enables it at zero.
					  btn_code.setEnabled(false);
					  timer = new Timer();
					  	   timer.schedule(new TimerTask(){
					  		 // Traced count: the first run fires at once because the delay is 0,
					  		 // and the post-decrement sends 120, then 119 each second after. The
					  		 // message with what 0 arrives about 120 seconds in, so the button
					  		 // reads "重新发送120s" down to "重新发送1s" before resetting.
					  		 int i=120;
				  	         public void run(){
				  	        	 Message msg = new Message();
				  	        	 msg.what=i--;
				  	        	 mHandler.sendMessage(msg);
				  	         }
				        },0,1000); 
					  	// With an empty resMsg on success, neither the toast nor the clearing of
					  	// the error text happens, so an earlier error message stays visible.
					  	if (!TextUtils.isEmpty(resMsg)) {
							ToastManager.showShort(mContext, resMsg);
							initError(tv_error_info, "");
						}
				  } else {
					  if (!TextUtils.isEmpty(resMsg)) {
					   		initError(tv_error_info, resMsg);
					   }
				  }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	 @SuppressLint("HandlerLeak")
	 Handler mHandler = new Handler() {
		 @Override
	     public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 int i=msg.what;
			 // At zero the timer is cancelled and the button gets back its original text, color,
			 // background and enabled state. Any other value only updates the seconds left.
			 if (i == 0) {
				 timer.cancel();
				 btn_code.setText("获取验证码");
				 btn_code.setTextColor(mContext.getResources().getColor( R.color.head_title_color_white));
				 btn_code.setBackgroundResource(R.drawable.bg_code_nor);
				 btn_code.setEnabled(true);
			}else {
				 btn_code.setText("重新发送"+i+"s");
				 btn_code.setEnabled(false);
			}
	     }	
	 };
	 
	 @Override
		protected void onException(Object[] objs, Exception e) {
			super.onException(objs, e);
			if (!isCancelled) {
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.setOnDismissListener(null);
					customProgress.dismiss();
				}
				if (e instanceof CodeException) {
					String resMsg = ((CodeException) e).getDetailMessage();
					if (!TextUtils.isEmpty(resMsg)) {
						initError(tv_error_info, resMsg);
					}
				} 
			}
		}
	 /**
	  * Used both to show a message and, with an empty string, to clear it. Either way the view is
	  * made visible and shaken.
	  */
	 private void initError(TextView text,String textinfo) {
			   
			   text.setVisibility(View.VISIBLE);
				text.setText(textinfo);
				Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
				text.startAnimation(shakeAnimation);
				
		}
}
