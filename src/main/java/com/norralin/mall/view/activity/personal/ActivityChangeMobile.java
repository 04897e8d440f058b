/*
 * Runs a two-step change of the account's mobile number. In the first step the user proves
 * identity with a code sent to the current mobile or to the bound email; in the second step they
 * enter the new number and a code sent to it, then confirm. The field validationWay ("mobile" or
 * "email") chooses the code type passed to each task, "10" or "11". The field time holds the one
 * running countdown, and it is cancelled on a channel switch and in onDestroy. The public methods
 * showViewSecond, startCountdown, startCountdownEmail and start are never called inside this
 * class, and each task built here gets the activity as an argument.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.ChangeBobileNumberTask;
import com.norralin.mall.task.ChangeMobileGetAuthCodeTask;
import com.norralin.mall.task.ChangeMobileGetAuthCodeTaskAgain;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.CommonUtils.TimeCount;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

/**
 * 修改手机
 */
public class ActivityChangeMobile extends BaseActivity implements OnClickListener{

	/**
	 * Mode argument for the tasks. GET_CODE asks for a code to be sent, and VALIDATE_CODE checks
	 * the code the user typed.
	 */
	public static final String GET_CODE = "GET_CODE";
	public static final String VALIDATE_CODE = "VALIDATE_CODE";
	private Context mContext;
	private TextView titleTextView;
	private ImageView backImageView;
	private ViewStub stubBound;
	private ViewStub stubResult;
	private TextView promptTextView;
	private TextView getVerifyCodeTextView;
	private TextView authorCodeTextView;
	/**
	 * Holds the most recent countdown. It is replaced on each start, and it is cancelled when the
	 * channel is switched, before start() builds a new one, and in onDestroy.
	 */
	private TimeCount time;
	/**
	 * This field and the next are set only in confirmBindView, so they stay null until
	 * showViewSecond has run. The confirm click that reads them is wired in that same method.
	 */
	private EditText inputBindMobileEditText;
	private EditText inputCodeBindMobileEditText;
	/** 以什么方式进行验证 */
	private String validationWay = "mobile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		initView();
	}
	
	private void initView() {
		mContext = this;
		//第一步
		stubBound = (ViewStub) findViewById(R.id.viewstub_bound);
		// Both stubs are inflated at once so that findViewById can reach the second-step views
		// later.
		stubBound.inflate();
		//第二步
		stubResult = (ViewStub) findViewById(R.id.viewstub_result);
		stubResult.inflate();
		// After inflation, ViewStub.setVisibility acts on the inflated layout, so this hides the
		// second step until showViewSecond shows it.
		stubResult.setVisibility(View.GONE);
		
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("修改手机");
		backImageView = (ImageView) findViewById(R.id.img_back);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityChangeMobile.this.finish();
			}
		});
		promptTextView = (TextView) findViewById(R.id.tv_prompt);
		// The prompt starts out showing the current mobile number, which matches the default
		// channel "mobile".
		CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());//绑定手机
		//联系客服
		TextView contactKefuTextView = (TextView) findViewById(R.id.tv_contact_kefu);
		CommonUtils.addUnderline(contactKefuTextView);
		contactKefuTextView.setOnClickListener(this);
		
		
		//切换邮箱/手机验证
		final TextView authorEmailTextView = (TextView) findViewById(R.id.tv_author_email);
		CommonUtils.addUnderline(authorEmailTextView);
		authorEmailTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between the two channels. Each branch cancels any countdown, makes the
				// code link clickable and orange again, and rewrites the prompt for the new
				// channel. The link's label always names the channel the user can switch to.
				if(validationWay.equals("email")){
					if(time!=null){
						time.cancel();
					}
					authorEmailTextView.setText("通过邮箱验证");
					getVerifyCodeTextView.setClickable(true);
					getVerifyCodeTextView.setText("点击获取验证码");
					CommonUtils.addUnderline(getVerifyCodeTextView);
					validationWay = "mobile";
					getVerifyCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
					CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
					
				}else if(validationWay.equals("mobile")){
					// TextUtils.isEmpty already covers null. Without a bound email the channel
					// stays "mobile" and only a toast is shown.
					if(BaseNetController.USER_LOGIN.getEmail()==null||TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())){
						ToastManager.showShort(mContext, "请先去绑定邮箱");
						
					}else{
						if(time!=null){
							time.cancel();
						}
						getVerifyCodeTextView.setClickable(true);
						getVerifyCodeTextView.setText("点击获取验证码");
						getVerifyCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
						CommonUtils.addUnderline(getVerifyCodeTextView);
						authorEmailTextView.setText("通过手机验证");
						validationWay = "email";
						CommonUtils.bindEmail(promptTextView, BaseNetController.USER_LOGIN.getEmail());
					}
				}
				
			}
		});
		
		final Button nextStepChangeMobileButton = (Button) findViewById(R.id.btn_next_step_bond_email);
		final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);
		nextStepChangeMobileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// validationWay only ever holds "mobile" or "email", so one branch always creates
				// the task before execute runs. The task gets the trimmed code the user typed and
				// an empty final argument.
				ChangeMobileGetAuthCodeTask changeMobileGetAuthCodeTask = null;
				if(validationWay.equals("mobile")){
					changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext, "10", VALIDATE_CODE,ActivityChangeMobile.this, inputAuthCodeEditText.getText().toString().trim(),"");
				}else if(validationWay.equals("email")){
					changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext, "11", VALIDATE_CODE, ActivityChangeMobile.this,inputAuthCodeEditText.getText().toString().trim(),"");
				}
				changeMobileGetAuthCodeTask.execute();
			}
		});
		
		final ImageView iv_delete_auth_code = (ImageView) findViewById(R.id.iv_delete_auth_code);
		inputAuthCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A code made only of spaces counts as empty. The button is enabled and coloured
				// only when the trimmed text is non-empty.
				if(s.toString().trim().length()>0){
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
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		iv_delete_auth_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") also fires the watcher above, which already greys out and disables
				// the button. The next two lines repeat that.
				inputAuthCodeEditText.setText("");
				nextStepChangeMobileButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				nextStepChangeMobileButton.setEnabled(false);
			}
		});
		
		//获取验证码
		getVerifyCodeTextView = (TextView) findViewById(R.id.tv_author_code);
		CommonUtils.addUnderline(getVerifyCodeTextView);
		getVerifyCodeTextView.setTag("GET_MOBILE_CODE");
		getVerifyCodeTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for a first-step code using the same "10"/"11" choice as the validate
				// button. The five-argument constructor takes "MOBILE_CODE" in place of the typed
				// code.
				ChangeMobileGetAuthCodeTask changeMobileGetAuthCodeTask = null;
				if(validationWay.equals("mobile")){
					changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext,"10", GET_CODE,ActivityChangeMobile.this,"MOBILE_CODE");
				}else if(validationWay.equals("email")){
					changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTask(mContext, "11", GET_CODE, ActivityChangeMobile.this,"MOBILE_CODE");
				}
				changeMobileGetAuthCodeTask.execute();
			}
		});
	}

	/**
	 * Builds the second step. It marks the progress indicator orange, labels the button "确认绑定" and
	 * wires the new-number field, the code field, their clear icons and the resend link. Every
	 * call adds a new set of listeners.
	 */
	private void confirmBindView() {
		ImageView userModifyMobileImageView = (ImageView) findViewById(R.id.iv_second);
		TextView userModifyMobileTextView = (TextView) findViewById(R.id.tv_second_name);
		userModifyMobileImageView.setBackgroundResource(R.drawable.user_change_account_orange);
		userModifyMobileTextView.setTextColor(Color.parseColor("#ff4e00"));
		ImageView firstLineImageView = (ImageView) findViewById(R.id.iv_first_line);
		ImageView secondLineImageView = (ImageView) findViewById(R.id.iv_second_line);
		firstLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
		secondLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
		final Button confirmBindButton = (Button) findViewById(R.id.btn_next_step_result);
		confirmBindButton.setText("确认绑定");
		inputBindMobileEditText = (EditText) findViewById(R.id.et_input_bind_mobile);
		final ImageView deleteBindMobileImageView = (ImageView) findViewById(R.id.iv_delete_bind_mobile);
		inputCodeBindMobileEditText = (EditText) findViewById(R.id.et_input_auth_code_bind_mobile);
		final ImageView deleteCodeBindMobileImageView = (ImageView) findViewById(R.id.iv_delete_auth_code_bind_mobile);
		authorCodeTextView = (TextView) findViewById(R.id.tv_author_code_send_again);
		CommonUtils.addUnderline(authorCodeTextView);
		authorCodeTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resending needs a non-empty trimmed number. The request uses type "12" and the
				// new number, not the old one.
				if (!TextUtils.isEmpty(inputBindMobileEditText.getText().toString().trim())) {
					ChangeMobileGetAuthCodeTaskAgain changeMobileGetAuthCodeTask = new ChangeMobileGetAuthCodeTaskAgain(mContext,"12", GET_CODE, ActivityChangeMobile.this,inputBindMobileEditText.getText().toString().trim());
					changeMobileGetAuthCodeTask.execute();
				} else {
					ToastManager.showShort(mContext, "请输入手机号");
				}
			}
		});
		
		inputBindMobileEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The confirm button gets the active background only when both fields are
				// non-empty after trimming. Only the background changes here; the button's enabled
				// state is never touched, so clicks still reach onClick.
				if (s.toString().trim().length() > 0) {
					if(inputCodeBindMobileEditText.getText().toString().trim().length()>0){
						confirmBindButton.setBackgroundResource(R.drawable.login_button_bg);						
					}else{
						confirmBindButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					}
					deleteBindMobileImageView.setVisibility(View.VISIBLE);
				} else {
					confirmBindButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					deleteBindMobileImageView.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		deleteBindMobileImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputBindMobileEditText.setText("");
			}
		});
		deleteCodeBindMobileImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputCodeBindMobileEditText.setText("");
			}
		});
		// Mirror of the watcher above, with the roles of the two fields swapped. Either field
		// changing re-checks both.
		inputCodeBindMobileEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.toString().trim().length() > 0) {
					if(inputBindMobileEditText.getText().toString().trim().length()>0){
						confirmBindButton.setBackgroundResource(R.drawable.login_button_bg);						
					}else{
						confirmBindButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					}
					deleteCodeBindMobileImageView.setVisibility(View.VISIBLE);
				} else {
					confirmBindButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					deleteCodeBindMobileImageView.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		// Routes the click to the activity's onClick, in the btn_next_step_result case.
		confirmBindButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so it does not keep updating views after the activity is gone.
		if(time!=null){
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called first, and then the default back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_kefu:
			DialogUtils.getInstance(mContext).showDialogContact(this);
			break;
		case R.id.btn_next_step_result:
			// Sends the trimmed new number and its trimmed code. Both fields exist here because
			// this listener is set only in confirmBindView.
			ChangeBobileNumberTask changeBobileNumberTask = new ChangeBobileNumberTask(mContext, inputBindMobileEditText.getText().toString().trim(), inputCodeBindMobileEditText.getText().toString().trim(),this);
			changeBobileNumberTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves to step two. It builds the second-step views, swaps which stub is visible and
	 * re-enables the first step's code link.
	 */
	public void showViewSecond() {
		confirmBindView();
		stubResult.setVisibility(View.VISIBLE);
		stubBound.setVisibility(View.GONE);
		getVerifyCodeTextView.setEnabled(true);
	}

	/** 点击过程中启动定时器 */
	public void startCountdown() {
		// Rewrites the prompt for the active channel. For email this happens only when an address
		// is bound, while the countdown below starts either way.
		if(validationWay.equals("email")){
			if(!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())){
				CommonUtils.getEmailCodeCountdown(promptTextView, BaseNetController.USER_LOGIN.getEmail());
			}
		}else if(validationWay.equals("mobile")){
			CommonUtils.getMobileCodeCountdown(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
		}
		// 120000 ms in total with 1000 ms intervals, which is up to 120 one-second ticks, or two
		// minutes. It runs on the first step's code link. The previous timer is not cancelled
		// here.
		time = new TimeCount(120000, 1000, getVerifyCodeTextView, "#c9c9c9", "#ff4e00",null);
		time.start();
	}
	
	/** 通过邮箱验证时启动定时器 */
	public void startCountdownEmail() {
		CommonUtils.getEmailCodeCountdown(promptTextView, BaseNetController.USER_LOGIN.getEmail());
		// Forces the email channel whatever the current value is, so later requests use code type
		// "11".
		validationWay = "email";
		time = new TimeCount(120000, 1000, getVerifyCodeTextView, "#c9c9c9", "#ff4e00",null);
		time.start();
	}
	
	public void start() {
		if(time!=null){
			time.cancel();
		}
		// Cancels any earlier timer first, including one running on the first step. The new
		// countdown then runs on the second step's resend link, with the same two-minute,
		// one-second-tick timing.
		time = new TimeCount(120000, 1000, authorCodeTextView, "#c9c9c9", "#ff4e00",null);
		time.start();
	}
	
}
