/*
 * Runs a three-step flow that binds an email address to the logged-in account. Step one checks
 * identity with a code sent to the stored mobile number. Step two takes the new email plus a
 * locally generated code. Step three submits a code sent to that email. All three step layouts are
 * ViewStubs inflated up front and then shown or hidden, while a header of icons, labels and dotted
 * lines is recoloured by setViewShow and setViewShowSecond to mark progress. Server work goes
 * through GetAuthCodeTask and ChangeBindEmailTask, which receive this activity. userEmail, set in
 * step two, feeds the step-three prompt, the email code request and the final submit, and one
 * TimeCount field drives whichever code countdown is running.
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
import com.norralin.mall.task.GetAuthCodeTask;
import com.norralin.mall.util.CommonUtils;
import com.norralin.mall.util.CommonUtils.TimeCount;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.ProduceCode;
import com.norralin.mall.util.RegularExpressionUtil;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

/**
 * Implements OnClickListener itself only for the step-three commit button; every other control
 * gets its own anonymous listener.
 */
public class ActivityBoundEmail extends BaseActivity implements OnClickListener {

	private Context mContext;

	/**
	 * Header views: first, second and third step icons with their labels, plus the dotted lines
	 * between them that the two setViewShow methods recolour.
	 */
	private ImageView telImageView, userAuthImageView, authPswImageView,
			firstLineImageView, secondLeftLineImageView,secondRightLineImageView,
			thirdLineImageView, deleteAuthCodeImageView;
	private TextView telDescTextView, userAuthTextView, authPswTextView,
			authorCodeTextView;
	/**
	 * stub holds step one and commitViewStub step three. Both are inflated in initView, and after
	 * that, setVisibility on a ViewStub acts on the layout it inflated.
	 */
	private ViewStub stub, commitViewStub;
	/**
	 * Shared by both countdowns and cancelled in onDestroy; getEmailCodeCountdown cancels the old
	 * one before replacing it.
	 */
	private TimeCount time;
	private TextView getCodeCommitTextView;
	private EditText et_input_auth_code_commit;
	/**
	 * Keys passed to GetAuthCodeTask: GET_CODE or VALIDATE_CODE as the action, MOBILE_CODE or
	 * EMAIL_CODE as the channel.
	 */
	public static final String GET_CODE = "GET_CODE";
	public static final String VALIDATE_CODE = "VALIDATE_CODE";
	public static final String MOBILE_CODE = "MOBILE_CODE";
	public static final String EMAIL_CODE = "EMAIL_CODE";

