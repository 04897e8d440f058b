/*
 * Drives a two-stage phone registration form: the first stage checks the mobile number, the
 * picture captcha and the SMS code, and the second sends nickname and password to create the
 * account. Every click goes through onClick. A tap on the captcha image reloads it through
 * DownloadTask, the code link starts a GET_CODE RegisterTask, and the next-step button starts
 * either a VERIFICATION_CODE or a RIGISTER_ACCOUNT task depending on its current label. The
 * mobileNumber and code fields are filled during the first stage and reused by the second. Each of
 * the six inputs has a delete icon whose visibility follows that field's text and focus.
 */
package com.norralin.mall.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.task.RegisterTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

/**
 * The fragment is its own click listener, so one switch in onClick serves the button, the code
 * link, the captcha image and all six delete icons.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These three strings are passed as the first RegisterTask argument to pick which request the
	 * task makes.
	 */
	public static final String GET_CODE = "GET_CODE";
	public static final String RIGISTER_ACCOUNT = "RIGISTER_ACCOUNT";
	public static final String VERIFICATION_CODE = "VERIFICATION_CODE";
	private View parentView;
	private ImageView graphCodeImageView;
	private ViewPager contentViewPager;
	private View view;
	/**
	 * Set when a code is requested or the first stage is submitted; the account-creation branch
	 * reuses this value instead of reading the field again.
	 */
	private String mobileNumber;// 手机号
	private EditText inputMobileEditText, graphCodeEditText, passwordEditText,
			confirmPasswordEditText, inputNicknameEditText, inputCodeEditText;
	private Context mContext;
	private Button button;
	/**
	 * SMS code captured by the first-stage submit and sent unchanged with the account-creation
	 * request.
	 */
	private String code;
	private TextView getRegisterCodeTextView;// 获取验证码
	/**
	 * The countdown currently running, or null when none is; stopCount resets it to null.
	 */
	private TimeCount time = null;

	public RegisterFragment() {
		super();
	}

	/**
	 * parentView and contentViewPager are only handed on to RegisterTask calls; the no-argument
	 * constructor leaves both null.
	 */
	public RegisterFragment(View parentView, ViewPager contentViewPager) {
		super();
		this.parentView = parentView;
		this.contentViewPager = contentViewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is stored in the view field because initView's listeners and every RegisterTask
		// call use it.
		view = inflater.inflate(R.layout.fragment_register, null);
		initView(view);
		return view;
	}

	private void initView(final View view) {
		// mContext is only set once the view is created, so the click handlers and DownloadTask
		// rely on onCreateView having run first.
		mContext = getContext();
		button = (Button) view.findViewById(R.id.btn_next_step);
		button.setOnClickListener(this);
		getRegisterCodeTextView = (TextView) view
				.findViewById(R.id.tv_get_register_code);
		getRegisterCodeTextView.setOnClickListener(this);
		inputMobileEditText = (EditText) view
				.findViewById(R.id.et_input_mobilenumber);
		graphCodeEditText = (EditText) view.findViewById(R.id.et_graph_code);
		inputCodeEditText = (EditText) view.findViewById(R.id.et_input_code);
		inputNicknameEditText = (EditText) view
				.findViewById(R.id.et_input_nickname);
		passwordEditText = (EditText) view
				.findViewById(R.id.et_input_password);
		confirmPasswordEditText = (EditText) view
				.findViewById(R.id.et_input_confirm_password);
		graphCodeImageView = (ImageView) view
				.findViewById(R.id.iv_show_graph_code);
		graphCodeImageView.setOnClickListener(this);
		// Every delete icon uses the same listener; onClick matches the icon's id and clears the
		// field it belongs to.
		view.findViewById(R.id.iv_delete_input_mobilenumber)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_delete_graph_code)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_delete_input_code)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_delete_input_nickname)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_delete_input_password)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_delete_input_confirm_password)
				.setOnClickListener(this);
		// Each text watcher shows its field's delete icon while the trimmed text is non-empty and
		// hides it otherwise, so a field holding only spaces keeps the icon hidden.
		inputMobileEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					view.findViewById(R.id.iv_delete_input_mobilenumber)
							.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_delete_input_mobilenumber)
							.setVisibility(View.GONE);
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
		graphCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					view.findViewById(R.id.iv_delete_graph_code)
							.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_delete_graph_code)
							.setVisibility(View.GONE);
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
		inputCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					view.findViewById(R.id.iv_delete_input_code)
							.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_delete_input_code)
							.setVisibility(View.GONE);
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
		// The focus listeners hide a field's icon whenever the field loses focus, and show it
		// again on focus only if the trimmed text is already non-empty.
		inputMobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							String text = inputMobileEditText.getText().toString().trim();
							if (!TextUtils.isEmpty(text)) {
								view.findViewById(R.id.iv_delete_input_mobilenumber)
										.setVisibility(View.VISIBLE);
							}
						} else {
							view.findViewById(R.id.iv_delete_input_mobilenumber)
									.setVisibility(View.GONE);
						}
					}
				});
		graphCodeEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							String text = graphCodeEditText.getText()
									.toString().trim();
							if (!TextUtils.isEmpty(text)) {
								view.findViewById(R.id.iv_delete_graph_code)
										.setVisibility(View.VISIBLE);
							}
						} else {
							view.findViewById(R.id.iv_delete_graph_code)
									.setVisibility(View.GONE);
						}
					}
				});
		inputCodeEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							String text = inputCodeEditText.getText()
									.toString().trim();
							if (!TextUtils.isEmpty(text)) {
								view.findViewById(R.id.iv_delete_input_code)
										.setVisibility(View.VISIBLE);
							}
						} else {
							view.findViewById(R.id.iv_delete_input_code)
									.setVisibility(View.GONE);
						}
					}
				});
		// The nickname and both password fields follow the same watcher and focus pattern as the
		// three fields above.
		inputNicknameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					view.findViewById(R.id.iv_delete_input_nickname)
							.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_delete_input_nickname)
							.setVisibility(View.GONE);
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
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					view.findViewById(R.id.iv_delete_input_password)
							.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_delete_input_password)
							.setVisibility(View.GONE);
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
		confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					view.findViewById(R.id.iv_delete_input_confirm_password)
							.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_delete_input_confirm_password)
							.setVisibility(View.GONE);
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
		inputNicknameEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							String text = inputNicknameEditText.getText()
									.toString().trim();
							if (!TextUtils.isEmpty(text)) {
								view.findViewById(R.id.iv_delete_input_nickname)
										.setVisibility(View.VISIBLE);
							}
						} else {
							view.findViewById(R.id.iv_delete_input_nickname)
									.setVisibility(View.GONE);
						}
					}
				});
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String text = passwordEditText.getText().toString().trim();
					if (!TextUtils.isEmpty(text)) {
						view.findViewById(R.id.iv_delete_input_password)
								.setVisibility(View.VISIBLE);
					}
				} else {
					view.findViewById(R.id.iv_delete_input_password)
							.setVisibility(View.GONE);
				}
			}
		});
		confirmPasswordEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							String text = confirmPasswordEditText.getText().toString()
									.trim();
							if (!TextUtils.isEmpty(text)) {
								view.findViewById(
										R.id.iv_delete_input_confirm_password)
										.setVisibility(View.VISIBLE);
							}
						} else {
							view.findViewById(R.id.iv_delete_input_confirm_password)
									.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected String getRefreshType() {
		return "RegisterFragment";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_input_mobilenumber:
			inputMobileEditText.setText("");
			break;
		case R.id.iv_delete_graph_code:
			graphCodeEditText.setText("");
			break;
		// Tapping the captcha image fetches a new one without clearing the captcha text field.
		case R.id.iv_show_graph_code:
			getLoadingGraph();
			break;
		case R.id.iv_delete_input_code:
			inputCodeEditText.setText("");
			break;
		case R.id.iv_delete_input_nickname:
			inputNicknameEditText.setText("");
			break;
		case R.id.iv_delete_input_password:
			passwordEditText.setText("");
			break;
		case R.id.iv_delete_input_confirm_password:
			confirmPasswordEditText.setText("");
			break;
		case R.id.tv_get_register_code: // 请求验证码
			// Both the mobile number and the captcha text are required; if either is empty a toast
			// is shown and no task starts.
			mobileNumber = inputMobileEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mobileNumber)) {
				ToastManager.showShort(
						mContext,
						getActivity().getResources().getString(
								R.string.person_mobile_no_empty));
				return;
			}
			String graphCode = graphCodeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(graphCode)) {
				ToastManager.showShort(
						mContext,
						getActivity().getResources().getString(
								R.string.person_graph_no_empty));
				return;
			}
			RegisterTask registerTaskTwo = new RegisterTask(GET_CODE,
					mobileNumber, graphCode, "", mContext, view, parentView,
					this);
			registerTaskTwo.execute();
			break;
		case R.id.btn_next_step:
			// The label decides the stage: if it equals the register_success string, the
			// second-stage branch creates the account; any other label runs the first-stage
			// checks.
			if (button.getText().equals(
					getActivity().getResources().getString(
							R.string.register_success))) {
				String password = passwordEditText.getText().toString().trim();
				String confirmPassword = confirmPasswordEditText.getText()
						.toString().trim();
				String nickName = inputNicknameEditText.getText().toString()
						.trim();
				// The checks run in order: nickname, then both passwords present, then equality
				// after trimming, so "abc " and "abc" count as equal; the first failure shows a
				// toast and stops.
				if (TextUtils.isEmpty(nickName)) {
					ToastManager.showShort(mContext,
							getActivity().getResources().getString(R.string.isnullnick));
					return;
				}
				if (TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(confirmPassword)) {
					ToastManager.showShort(mContext, getActivity()
							.getResources().getString(R.string.isnullpwd));
					return;
				}
				if (!password.equals(confirmPassword)) {
					ToastManager.showShort(mContext,
							getActivity().getResources().getString(
									R.string.is_not_equal));
					return;
				}
				// 密码输入无误，发送到服务器注册
				RegisterTask verificationRegisterTaskTwo = new RegisterTask(
						RIGISTER_ACCOUNT, mobileNumber, nickName, password,
						code, mContext, contentViewPager, view, this);
				// Sends the mobileNumber and code kept from the first stage, so editing the mobile
				// field after that stage does not change what is sent here.
				verificationRegisterTaskTwo.execute();
			} else {// 点击下一步，验证手机号和验证码
				// Both fields are overwritten before validation, so they change even when a later
				// check fails and returns.
				mobileNumber = inputMobileEditText.getText().toString().trim();
				code = inputCodeEditText.getText().toString().trim();
				if (TextUtils.isEmpty(mobileNumber)) {
					ToastManager.showShort(mContext,
							getActivity().getResources().getString(R.string.tel_regex));
					return;
				}
				String patcha = graphCodeEditText.getText().toString().trim();
				if (TextUtils.isEmpty(patcha)) {
					ToastManager.showShort(mContext, getActivity()
							.getResources().getString(R.string.register_graph_no_empty));
					return;
				}
				if (TextUtils.isEmpty(code)) {
					ToastManager.showShort(mContext,
							getActivity().getResources().getString(R.string.isnull));
					return;
				}
				// The captcha text goes last and a fixed "1" goes third; this call passes neither
				// the fragment nor contentViewPager.
				RegisterTask task = new RegisterTask(VERIFICATION_CODE,
						mobileNumber, "1", code, mContext, view, parentView,
						patcha);
				task.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A new DownloadTask is created on every call because an AsyncTask instance can be executed
	 * only once.
	 */
	public void getLoadingGraph() {
		DownloadTask task = new DownloadTask();
		task.execute();
	}

	public void startCount(TextView textView) {
		// Runs for 120000 ms with a tick every 1000 ms, so the label counts down roughly from 120
		// seconds.
		time = new TimeCount(120000, 1000, textView);
		time.start();
	}

	/**
	 * Cancels and clears the timer, so a second call does nothing and no tick reaches a view that
	 * has been torn down.
	 */
	public void stopCount() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	@Override
	public void onDestroyView() {
		// The countdown is stopped before the base teardown so no later tick writes to the
		// TextView of a destroyed view.
		stopCount();
		super.onDestroyView();
	}

	/**
	 * While ticking, the TextView is not clickable, so a new code cannot be requested until
	 * onFinish makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		private TextView textView;

		public TimeCount(long millisInFuture, long countDownInterval,
				TextView textView) {
			super(millisInFuture, countDownInterval);
			this.textView = textView;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			textView.setText("重新发送");
			textView.setTextColor(Color.parseColor("#ff4e00"));
			textView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			textView.setClickable(false);
			// Integer division drops the remainder, so 65432 ms left shows as 65.
			textView.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
			textView.setTextColor(Color.parseColor("#ff4e00"));
		}
	}

	/**
	 * Fetches the captcha bytes off the main thread behind a progress dialog; if the user
	 * dismisses the dialog, isCancelled is set and the result is discarded.
	 */
	class DownloadTask extends AsyncTask<Void, Integer, byte[]> {
		private ProgressDialog progressDialog = null;
		private boolean isCancelled = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last two arguments make the dialog indeterminate and cancelable, so a back press
			// dismisses it and fires the listener below.
			progressDialog = ProgressDialog
					.show(mContext, mContext
							.getString(R.string.personal_info_dialog_head_upload_title),
							getActivity().getResources().getString(R.string.get_verification), true,
							true);
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							DownloadTask.this.isCancelled = true;
						}
					});
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			// A CodeException is printed and swallowed, leaving the result null; onPostExecute
			// treats null as a failed fetch.
			byte[] result = null;
			try {
				// 访问网络图片
				result = BaseNetController
						.requestImage("http://shop.example/api/patcha/image");
			} catch (CodeException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// When cancelled, the dialog is already gone and the method returns at once.
			if (isCancelled) {
				return;
			}
			// The listener is removed before this dismiss so closing the dialog here is not
			// recorded as a user cancel.
			progressDialog.setOnDismissListener(null);
			progressDialog.dismiss();
			if (result == null) {
				ToastManager.showShort(mContext, "获取验证码失败");
				return;
			}
			// BitmapFactory returns null for bytes it cannot decode, and setting a null bitmap
			// clears the image view.
			Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0,
					result.length);
			graphCodeImageView.setImageBitmap(bitmap);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

}
