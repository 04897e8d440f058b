/*
 * Drives a two-step phone-number change screen. First the user proves identity with a code sent to
 * the current mobile or, if one is bound, to the email; then the user enters a new number plus a
 * fresh code to confirm. Both step layouts are inflated from ViewStubs in initView, and the result
 * step stays hidden until showViewSecond swaps them. The field validationWay ("mobile" or "email")
 * is shared state: the toggle link flips it, and the send and verify buttons and startCountdown
 * read it to pick the channel code and prompt text. One TimeCount held in the field time drives
 * the 120-second resend countdown on the TextView it was given, and is cancelled on toggle, on
 * start() and on destroy.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.ChangeBobileNumberTask;
import com.norralin.mall.task.ChangeMobileGetAuthCodeTask;
import com.norralin.mall.task.ChangeMobileGetAuthCodeTaskAgain;
import com.norralin.mall.util.DensityUtil;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

/**
 * Implements OnClickListener itself for the contact link and the confirm-bind button, dispatching
 * by view id in onClick; other views get anonymous listeners.
 */
public class ActivityChangeTel extends BaseActivity implements OnClickListener{
	
	/**
	 * Passed as the action argument to the auth-code tasks: VALIDATE_CODE when submitting an
	 * entered code, GET_CODE when asking for one to be sent.
	 */
	public static final String VALIDATE_CODE = "VALIDATE_CODE";//验证验证码
	public static final String GET_CODE = "GET_CODE";//获取验证码
	
	private Context mContext;
	private ImageView userAuthVerifyImageView;
	private TextView authVerifyTextView;
	private ImageView userModifyMobileImageView;
	private TextView userModifyMobileTextView;
	private ImageView lineImageView;
	private ViewStub stubBound;
	private ViewStub stubResult;
	
	private TextView titleTextView;
	private ImageView backImageView;

	private TextView promptTextView;
	
	private TextView getVerifyCodeTextView;
	
	private TimeCount time;
	/**
	 * Starts as "bound" for the first step and is set to "result" by showViewSecond.
	 */
	private String viewTag = "bound";
	
