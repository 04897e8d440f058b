/*
 * Asks the server to issue a check code for a mobile number and, on success, runs a 60-second
 * countdown on the code button. onPreExecute shows a cancellable progress dialog,
 * doInBackgroundImpl sends the number and typed code, and onPostExecute or onException closes the
 * dialog and updates the views. A Timer posts one message per second to mHandler, which relabels
 * the button and stops the timer at zero. The static RegisterActivity.isBool is set true on
 * failure or when the countdown ends.
 */
package com.norralin.mall.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.norralin.mall.view.activity.personal.RegisterActivity;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GetVerificationCodeTask extends AsyncWeakTask<Object, Object, Object> {
	private Context mContext;
	private ProgressDialog pDialog = null;
	/**
	 * Set only by the dialog's dismiss listener, that is, when the user backs out of the dialog;
	 * the task clears that listener before its own dismiss calls so they don't count as
	 * cancellation.
	 */
	private boolean isCancelled = false;
	private String mobileNumber;// 电话号码
	private String yzm;// 输入框中验证码
	private Button btn_code;// 获取验证码按钮
	private LinearLayout lin_layout;// 验证码提示布局
	private TextView tv_tel;// 提示验证码的电话号码文本
	/**
	 * Milliseconds when the countdown started; stays 0 until a successful fetch, which makes
	 * ckCurr false for any current timestamp.
	 */
	private long curr;// 当前获取验证码的时间戳
	private String code;// 获取到的验证码
	public Timer timer;// 设置为全局

	public GetVerificationCodeTask(String mobileNumber, String yzm, Context mContext, Button btn_code, TextView tv_tel,
			LinearLayout lin_layout) {
		super();
		this.mobileNumber = mobileNumber;
		this.yzm = yzm;
		this.mContext = mContext;
		this.btn_code = btn_code;
		this.lin_layout = lin_layout;
		this.tv_tel = tv_tel;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);

		pDialog = ProgressDialog.show(mContext, mContext.getString(R.string.personal_info_dialog_head_upload_title),
				mContext.getString(R.string.login), true, true);

		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				isCancelled = true;
			}
		});

	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		String url = "https://shop.example/app/user/register/getCheckCode";

		Map<String, String> map = new HashMap<String, String>();
		map.put("mobileNumber", mobileNumber);
		map.put("yzm", yzm);

		String rsp = BaseNetController.request(url, "GET", null, map);

		JSONObject json = new JSONObject(rsp);
		// The result is the caller's own yzm string, not a code from the response; any resCode
		// other than "1" yields null.
		String resCode = json.getString("resCode");
		if (resCode.equals("1")) {
			return yzm;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		if (result != null) {
			if (!isCancelled) {
				pDialog.setOnDismissListener(null);
				pDialog.dismiss();

				// An empty yzm or the literal text "null" hides the hint layout and starts no
				// countdown, even though the server accepted the request.
				if (!TextUtils.isEmpty((String) result) && !((String) result).equals("null")) {
					lin_layout.setVisibility(View.VISIBLE);
					tv_tel.setText(mobileNumber);
					btn_code.setBackgroundResource(R.drawable.code_default_bg);

					timer = new Timer();
					TimerTask task = new TimerTask() {
						// The counter lives in the TimerTask, so the first tick sends 60 and the
						// 61st sends 0 about 60 seconds later; i-- posts the value before
						// decrementing.
						int i = 60;

						@Override
						public void run() {
							// The timer thread never touches views; it only hands the count to
							// mHandler.
							Message message = new Message();
							message.what = i--;
							mHandler.sendMessage(message);
						}
					};
					timer.schedule(task, 0, 1000);
					curr = System.currentTimeMillis();

					setCode((String) result);
				} else {
					lin_layout.setVisibility(View.GONE);
				}
			}
		} else {
			if (!isCancelled) {
				pDialog.setOnDismissListener(null);
				pDialog.dismiss();
				ToastManager.showLong(mContext, "获取验证码失败");
			}
			RegisterActivity.isBool = true;
		}
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (!isCancelled) {
			pDialog.setOnDismissListener(null);
			pDialog.dismiss();

			if (e instanceof CodeException) {
				String resMsg = ((CodeException) e).getDetailMessage();

				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showLong(mContext, resMsg);// 获取验证码失败
					RegisterActivity.isBool = true;
				} else {
					RegisterActivity.isBool = true;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Zero ends the countdown: the timer is cancelled here so no further ticks arrive, and
			// the button is relabelled for a resend.
			case 0:
				timer.cancel();
				btn_code.setText("重新发送");
				btn_code.setBackgroundResource(R.drawable.code_bg);
				RegisterActivity.isBool = true;
				lin_layout.setVisibility(View.GONE);
				break;
			default:
				btn_code.setText(msg.what + "s");
				break;
			}
		}
	};

	public boolean ckCurr(long timestamp) {
		// Inclusive 60-second window from curr, e.g. curr 5000 accepts timestamp 65000 but not
		// 65001.
		if ((timestamp - curr) <= 60 * 1000) {
			return true;
		}
		return false;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