	/**
	 * Code type sent with both step-one requests; the step-three email request passes the literal
	 * "7" instead.
	 */
	private static final String type = "6";
	private ViewStub inputEmail_CodeViewStub;
	/**
	 * Last step-one code the user submitted, trimmed.
	 */
	private String code = "";
	private TextView tv_author_code_confirm;
	/**
	 * Stays empty until step two passes both of its checks, so getEmailCodeCountdown skips its
	 * prompt update while it is empty.
	 */
	private String userEmail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_email);
		mContext = this;
		// initView must run before inputEmailAuthCode, because the step-two views looked up there
		// exist only after initView inflates their stub.
		titleInitView();
		initView();
		inputEmailAuthCode();
	}

	/**
	 * Sets the starting header: step one orange, steps two and three gray, lines untouched until a
	 * later step recolours them.
	 */
	private void titleInitView() {
		telImageView = (ImageView) findViewById(R.id.iv_first);
		telImageView
				.setBackgroundResource(R.drawable.user_authentication_orange);
		telDescTextView = (TextView) findViewById(R.id.tv_first_name);
		telDescTextView.setText("身份验证");
		userAuthImageView = (ImageView) findViewById(R.id.iv_second);
		userAuthImageView.setBackgroundResource(R.drawable.user_input_new_psw_gray);
		userAuthTextView = (TextView) findViewById(R.id.tv_second_name);
		userAuthTextView.setText("填写邮箱");
		authPswImageView = (ImageView) findViewById(R.id.iv_third);
		authPswImageView
				.setBackgroundResource(R.drawable.user_input_verify_code_gray);
		authPswTextView = (TextView) findViewById(R.id.tv_third_name);
		authPswTextView.setText("填写验证码");
		firstLineImageView = (ImageView) findViewById(R.id.iv_first_line);
		secondLeftLineImageView = (ImageView) findViewById(R.id.iv_second_left_line);//左边
		secondRightLineImageView = (ImageView) findViewById(R.id.iv_second_right_line);
		thirdLineImageView = (ImageView) findViewById(R.id.iv_third_line);
	}

	private void initView() {
		stub = (ViewStub) findViewById(R.id.viewstub_bound);
		stub.inflate();
		TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
		// Reads the mobile number from the static USER_LOGIN, so a logged-in user object must
		// already be set.
		CommonUtils.bindMobileNumber(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
		inputEmail_CodeViewStub = (ViewStub) findViewById(R.id.viewstub_email_code);
		inputEmail_CodeViewStub.inflate();
		commitViewStub = (ViewStub) findViewById(R.id.viewstub_commit);
		commitViewStub.inflate();
		// All three stubs are inflated now so their views can be found and wired once; steps two
		// and three are then hidden, leaving step one on screen.
		commitViewStub.setVisibility(View.GONE);
		inputEmail_CodeViewStub.setVisibility(View.GONE);
		TextView contactKefuTextView = (TextView) findViewById(R.id.tv_contact_kefu);
		CommonUtils.addUnderline(contactKefuTextView);
		TextView tv_author_email = (TextView) findViewById(R.id.tv_author_email);
		
		tv_author_email.setVisibility(View.GONE);
		contactKefuTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.getInstance(mContext).showDialogContact(ActivityBoundEmail.this);
			}
		});

		ImageView backImageView = (ImageView) findViewById(R.id.img_back);
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		authorCodeTextView = (TextView) findViewById(R.id.tv_author_code);
		CommonUtils.addUnderline(authorCodeTextView);
		deleteAuthCodeImageView = (ImageView) findViewById(R.id.iv_delete_auth_code);
		
		final EditText inputAuthCodeEditText = (EditText) findViewById(R.id.et_input_auth_code);
		final Button nextStepBoundEmail = (Button) findViewById(R.id.btn_next_step_bond_email);
		nextStepBoundEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The watcher below keeps this button disabled while the field is blank, so
				// validation only starts with at least one non-space character.
				code = inputAuthCodeEditText.getText().toString().trim();
				GetAuthCodeTask validateCodeTask = new GetAuthCodeTask(mContext, type, VALIDATE_CODE, code, ActivityBoundEmail.this);
				validateCodeTask.execute();
			}
		});
		// Caps the step-one code at 6 characters.
		inputAuthCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		inputAuthCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed length decides the state: for example, "  " counts as empty, hiding the
				// delete icon and disabling the button.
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

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		deleteAuthCodeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inputAuthCodeEditText.getText().toString().trim().length() > 0) {
					// setText("") fires the watcher above, which also disables the button; the
					// lines below repeat part of that.
					inputAuthCodeEditText.setText("");
					deleteAuthCodeImageView.setVisibility(View.GONE);
					nextStepBoundEmail.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				}
			}
		});
		TextView contactKefuConfirmTextView = (TextView) findViewById(R.id.tv_contact_kefu_confirm);
		CommonUtils.addUnderline(contactKefuConfirmTextView);
		contactKefuConfirmTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.getInstance(mContext).showDialogContact(ActivityBoundEmail.this);
			}
		});

		authorCodeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for a step-one code by SMS; the empty string fills the slot where step
				// three passes the email.
				GetAuthCodeTask getAuthCodeTask = new GetAuthCodeTask(mContext, type, GET_CODE, MOBILE_CODE, "", ActivityBoundEmail.this);
				getAuthCodeTask.execute();
			}
		});
	}

	/**
	 * Wires step two. The email and code fields each update the delete icons and the button
	 * background, while the real checks run only on click.
	 */
	private void inputEmailAuthCode() {
		final EditText inputAuthCodeConfirmEditText = (EditText) findViewById(R.id.et_input_auth_code_confirm);
		final ImageView deleteEmailImageView = (ImageView) findViewById(R.id.iv_delete_email);

		final EditText inputEmailEditText = (EditText) findViewById(R.id.et_input_email);
		final Button nextStepConfirmButton = (Button) findViewById(R.id.btn_next_step_confirm);

		tv_author_code_confirm = (TextView) findViewById(R.id.tv_author_code_confirm);

		// getCode is read after getBitmap on the same singleton; the bitmap result is not used,
		// and the shown text is what the user must retype.
		ProduceCode.getInstance().getBitmap();
		tv_author_code_confirm.setText(ProduceCode.getInstance().getCode());
		nextStepConfirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Email format is checked first, then the code; a wrong code shows a toast only
				// after the email has passed.
				if (RegularExpressionUtil.isEmail(inputEmailEditText.getText()
						.toString().trim())) {
					// Trim and case are ignored, so typing "ab3x" matches a shown "AB3X".
					if (inputAuthCodeConfirmEditText.getText().toString()
							.trim()
							.equalsIgnoreCase(
									tv_author_code_confirm.getText().toString()
											.trim())) {
						userEmail = inputEmailEditText.getText().toString().trim();
						// commitView runs on each successful click, so step-three listeners are
						// added again if the user gets here more than once.
						setViewShowSecond();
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

			@Override
			public void onClick(View v) {
				inputEmailEditText.setText("");
				deleteEmailImageView.setVisibility(View.GONE);
				nextStepConfirmButton.setBackgroundResource(R.drawable.button_cicle_corner_gray);
			}
		});
		inputEmailEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The background turns orange only when both fields hold text. The button itself
				// is never disabled here, so an incomplete form is still rejected by the click
				// checks.
				if (s.toString().trim().length() > 0) {
					deleteEmailImageView.setVisibility(View.VISIBLE);
					if (inputAuthCodeConfirmEditText.getText().toString()
							.trim().length() > 0) {
						nextStepConfirmButton
								.setBackgroundResource(R.drawable.login_button_bg);
					} else {
						nextStepConfirmButton
								.setBackgroundResource(R.drawable.button_cicle_corner_gray);
					}
				} else {
					deleteEmailImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		final ImageView deleteAuthCodeConfirmImageView = (ImageView) findViewById(R.id.iv_delete_auth_code_confirm);
		deleteAuthCodeConfirmImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher below, which hides this delete icon.
				inputAuthCodeConfirmEditText.setText("");
				nextStepConfirmButton
						.setBackgroundResource(R.drawable.button_cicle_corner_gray);
			}
		});
		inputAuthCodeConfirmEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Must run after userEmail is set, since the prompt shows it. It also fills
	 * getCodeCommitTextView and et_input_auth_code_commit, which getEmailCodeCountdown and onClick
	 * read.
	 */
	private void commitView() {
		TextView promptCommitTextView = (TextView) findViewById(R.id.tv_prompt_commit);
		CommonUtils.bindEmail(promptCommitTextView, userEmail);
		getCodeCommitTextView = (TextView) findViewById(R.id.tv_author_code_commit);
		CommonUtils.addUnderline(getCodeCommitTextView);

		TextView contactKefuTextView = (TextView) findViewById(R.id.tv_contact_kefu_commit);
		final Button btn_commit = (Button) findViewById(R.id.btn_commit);
		// Routes to this activity's onClick; the button gets a listener only here, so onClick
		// can't fire before the step-three field is assigned.
		btn_commit.setOnClickListener(this);

		CommonUtils.addUnderline(contactKefuTextView);
		contactKefuTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.getInstance(mContext).showDialogContact(ActivityBoundEmail.this);
			}
		});
		et_input_auth_code_commit = (EditText) findViewById(R.id.et_input_auth_code_commit);
		final ImageView iv_delete_auth_code_commit = (ImageView) findViewById(R.id.iv_delete_auth_code_commit);
		et_input_auth_code_commit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Unlike step one, only the background changes here; the commit button is never
				// disabled.
				if (s.toString().trim().length() > 0) {
					iv_delete_auth_code_commit.setVisibility(View.VISIBLE);
					btn_commit.setBackgroundResource(R.drawable.login_button_bg);
				} else {
					iv_delete_auth_code_commit.setVisibility(View.GONE);
					btn_commit.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		iv_delete_auth_code_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_input_auth_code_commit.getText().toString().trim().length() > 0) {
					et_input_auth_code_commit.setText("");
					btn_commit.setBackgroundResource(R.drawable.button_cicle_corner_gray);
				}
			}
		});
		getCodeCommitTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the email code request to userEmail, which step two has already validated.
				GetAuthCodeTask getAuthCodeTask = new GetAuthCodeTask(mContext, "7", GET_CODE, EMAIL_CODE, userEmail, ActivityBoundEmail.this);
				getAuthCodeTask.execute();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the activity; every key, back included, still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Submits userEmail with the trimmed step-three code, which may be empty because the
			// button is not disabled when the field is blank.
			ChangeBindEmailTask changeBindEmailTask = new ChangeBindEmailTask(mContext, userEmail, et_input_auth_code_commit.getText().toString().trim(), ActivityBoundEmail.this);
			changeBindEmailTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Step-two view: hides step one and shows the email form. Steps one and two turn orange
	 * (#ff4e00) and step three stays gray (#cbcbcb); only the first line and the left half of the
	 * second turn orange.
	 */
	public void setViewShow() {
		stub.setVisibility(View.GONE);
		inputEmail_CodeViewStub.setVisibility(View.VISIBLE);
		telImageView
				.setBackgroundResource(R.drawable.user_authentication_orange);
		telDescTextView.setText("身份验证");
		telDescTextView.setTextColor(Color.parseColor("#ff4e00"));
		userAuthImageView.setBackgroundResource(R.drawable.user_input_new_psw_orange);
		userAuthTextView.setText("填写邮箱");
		userAuthTextView.setTextColor(Color.parseColor("#ff4e00"));
		authPswImageView
				.setBackgroundResource(R.drawable.user_input_verify_code_gray);
		authPswTextView.setText("填写验证码");
		authPswTextView.setTextColor(Color.parseColor("#cbcbcb"));
		firstLineImageView
				.setBackgroundResource(R.drawable.user_dotted_line_orange);
		secondLeftLineImageView
				.setBackgroundResource(R.drawable.user_dotted_line_orange);
	}

	/**
	 * Step-three view: shows only the commit layout and turns every icon, label and line orange.
	 */
	private void setViewShowSecond() {
		stub.setVisibility(View.GONE);
		inputEmail_CodeViewStub.setVisibility(View.GONE);
		commitViewStub.setVisibility(View.VISIBLE);
		telImageView
				.setBackgroundResource(R.drawable.user_authentication_orange);
		telDescTextView.setText("身份验证");
		telDescTextView.setTextColor(Color.parseColor("#ff4e00"));
		userAuthImageView.setBackgroundResource(R.drawable.user_input_new_psw_orange);
		userAuthTextView.setText("填写邮箱");
		userAuthTextView.setTextColor(Color.parseColor("#ff4e00"));
		authPswImageView
				.setBackgroundResource(R.drawable.user_input_verify_code_orange);
		authPswTextView.setText("填写验证码");
		authPswTextView.setTextColor(Color.parseColor("#ff4e00"));
		firstLineImageView
				.setBackgroundResource(R.drawable.user_dotted_line_orange);
		secondLeftLineImageView
				.setBackgroundResource(R.drawable.user_dotted_line_orange);
		secondRightLineImageView
				.setBackgroundResource(R.drawable.user_dotted_line_orange);
		thirdLineImageView
				.setBackgroundResource(R.drawable.user_dotted_line_orange);
	}

	/**
	 * Shows the SMS prompt for the stored mobile number and starts a TimeCount of 120000 and 1000
	 * on the step-one code link, with two colour strings.
	 */
	public void getMobileCodeCountdown() {
		TextView promptTextView = (TextView) findViewById(R.id.tv_prompt);
		CommonUtils.getMobileCodeCountdown(promptTextView, BaseNetController.USER_LOGIN.getMobileNumber());
		time = new TimeCount(120000, 1000, authorCodeTextView, "#c9c9c9", "#ff4e00", null);
		time.start();
	}
	
	public void getEmailCodeCountdown() {
		TextView promptCommitTextView = (TextView) findViewById(R.id.tv_prompt_commit);
		if (!TextUtils.isEmpty(userEmail)) {
			CommonUtils.getEmailCodeCountdown(promptCommitTextView, userEmail);
		}
		// Stops any running countdown first so two timers never drive the step-three link at once.
		if (time != null) {
			time.cancel();
		}
		time = new TimeCount(120000, 1000, getCodeCommitTextView, "#c9c9c9", "#ff4e00", null);
		time.start();
	}

	@Override
	protected void onDestroy() {
		// Cancels the running countdown before the activity goes away.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}