	private EditText inputBindMobileEditText;
	private EditText inputCodeBindMobileEditText;
	private TextView authorCodeTextView;
	/**
	 * Holds "mobile" or "email"; every branch that picks a channel compares against these two
	 * literals, so any other value matches no branch.
	 */
	private String validationWay = "mobile"; //通过某种方式验证
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		initView();
		
	}
	
	/**
	 * Runs once from onCreate after setContentView, because every findViewById here needs the
	 * inflated layout.
	 */
	private void initView() {
		mContext = this;
		userAuthVerifyImageView = (ImageView) findViewById(R.id.iv_user_auth_verify);
		// The cast requires the icon's parent to be a RelativeLayout, otherwise a
		// ClassCastException is thrown; its leftMargin is read below for the line width.
		RelativeLayout.LayoutParams userAuthVerifyImageViewParams = (LayoutParams) userAuthVerifyImageView.getLayoutParams();
		authVerifyTextView = (TextView) findViewById(R.id.tv_auth_verify);
		@SuppressWarnings("unused")
		RelativeLayout.LayoutParams authVerifyTextViewParams = (LayoutParams) authVerifyTextView.getLayoutParams();
		userModifyMobileImageView = (ImageView) findViewById(R.id.iv_user_modify_mobile);
		@SuppressWarnings("unused")
		RelativeLayout.LayoutParams userModifyMobileImageViewParams = (LayoutParams) userModifyMobileImageView.getLayoutParams();
		userModifyMobileTextView = (TextView) findViewById(R.id.tv_user_modify_mobile);
		@SuppressWarnings("unused")
		RelativeLayout.LayoutParams userModifyMobileTextViewParams = (LayoutParams) userModifyMobileTextView.getLayoutParams();
		
		lineImageView = (ImageView) findViewById(R.id.iv_center_line);
		RelativeLayout.LayoutParams lineImageViewParams = (LayoutParams) lineImageView.getLayoutParams();
		// The line width is the screen width minus the auth icon's left margin on both sides,
		// minus 40dp converted through DensityUtil.dip2px; the total, in pixels, is assigned
		// directly.
		lineImageViewParams.width = BaseNetController.screenWidth - 2 * (userAuthVerifyImageViewParams.leftMargin) - DensityUtil.dip2px(mContext, 40);
		lineImageView.setLayoutParams(lineImageViewParams);
		
		// Both stubs are inflated immediately so the result step's views already exist when
		// confirmBindView looks them up; after inflation, setVisibility on a ViewStub applies to
		// the inflated view, which is how the two steps are swapped.
		stubBound = (ViewStub) findViewById(R.id.viewstub_bound);
		stubBound.inflate();
		
		stubResult = (ViewStub) findViewById(R.id.viewstub_result);
		stubResult.inflate();
		stubResult.setVisibility(View.GONE);
		
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("修改手机");
		
		backImageView = (ImageView) findViewById(R.id.img_back);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		promptTextView = (TextView) findViewById(R.id.tv_prompt);
		// Masks the bound number to its first three and last four characters, e.g. "13812345678"
		// (length 11) gives substring(0,3)="138" and substring(7,11)="5678", shown as
		// "138****5678".
		int phoneNumLen = BaseNetController.USER_LOGIN.getMobileNumber().length();
		promptTextView.setText("绑定手机号: " + BaseNetController.USER_LOGIN.getMobileNumber().substring(0, 3) +
				"****" + BaseNetController.USER_LOGIN.getMobileNumber().substring(phoneNumLen - 4, phoneNumLen));
		TextView contactKefuTextView = (TextView) findViewById(R.id.tv_contact_kefu);
		contactKefuTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		contactKefuTextView.getPaint().setAntiAlias(true);
		contactKefuTextView.setOnClickListener(this);
		
		// Final so the anonymous listener can rewrite this link's own label when the mode flips.
		final TextView authorEmailTextView = (TextView) findViewById(R.id.tv_author_email);
		authorEmailTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		authorEmailTextView.getPaint().setAntiAlias(true);
		authorEmailTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Switching back to mobile makes the send control clickable, relabels it and
				// cancels the running countdown, because TimeCount.onTick would otherwise keep
				// disabling it and overwriting the label.
				if(validationWay.equals("email")){ //验证邮箱，转到验证手机
					authorEmailTextView.setText("通过邮箱验证");
					getVerifyCodeTextView.setClickable(true);
					getVerifyCodeTextView.setText("获取验证码");
					validationWay = "mobile";
					if(time != null){
						time.cancel();
					}
					int phoneNumLen = BaseNetController.USER_LOGIN.getMobileNumber().length();
					promptTextView.setText("绑定手机号: " + BaseNetController.USER_LOGIN.getMobileNumber().substring(0, 3) +
							"****" + BaseNetController.USER_LOGIN.getMobileNumber().substring(phoneNumLen - 4, phoneNumLen));
				}else if(validationWay.equals("mobile")){ //验证手机，转到验证邮箱
					// Email mode is offered only when a non-empty email is bound; otherwise a
					// toast asks the user to bind one and validationWay stays "mobile".
					if(BaseNetController.USER_LOGIN.getEmail() != null&& !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())){
						getVerifyCodeTextView.setClickable(true);
						getVerifyCodeTextView.setText("获取验证码");
						authorEmailTextView.setText("通过手机验证");
						validationWay = "email";
						if(time != null){
							time.cancel();
						}
						promptTextView.setText("绑定邮箱: " + BaseNetController.USER_LOGIN.getEmail().substring(0, 1) +
								"*******" + BaseNetController.USER_LOGIN.getEmail()
								.substring(BaseNetController.USER_LOGIN.getEmail().indexOf("@") - 1, 
										BaseNetController.USER_LOGIN.getEmail().length()));
					} else{
						ToastManager.showShort(mContext, "请先去绑定邮箱");
					}
				}
			}
		});
		
		
		final Button nextStepChangeMobileButton = (Button) findViewById(R.id.btn_next_step_bond_email);
		final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);
		// Submits the trimmed first-step code with VALIDATE_CODE, using channel code "10" in
		// mobile mode and "11" in email mode.
		nextStepChangeMobileButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ChangeMobileGetAuthCodeTask changeMobileGetAuthCodeTask = null;
				if(validationWay.equals("mobile")){
					 changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext , "10", VALIDATE_CODE, null
							, inputAuthCodeEditText.getText().toString().trim(), "");
				}else if(validationWay.equals("email")){
					changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext , "11", VALIDATE_CODE, null
							, inputAuthCodeEditText.getText().toString().trim(), "");
				}
				changeMobileGetAuthCodeTask.execute();
				
			}
		});
		final ImageView iv_delete_auth_code = (ImageView) findViewById(R.id.iv_delete_auth_code);
		// Keeps the clear icon and the next-step button in step with the field: any non-whitespace
		// text shows the icon and enables the button with login_button_bg, while blank or
		// all-space text hides the icon, greys the button and disables it.
		inputAuthCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0.toString().trim().length() > 0){
					iv_delete_auth_code.setVisibility(View.VISIBLE);
					nextStepChangeMobileButton.setBackgroundResource(R.drawable.login_button_bg);
					nextStepChangeMobileButton.setEnabled(true);
				}else{
					iv_delete_auth_code.setVisibility(View.GONE);
					nextStepChangeMobileButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					nextStepChangeMobileButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		// Clearing the text also fires the watcher above, which applies the same grey, disabled
		// state set here.
		iv_delete_auth_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				inputAuthCodeEditText.setText("");
				nextStepChangeMobileButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				nextStepChangeMobileButton.setEnabled(false);
			}
		});
		getVerifyCodeTextView = (TextView) findViewById(R.id.tv_author_code);
		getVerifyCodeTextView.setTag("GET_MOBILE_CODE");
		// Requests a code on the current channel ("10" mobile, "11" email) with GET_CODE, using
		// the five-argument constructor with "MOBILE_CODE" as the last argument.
		getVerifyCodeTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ChangeMobileGetAuthCodeTask changeMobileGetAuthCodeTask = null;
				if(validationWay.equals("mobile")){
					 changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext , "10", GET_CODE, null
							, "MOBILE_CODE");
				}else if(validationWay.equals("email")){
					 changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext , "11", GET_CODE, null
							, "MOBILE_CODE");
				}
				changeMobileGetAuthCodeTask.execute();
			}
		});
	}
	
	
	
	/**
	 * Wires up the second step's views, which exist because stubResult was inflated in initView,
	 * and recolours the progress icon, label and centre line to orange to mark the second step.
	 */
	private void confirmBindView() {
		userModifyMobileImageView.setBackgroundResource(R.drawable.user_change_account_orange);
		userModifyMobileTextView.setTextColor(Color.parseColor("#ff4e00"));
		
		lineImageView = (ImageView) findViewById(R.id.iv_center_line);
		lineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
		
		final Button confirmBindButton = (Button) findViewById(R.id.btn_next_step_result);
		confirmBindButton.setText("确认绑定");
		
		inputBindMobileEditText = (EditText) findViewById(R.id.et_input_bind_mobile);
		final ImageView deleteBindMobileImageView = (ImageView) findViewById(R.id.iv_delete_bind_mobile);
		inputCodeBindMobileEditText = (EditText) findViewById(R.id.et_input_auth_code_bind_mobile);
		final ImageView deleteCodeBindMobileImageView = (ImageView) findViewById(R.id.iv_delete_auth_code_bind_mobile);
		authorCodeTextView = (TextView) findViewById(R.id.tv_author_code_send_again);
		authorCodeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		authorCodeTextView.getPaint().setAntiAlias(true);
		// Asks for a code for the new number typed in the second step, with channel code "12" and
		// GET_CODE; a blank field shows a toast instead of starting the task.
		authorCodeTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(inputBindMobileEditText.getText().toString().trim())){
					ChangeMobileGetAuthCodeTaskAgain changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTaskAgain(mContext , "12",
							GET_CODE, null, inputBindMobileEditText.getText().toString().trim());
					changeMobileGetAuthCodeTask.execute();
				}else{
					ToastManager.showShort(mContext, "请输入手机号");
				}
				
			}
		});
		// Each of the two watchers checks both fields, so the confirm button gets login_button_bg
		// only when the new number and the code are both non-blank; only the background is set
		// here.
		inputBindMobileEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0.toString().trim().length() > 0){
					if(inputCodeBindMobileEditText.getText().toString().trim().length() > 0){
						confirmBindButton.setBackgroundResource(R.drawable.login_button_bg);
					}else{
						confirmBindButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					}
					deleteBindMobileImageView.setVisibility(View.VISIBLE);
				}else{
					// Emptying this field hides its clear icon and leaves the button background as
					// it was.
					deleteBindMobileImageView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		deleteBindMobileImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				inputBindMobileEditText.setText("");
			}
		});
		deleteCodeBindMobileImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				inputCodeBindMobileEditText.setText("");
			}
		});
		// Mirror of the new-number watcher, with the roles of the two fields swapped.
		inputCodeBindMobileEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0.toString().trim().length() > 0){
					if(inputBindMobileEditText.getText().toString().trim().length() > 0){
						confirmBindButton.setBackgroundResource(R.drawable.login_button_bg);
					}else{
						confirmBindButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					}
					deleteCodeBindMobileImageView.setVisibility(View.VISIBLE);
				}else{
					deleteCodeBindMobileImageView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		confirmBindButton.setOnClickListener(this);
	}
	

	/**
	 * The back key finishes the activity before the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared handler for views registered with this: the contact link opens the contact dialog,
	 * and the confirm button starts ChangeBobileNumberTask with the trimmed new number and code,
	 * passing this activity to the task.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_kefu:
			DialogUtils.getInstance(mContext).showDialogContact(ActivityChangeTel.this);
			break;
		case R.id.btn_next_step_result:
			// Both EditText fields are assigned only in confirmBindView; that always holds here,
			// since btn_next_step_result gets this listener in confirmBindView.
			ChangeBobileNumberTask changeBobileNumberTask = new ChangeBobileNumberTask(mContext, inputBindMobileEditText.getText().toString().trim(),
					inputCodeBindMobileEditText.getText().toString().trim(), ActivityChangeTel.this);
			changeBobileNumberTask.execute();
			break;

		default:
			break;
		}
	}
	/**
	 * Switches to the second step: confirmBindView wires the result views first, then the result
	 * layout is shown and the bound layout hidden.
	 */
	public void showViewSecond(){
		confirmBindView();
		stubResult.setVisibility(View.VISIBLE);
		stubBound.setVisibility(View.GONE);
		viewTag = "result";
		
		userModifyMobileImageView.setBackgroundResource(R.drawable.user_change_account_orange);
		userModifyMobileTextView.setTextColor(Color.parseColor("#ff4e00"));
		
		// TimeCount toggles clickability rather than enabled state, so this setEnabled(true) does
		// not stop a running countdown.
		getVerifyCodeTextView.setEnabled(true);
		
		userModifyMobileImageView.setBackgroundResource(R.drawable.user_change_account_orange);
		userModifyMobileTextView.setTextColor(Color.parseColor("#ff4e00"));
	}
	
	/**
	 * Updates the prompt to say where the code went, masked as in initView, then starts a 120000
	 * ms countdown ticking every 1000 ms on the first-step send control. In email mode an empty
	 * email leaves the prompt unchanged, but the countdown still starts.
	 */
	public void startCountdown(){
		if(validationWay.equals("email")){
			if(!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())){
				promptTextView.setText("验证码已发送到" + BaseNetController.USER_LOGIN.getEmail().substring(0, 1) +
						"*******" + BaseNetController.USER_LOGIN.getEmail()
						.substring(BaseNetController.USER_LOGIN.getEmail().indexOf("@") - 1, 
								BaseNetController.USER_LOGIN.getEmail().length()) + "的邮箱中");
			}
		}else if(validationWay.equals("mobile")){
			int phoneNumLen = BaseNetController.USER_LOGIN.getMobileNumber().length();
			promptTextView.setText("验证码已发送到" + BaseNetController.USER_LOGIN.getMobileNumber().substring(0, 3) +
					"****" + BaseNetController.USER_LOGIN.getMobileNumber().substring(phoneNumLen - 4, phoneNumLen) + "的手机上");
		}
		
		
		// Stored in time so the mode toggle and onDestroy can cancel it.
		time = new TimeCount(120000, 1000, getVerifyCodeTextView);
		time.start();
	}
	/**
	 * Email-only variant that sets validationWay to "email" itself; it masks getEmail() without an
	 * emptiness check, so it expects a bound email.
	 */
	public void startCountdownEmail(){
		promptTextView.setText("验证码已发送到" + BaseNetController.USER_LOGIN.getEmail().substring(0, 1) +
				"*******" + BaseNetController.USER_LOGIN.getEmail()
				.substring(BaseNetController.USER_LOGIN.getEmail().indexOf("@") - 1, 
						BaseNetController.USER_LOGIN.getEmail().length()) + "的邮箱中,请查收");
		validationWay = "email";
		// This timer is stored in the field, so the mode toggle's time.cancel() can stop an email
		// countdown started here.
		time = new TimeCount(120000, 1000, getVerifyCodeTextView);
		time.start();
	}
	/**
	 * Countdown for the second step's send-again link; cancelling the previous timer first stops
	 * any first-step countdown from writing to its label.
	 */
	public void start() {
		if(time != null){
			time.cancel();
		}
		time = new TimeCount(120000, 1000,authorCodeTextView);
		time.start();
	}

	/**
	 * Cancels the timer held in time so its callbacks stop updating views of a finished activity.
	 */
	@Override
	protected void onDestroy() {
		if(time != null){
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Inner class, so each instance holds the activity; it drives one TextView, blocking clicks
	 * while counting and restoring them at the end.
	 */
	class TimeCount extends CountDownTimer {
		private TextView textView;
		public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  
			this.textView = textView;
		}

		@Override
		public void onFinish() {// 计时完毕时触发  
			// Runs once the full duration has elapsed without a cancel, relabelling the view and
			// making it clickable again.
			textView.setText("重新获取");
			textView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示  
			// Clickability is reset on every tick, so a setClickable(true) elsewhere lasts only
			// until the next tick unless the timer is cancelled. Integer division drops the
			// remainder, e.g. 119500 ms shows "重新发送119(s)".
			textView.setClickable(false);
			textView.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
		}
	}
}
