/*
 * Runs a three-step registration inside one activity by toggling three panels: phone entry
 * (re_tel), code entry (re_code) and account setup (re_set_up). btn_next validates the phone and
 * stores it in mobileNumber, btn_code generates a code locally and hands it with that number to
 * GetVerificationCodeTask, and btn_next1 compares the typed code with the task's code and asks the
 * task whether it is still current. btn_finsh validates nickname and password and then starts
 * RegisterTask with the stored number and the typed code. The static isBool flag, shared by every
 * instance, keeps a second code request from starting until a code is accepted, and the static
 * registerActivity field exposes the live instance to other code.
 */
package com.norralin.mall.view.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.task.GetVerificationCodeTask;
import com.norralin.mall.task.RegisterTask;
import com.norralin.mall.util.TextUtil;
import com.norralin.mall.util.VerificationCodeCreate;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.view.customview.ToastManager;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout re_tel, re_code, re_set_up;
	private ImageView img_back;
	private EditText et_account, et_code, et_nick, et_pwd, et_invite;
	private Button btn_code;
	/**
	 * Static, so its value outlives this activity; within this class it is set false on a request
	 * and set true again only after a code is accepted while the task's timer is non-null.
	 */
	public static boolean isBool = true;
	private GetVerificationCodeTask getVerificationCodeTask;
	private String mobileNumber, nickName, password, inviteCode, yzm;
	private TextView tv_agreement, tv_tel;
	private Button btn_next, btn_next1, btn_finsh;
	private LinearLayout lin_layout;
	/**
	 * Holds the most recently created instance so other classes can reach it, e.g. to finish it
	 * once registration completes.
	 */
	public static Activity registerActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		registerActivity = this;
		setView();
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so destroying an older instance does not
		// wipe out a newer one that already replaced it.
		if (registerActivity == this) {
			registerActivity = null;
		}
		super.onDestroy();
	}

	public void setView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		et_account = (EditText) findViewById(R.id.et_account);

		btn_code = (Button) findViewById(R.id.btn_code);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		btn_next = (Button) findViewById(R.id.btn_next);

		re_tel = (RelativeLayout) findViewById(R.id.re_tel);
		re_code = (RelativeLayout) findViewById(R.id.re_code);
		lin_layout = (LinearLayout) findViewById(R.id.lin_layout);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		btn_next1 = (Button) findViewById(R.id.btn_next1);

		re_set_up = (RelativeLayout) findViewById(R.id.re_set_up);
		et_code = (EditText) findViewById(R.id.et_code);
		et_nick = (EditText) findViewById(R.id.et_nick);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_invite = (EditText) findViewById(R.id.et_invite);
		btn_finsh = (Button) findViewById(R.id.btn_finsh);

		img_back.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_next1.setOnClickListener(this);
		btn_finsh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		/**
		 * 获取验证码
		 */
		case R.id.btn_code:
			// While isBool is false, further taps are ignored, so only one request can be in
			// flight.
			if (isBool) {
				VerificationCodeCreate code = new VerificationCodeCreate();
				// The code is created on the device and kept in yzm; mobileNumber is whatever the
				// btn_next branch stored last.
				yzm = code.getCode();
				isBool = false;
				getVerificationCodeTask = new GetVerificationCodeTask(
						mobileNumber, yzm, RegisterActivity.this, btn_code,
						tv_tel, lin_layout);
				getVerificationCodeTask.execute();
			}
			break;
		/**
		 * 校验手机号
		 */
		case R.id.btn_next:
			// Stored before any check, so a rejected entry still overwrites mobileNumber; the
			// checks below use the untrimmed text, so a padded number is stored trimmed but
			// validated with its spaces.
			mobileNumber = et_account.getText().toString().trim();
			if (!TextUtils.isEmpty(et_account.getText().toString())) {
				VerificationCodeCreate code = new VerificationCodeCreate();
				if (code.checkMobli(et_account.getText().toString())) {
					re_tel.setVisibility(View.GONE);
					re_code.setVisibility(View.VISIBLE);
				} else {
					ToastManager.showLong(RegisterActivity.this, getResources()
							.getString(R.string.tel_info));
				}
			} else {
				ToastManager.showLong(RegisterActivity.this, getResources()
						.getString(R.string.tel_regex));
			}

			break;
		/**
		 * 注册条款
		 */
		case R.id.tv_agreement:
			startActivity(new Intent(RegisterActivity.this,
					WowAgreement.class));
			break;
		/**
		 * 明确验证码是否有效
		 */
		case R.id.btn_next1:
			// Checks run in this order: empty (isnull), not six characters (isformat), no request
			// made yet (ckinfo), mismatch with the task's code (iscode), and ckCurr given the
			// current time returning false (checkcode); only a code that passes all of them moves
			// to the setup panel.
			if (!TextUtils.isEmpty(et_code.getText())) {
				if (et_code.getText().toString().length() == 6) {
					if (getVerificationCodeTask != null) {
						String code = getVerificationCodeTask.getCode();
						if (et_code.getText().toString().equals(code)) {
							if (getVerificationCodeTask.ckCurr(System
									.currentTimeMillis())) {
								re_code.setVisibility(View.GONE);
								re_set_up.setVisibility(View.VISIBLE);
								// Stops the task's timer and allows a new request; if the timer is
								// null, isBool stays false.
								if (getVerificationCodeTask.timer != null) {
									getVerificationCodeTask.timer.cancel();
									isBool = true;
								}
							} else {
								ToastManager.showLong(RegisterActivity.this,
										getResources().getString(
												R.string.checkcode));
							}
						} else {
							ToastManager.showLong(RegisterActivity.this,
									getResources()
											.getString(R.string.iscode));
						}
					} else {
						ToastManager.showLong(RegisterActivity.this,
								getResources().getString(R.string.ckinfo));
					}
				} else {
					ToastManager.showLong(RegisterActivity.this,
							getResources().getString(R.string.isformat));
				}
			} else {
				ToastManager.showLong(RegisterActivity.this, getResources()
						.getString(R.string.isnull));
			}
			break;
		/**
		 * 确认注册信息
		 */
		case R.id.btn_finsh:
			if (!TextUtils.isEmpty(et_nick.getText().toString())) {
				nickName = et_nick.getText().toString();
				String pw = et_pwd.getText().toString().trim();
				// Length is measured on the trimmed password and must fall in 8..20, so a
				// seven-character entry gets the pwd_len toast.
				if (!TextUtils.isEmpty(pw) && pw.length() >= 8 && pw.length() <= 20) {
					if (!TextUtils.isEmpty(et_pwd.getText().toString())) {
						// TextUtil.isNumber decides the accepted format; a false result shows the
						// format toast. The stored password is the untrimmed text.
						if (TextUtil.isNumber(et_pwd.getText().toString())) {
							password = et_pwd.getText().toString();
							if (!TextUtils.isEmpty(et_invite.getText()
									.toString())) {
								inviteCode = et_invite.getText().toString();
							} else {
								inviteCode = "0";
							}
							// Passes the action name, stored phone, nickname, password, the code
							// as typed, this activity, and three nulls.
							RegisterTask registerTask = new RegisterTask("RIGISTER_ACCOUNT",
									mobileNumber,
									nickName,
									password,
									et_code.getText().toString(), RegisterActivity.this, null, null, null);
							registerTask.execute();
						} else {
							ToastManager.showLong(RegisterActivity.this,
									getResources().getString(
											R.string.format));
						}
					} else {
						ToastManager.showLong(RegisterActivity.this,
								getResources().getString(R.string.isnullpwd));
					}
				} else {
					ToastManager.showLong(RegisterActivity.this,
							getResources().getString(R.string.pwd_len));
				}
			} else {
				ToastManager.showLong(RegisterActivity.this,
						getResources().getString(R.string.isnullnick));
			}
			break;

		default:
			break;
		}

	}

}
