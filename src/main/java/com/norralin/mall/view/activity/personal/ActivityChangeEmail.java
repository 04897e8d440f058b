/*
 * Drives a change-of-email flow as three panels shown one after another: an identity check by
 * code, entry of the new address with an on-screen check code, and a final panel that validates a
 * code sent to the new address. Each panel comes from a ViewStub that initView inflates at once,
 * with panels two and three hidden until needed. Network steps run through
 * ModifyEmailGetAuthCodeTask and ChangeBindEmailTask, which get this activity as a parameter and
 * can call back its public mobileCodeStartCountdown, shouInputEmailView and
 * emailCodeStartCountdown. One shared field, time, holds whichever countdown is running.
 * titleInitView must run before initView and the panel-switch methods, since they use the
 * step-indicator fields it fills.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import com.norralin.mall.task.ChangeBindEmailTask;
import com.norralin.mall.task.ModifyEmailGetAuthCodeTask;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.ProduceCode;
import com.norralin.mall.util.RegularExpressionUtil;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

/**
 * 修改绑定的邮箱
 */
public class ActivityChangeEmail extends BaseActivity implements OnClickListener {
	/**
	 * Kept so that anonymous listeners can pass the activity as a Context without writing
	 * ActivityChangeEmail.this.
	 */
	private Context mContext;
	private ViewStub stub;
	private TextView authorCodeTextView;
	/**
	 * After inflate(), calling setVisibility on a ViewStub is passed on to the layout it inflated,
	 * which is how the later panel switches show and hide whole panels.
	 */
	private ViewStub inputEmail_CodeViewStub;
	private ViewStub commitViewStub;
	/** 获取验证码的方式--EMAIL / MOBILE */
	private String getVerifyCodeMethod = "EMAIL";
	/** 本地随机生成的图形验证码 */
	private String produceVerifyCode;
	/**
	 * Action strings handed to ModifyEmailGetAuthCodeTask: GET_CODE asks for a code to be sent,
	 * VALIDATE_CODE checks one the user typed.
	 */
	public static final String GET_CODE = "GET_CODE";
	public static final String VALIDATE_CODE = "VALIDATE_CODE";
	private EditText et_input_auth_code_commit;
	/**
	 * Only one countdown lives here at a time; every start path cancels the old one first, and
	 * onDestroy cancels whatever is left.
	 */
	private CommonUtils.TimeCount time;
	private TextView getCodeCommitTextView;
	private ImageView deleteAuthCodeImageView;
	/**
	 * Set only after the new address passes both the format check and the on-screen code check,
	 * and then reused for the display, for the code request and for the final ChangeBindEmailTask.
	 */
	private String inputEmail = "";//输入的邮箱地址

	private TextView telDescTextView;
	private ImageView telImageView;
	private TextView userAuthTextView;
	private ImageView userAuthImageView;
	private TextView authPswTextView;
	private ImageView authPswImageView;
	private ImageView firstLineImageView;
	private ImageView secondLeftLineImageView;
	private ImageView secondRightLineImageView;
	private ImageView thirdLineImageView;

	/**
	 * The order matters: the layout must be set before any findViewById, and titleInitView must
	 * run before initView.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_email);
		mContext = this;
		titleInitView();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("修改邮箱");//设置标题文字
		stub = (ViewStub) findViewById(R.id.viewstub_bound);

		// All three panels are inflated at once so that findViewById can reach every one of their
		// views right away; only the first is left visible.
		stub.inflate();
		TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
		if (BaseNetController.USER_LOGIN.getMobileNumber() != null
				&& !TextUtils.isEmpty(BaseNetController.USER_LOGIN.getMobileNumber())) {
			CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
		}
		inputEmail_CodeViewStub = (ViewStub) findViewById(R.id.viewstub_email_code);
		inputEmail_CodeViewStub.inflate();
		inputEmail_CodeViewStub.setVisibility(View.GONE);
		commitViewStub = (ViewStub) findViewById(R.id.viewstub_commit);
		commitViewStub.inflate();
		commitViewStub.setVisibility(View.GONE);
		//联系客服
		TextView contactKefuTextView = (TextView) findViewById(R.id.tv_contact_kefu);
		CommonUtils.addUnderline(contactKefuTextView);
		/* 切换获取验证码的方式 */
		final TextView tv_author_email = (TextView) findViewById(R.id.tv_author_email);
		tv_author_email.setVisibility(View.VISIBLE);
		CommonUtils.addUnderline(tv_author_email);
		tv_author_email.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
				if (getVerifyCodeMethod.equals("MOBILE")) {
					tv_author_email.setText("通过邮箱验证");
					getVerifyCodeMethod = "EMAIL";
					// Any running countdown is stopped and the get-code link restored, so the user
					// can ask for a code at once under the new method instead of waiting out the
					// old timer.
					if (time != null) {
						time.cancel();
					}
					// authorCodeTextView is assigned further down in initView, but this listener
					// runs only on a click, after initView has finished, so the field is set by
					// then.
					authorCodeTextView.setClickable(true);
					authorCodeTextView.setText("点击获取验证码");
					authorCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
					CommonUtils.addUnderline(authorCodeTextView);
					CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
				} else if (getVerifyCodeMethod.equals("EMAIL")) {
					tv_author_email.setText("通过手机验证");
					getVerifyCodeMethod = "MOBILE";
					if (time != null) {
						time.cancel();
					}
					authorCodeTextView.setClickable(true);
					authorCodeTextView.setText("点击获取验证码");
					authorCodeTextView.setTextColor(Color.parseColor("#ff4e00"));
					CommonUtils.addUnderline(authorCodeTextView);
					CommonUtils.bindEmail(promptTextView, BaseNetController.USER_LOGIN.getEmail());
				}
			}
		});
		// 联系客服
		contactKefuTextView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				DialogUtils.getInstance(mContext).showDialogContact(ActivityChangeEmail.this);
			}
		});
		// Its enabled state and background are driven by the code field's TextWatcher below, so it
		// can only be clicked while that field holds non-blank text.
		final Button nextStepBoundEmail = (Button) findViewById(R.id.btn_next_step_bond_email);
		//点击返回按钮
		ImageView backImageView = (ImageView) findViewById(R.id.img_back);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		//获取验证码
		authorCodeTextView = (TextView) findViewById(R.id.tv_author_code);
		CommonUtils.addUnderline(authorCodeTextView);
		deleteAuthCodeImageView = (ImageView) findViewById(R.id.iv_delete_auth_code);
		final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);
		// The length filter cuts typed or pasted input at 6 characters.
		inputAuthCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });//设置最大输入长度
		//监听输入变换
		inputAuthCodeEditText.addTextChangedListener(new TextWatcher() {
			// Blank or spaces-only input counts as empty: trim() leaves length 0, so the button is
			// disabled and the clear icon hidden.
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() > 0) {
					deleteAuthCodeImageView.setVisibility(View.VISIBLE);
					nextStepBoundEmail.setBackgroundResource(R.drawable.login_button_bg);
					nextStepBoundEmail.setEnabled(true);
				} else {
					deleteAuthCodeImageView.setVisibility(View.GONE);
					nextStepBoundEmail.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					nextStepBoundEmail.setEnabled(false);
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void afterTextChanged(Editable s) {

			}
		});
		//点击删除验证码图标
		deleteAuthCodeImageView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (inputAuthCodeEditText.getText().toString().trim().length() > 0) {
					// setText("") fires the TextWatcher above, and that is what disables the next
					// button; this handler only resets the background itself.
					inputAuthCodeEditText.setText("");
					deleteAuthCodeImageView.setVisibility(View.GONE);
					nextStepBoundEmail.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				}
			}
		});
		//联系客服
		TextView contactKefuConfirmTextView = (TextView) findViewById(R.id.tv_contact_kefu_confirm);
		CommonUtils.addUnderline(contactKefuConfirmTextView);
		contactKefuConfirmTextView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				DialogUtils.getInstance(mContext).showDialogContact(ActivityChangeEmail.this);
			}
		});
		// getVerifyCodeMethod only ever holds "EMAIL" or "MOBILE", so one branch always builds the
		// task before execute(). EMAIL sends type "8", MOBILE sends "9", and both leave the code
		// and email arguments empty.
		authorCodeTextView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				ModifyEmailGetAuthCodeTask modifyEmailGetAuthCodeTask = null;
				if (getVerifyCodeMethod.equals("EMAIL")) {
					modifyEmailGetAuthCodeTask = new ModifyEmailGetAuthCodeTask(mContext, "8", GET_CODE,
							"GET_MOBILE_CODE", ActivityChangeEmail.this, "", "");
				} else if (getVerifyCodeMethod.equals("MOBILE")) {
					modifyEmailGetAuthCodeTask = new ModifyEmailGetAuthCodeTask(mContext, "9", GET_CODE,
							"GET_MOBILE_CODE", ActivityChangeEmail.this, "", "");
				}
				modifyEmailGetAuthCodeTask.execute();
			}
		});
		// Same type choice as the get-code link, but with VALIDATE_CODE and the trimmed code the
		// user typed.
		nextStepBoundEmail.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				ModifyEmailGetAuthCodeTask modifyEmailGetAuthCodeTask = null;
				if (getVerifyCodeMethod.equals("EMAIL")) {
					modifyEmailGetAuthCodeTask = new ModifyEmailGetAuthCodeTask(mContext, "8", VALIDATE_CODE,
							"GET_MOBILE_CODE", ActivityChangeEmail.this,
							inputAuthCodeEditText.getText().toString().trim(), "");
				} else if (getVerifyCodeMethod.equals("MOBILE")) {
					modifyEmailGetAuthCodeTask = new ModifyEmailGetAuthCodeTask(mContext, "9", VALIDATE_CODE,
							"GET_MOBILE_CODE", ActivityChangeEmail.this,
							inputAuthCodeEditText.getText().toString().trim(), "");

				}
				modifyEmailGetAuthCodeTask.execute();
			}
		});
	}

	/**
	 * 填写邮箱，获取邮箱验证码
	 */
	private void inputEmailAuthCode() {
		// Wires the second panel. It is called from mobileCodeStartCountdown, so each call also
		// makes a new on-screen code and shows it.
		final EditText inputAuthCodeConfirmEditText = (EditText) findViewById(R.id.et_input_auth_code_confirm);//图形验证码输入
		final ImageView deleteEmailImageView = (ImageView) findViewById(R.id.iv_delete_email);//清空邮箱
		final EditText inputEmailEditText = (EditText) findViewById(R.id.et_input_email);
		final Button nextStepConfirmButton = (Button) findViewById(R.id.btn_next_step_confirm);//下一步

		final TextView tv_author_code_confirm = (TextView) findViewById(R.id.tv_author_code_confirm);//生成的验证码显示
		ProduceCode.getInstance().getBitmap();
		// 获取随机生成的验证码
		produceVerifyCode = ProduceCode.getInstance().getCode();
		tv_author_code_confirm.setText(produceVerifyCode);
		// The button is never disabled on this panel; its background only hints at readiness, and
		// every click goes through the checks below.
		nextStepConfirmButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				//判断邮箱格式
				if (RegularExpressionUtil.isEmail(inputEmailEditText.getText().toString().trim())) {
					// 判断验证码是否正确
					if (produceVerifyCode.equalsIgnoreCase(inputAuthCodeConfirmEditText.getText().toString().trim())) {
						inputEmail = inputEmailEditText.getText().toString().trim();
						// shouCommitView makes the third panel visible and commitView then wires
						// it, after inputEmail has been set on the line above, because commitView
						// displays that address.
						shouCommitView();
						commitView();
					} else {
						ToastManager.showShort(mContext, "请输入正确的验证码");
					}
				} else {
					ToastManager.showShort(mContext, "请输入正确的邮箱地址");
				}
			}
		});
		inputEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		deleteEmailImageView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				inputEmailEditText.setText("");
				deleteEmailImageView.setVisibility(View.GONE);
				nextStepConfirmButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
			}
		});
		// The next button's background goes to the active drawable only while both this field and
		// the code field hold non-blank text; the code field's watcher mirrors this check.
		inputEmailEditText.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() > 0) {
					deleteEmailImageView.setVisibility(View.VISIBLE);
					if (inputAuthCodeConfirmEditText.getText().toString().trim().length() > 0) {
						nextStepConfirmButton.setBackgroundResource(R.drawable.login_button_bg);
					} else {
						nextStepConfirmButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					}
				} else {
					deleteEmailImageView.setVisibility(View.GONE);
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void afterTextChanged(Editable s) {

			}
		});
		ImageView deleteAuthCodeConfirmImageView = (ImageView) findViewById(R.id.iv_delete_auth_code_confirm);
		// Clearing the code field this way also sets off the code field's TextWatcher, which hides
		// this icon.
		deleteAuthCodeConfirmImageView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				inputAuthCodeConfirmEditText.setText("");
				nextStepConfirmButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
			}
		});
		inputAuthCodeConfirmEditText.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() > 0) {
					deleteAuthCodeConfirmImageView.setVisibility(View.VISIBLE);
					if (inputEmailEditText.getText().toString().trim().length() > 0) {
						nextStepConfirmButton.setBackgroundResource(R.drawable.login_button_bg);
					} else {
						nextStepConfirmButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					}
				} else {
					deleteAuthCodeConfirmImageView.setVisibility(View.GONE);
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 绑定邮箱信息核对
	 */
	private void commitView() {
		// Wires the third panel: the prompt shows the address entered on panel two, and btn_commit
		// is routed to the activity's own onClick.
		TextView promptCommitTextView = (TextView) findViewById(R.id.tv_prompt_commit);
		CommonUtils.bindEmail(promptCommitTextView, inputEmail);
		//联系客服
		TextView tv_contact_kefu_commit = (TextView) findViewById(R.id.tv_contact_kefu_commit);
		final Button btn_commit = (Button) findViewById(R.id.btn_commit);
		// Because this listener is set only here, after et_input_auth_code_commit is looked up
		// below, the confirm click in onClick always finds that field assigned.
		btn_commit.setOnClickListener(this);
		CommonUtils.addUnderline(tv_contact_kefu_commit);
		tv_contact_kefu_commit.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				DialogUtils.getInstance(mContext).showDialogContact(ActivityChangeEmail.this);
			}
		});
		//邮箱验证码输入
		et_input_auth_code_commit = (EditText) findViewById(R.id.et_input_auth_code_commit);
		final ImageView iv_delete_auth_code_commit = (ImageView) findViewById(R.id.iv_delete_auth_code_commit);

		// Only the commit button's background follows this field; the button is never disabled, so
		// an empty code can still be submitted.
		et_input_auth_code_commit.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() > 0) {
					iv_delete_auth_code_commit.setVisibility(View.VISIBLE);
					btn_commit.setBackgroundResource(R.drawable.login_button_bg);
				} else {
					iv_delete_auth_code_commit.setVisibility(View.GONE);
					btn_commit.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void afterTextChanged(Editable s) {

			}
		});
		iv_delete_auth_code_commit.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (et_input_auth_code_commit.getText().toString().trim().length() > 0) {
					et_input_auth_code_commit.setText("");
					btn_commit.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				}
			}
		});
		// Asks for a code for the new address: type "7", GET_CODE, "GET_EMAIL_CODE", and the
		// address stored in inputEmail.
		getCodeCommitTextView = (TextView) findViewById(R.id.tv_author_code_commit);
		getCodeCommitTextView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				ModifyEmailGetAuthCodeTask getCommitAuthCodeTask = new ModifyEmailGetAuthCodeTask(mContext, "7",
						GET_CODE, "GET_EMAIL_CODE", ActivityChangeEmail.this, "", inputEmail);
				getCommitAuthCodeTask.execute();
			}
		});
	}

	/**
	 * Cancelling here keeps the countdown from ticking on and updating views after the activity is
	 * destroyed.
	 */
	@Override protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity on key down, before the default key handling in super runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onClick(View v) {
		// Only btn_commit is routed here, because commitView is the only place that sets the
		// activity as a listener.
		switch (v.getId()) {
		case R.id.btn_commit:// 点击确认按钮
			// Sends the address chosen on panel two with the trimmed code typed on panel three.
			ChangeBindEmailTask changeBindEmailTask = new ChangeBindEmailTask(mContext, inputEmail,
					et_input_auth_code_commit.getText().toString().trim(), ActivityChangeEmail.this);
			changeBindEmailTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 手机验证码开始计时
	 */
	public void mobileCodeStartCountdown() {
		// The prompt is refreshed the same way as the toggle does it, by state: EMAIL shows the
		// mobile number, MOBILE shows the stored email, and only when that email is non-empty.
		TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
		//EMAIL 方式下显示手机号码
		if (getVerifyCodeMethod.equals("EMAIL")) {
			CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
		} else {
			if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getEmail())) {
				//MOBILE 方式下显示邮箱地址
				CommonUtils.bindEmail(promptTextView, BaseNetController.USER_LOGIN.getEmail());
			}
		}
		// Each timer runs 120000 ms at 1000 ms ticks, which is a 120 s countdown with 120 ticks.
		// time holds only the most recently started timer, whether mobile or email, and an earlier
		// one is cancelled before it is replaced.
		if (time != null) {
			time.cancel();
		}
		// The countdown runs on authorCodeTextView, the panel-one get-code link.
		time = new CommonUtils.TimeCount(120000, 1000, authorCodeTextView, "#c9c9c9", "#ff4e00", null); //time设置为全局
		time.start();
		// The email panel is wired here, right after the countdown starts, so it is ready before
		// shouInputEmailView makes it visible.
		inputEmailAuthCode();
	}

	/**
	 * Moves the step indicator to step two: the second icon and label turn orange, the third stays
	 * gray, and the lines up to step two turn orange.
	 */
	public void shouInputEmailView() {
		stub.setVisibility(View.GONE);
		inputEmail_CodeViewStub.setVisibility(View.VISIBLE);
		stub.setVisibility(View.GONE);
		inputEmail_CodeViewStub.setVisibility(View.VISIBLE);
		telImageView.setBackgroundResource(R.drawable.user_authentication_orange);
		telDescTextView.setText("身份验证");
		userAuthImageView.setBackgroundResource(R.drawable.user_input_new_psw_orange);
		userAuthTextView.setText("填写邮箱");
		userAuthTextView.setTextColor(Color.parseColor("#ff4e00"));
		authPswImageView.setBackgroundResource(R.drawable.user_input_verify_code_gray);
		authPswTextView.setText("填写验证码");
		firstLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
		secondLeftLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
	}

	/**
	 * Marks all three steps active: the third icon and label and the remaining lines turn orange
	 * as the commit panel becomes the only visible one.
	 */
	private void shouCommitView() {
		stub.setVisibility(View.GONE);
		inputEmail_CodeViewStub.setVisibility(View.GONE);
		commitViewStub.setVisibility(View.VISIBLE);
		telImageView.setBackgroundResource(R.drawable.user_authentication_orange);
		telDescTextView.setText("身份验证");
		userAuthImageView.setBackgroundResource(R.drawable.user_input_new_psw_orange);
		userAuthTextView.setText("填写邮箱");
		userAuthTextView.setTextColor(Color.parseColor("#ff4e00"));
		authPswImageView.setBackgroundResource(R.drawable.user_input_verify_code_orange);
		authPswTextView.setText("填写验证码");
		authPswTextView.setTextColor(Color.parseColor("#ff4e00"));
		firstLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
		secondLeftLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
		secondRightLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
		thirdLineImageView.setBackgroundResource(R.drawable.user_dotted_line_orange);
	}

	/**
	 * 邮箱验证码开始计时
	 */
	public void emailCodeStartCountdown() {
		// The prompt is rewritten only when an address was stored, which happens on panel two
		// before this panel can appear.
		TextView promptCommitTextView = (TextView) findViewById(R.id.tv_prompt_commit);
		if (!TextUtils.isEmpty(inputEmail)) {
			//显示输入的邮箱地址
			CommonUtils.bindEmail(promptCommitTextView, inputEmail);
		}
		// Cancelling here also stops any panel-one countdown still running, so afterwards only
		// getCodeCommitTextView is counted down.
		if (time != null) {
			time.cancel();
		}
		time = new CommonUtils.TimeCount(120000, 1000, getCodeCommitTextView, "#c9c9c9", "#ff4e00", null); //time设置为全局
		time.start();
	}

	/**
	 * Looks up the step-indicator views and sets their starting state: step one orange, steps two
	 * and three gray, with lines left as the layout defines them.
	 */
	private void titleInitView() {
		telImageView = (ImageView) findViewById(R.id.iv_first);
		telImageView.setBackgroundResource(R.drawable.user_authentication_orange);
		telDescTextView = (TextView) findViewById(R.id.tv_first_name);
		telDescTextView.setText("身份验证");
		userAuthImageView = (ImageView) findViewById(R.id.iv_second);
		userAuthImageView.setBackgroundResource(R.drawable.user_input_new_psw_gray);
		userAuthTextView = (TextView) findViewById(R.id.tv_second_name);
		userAuthTextView.setText("填写邮箱");
		authPswImageView = (ImageView) findViewById(R.id.iv_third);
		authPswImageView.setBackgroundResource(R.drawable.user_input_verify_code_gray);
		authPswTextView = (TextView) findViewById(R.id.tv_third_name);
		authPswTextView.setText("填写验证码");
		firstLineImageView = (ImageView) findViewById(R.id.iv_first_line);
		secondLeftLineImageView = (ImageView) findViewById(R.id.iv_second_left_line);
		secondRightLineImageView = (ImageView) findViewById(R.id.iv_second_right_line);
		thirdLineImageView = (ImageView) findViewById(R.id.iv_third_line);
	}
}
