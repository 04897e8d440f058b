/*
 * Runs one of three registration steps off the main thread, chosen by the codeType string:
 * "GET_CODE" requests a verification code for mobileNumber, "VERIFICATION_CODE" checks the entered
 * code, and "RIGISTER_ACCOUNT" creates the account. Each constructor fills only the fields its
 * step needs. onPreExecute shows a progress dialog for that step, and doInBackgroundImpl sends the
 * request and returns the raw response string. onPostExecute then reads resCode and resMsg and, on
 * success, moves the registration form held in view forward, with registerFragment driving the
 * code countdown.
 */
package com.norralin.mall.task;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.RegisterFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends AsyncWeakTask<Object, Object, Object> {

	/**
	 * Used for the progress dialogs and toasts.
	 */
	private Context mContext;

	private String codeType;
	private String mobileNumber;
	private String type;
	private String code;
	private String nickName;
	private String password;
	private String patcha;
	
	/**
	 * Set only by the third constructor; a successful registration sends it back to page 0.
	 */
	private ViewPager contentViewPager;
	
	private View view;
	
	/**
	 * Holds the back button that the VERIFICATION_CODE success path reveals; the third constructor
	 * leaves it null.
	 */
	private View parentView;
	
	/**
	 * Created in onPreExecute only for the three known codeTypes, so it stays null for any other
	 * value; the dismiss code checks for null.
	 */
	private CustomProgress customProgress = null;
	private RegisterFragment registerFragment;

	/**
	 * Sets registerFragment and parentView but not patcha, nickName or password, which fits the
	 * GET_CODE step, whose success calls registerFragment.startCount.
	 */
	public RegisterTask(String codeType, String mobileNumber, String type,
			String code, Context mContext,View view,View parent, RegisterFragment registerFragment) {
		super();
		this.codeType = codeType;
		this.mobileNumber = mobileNumber;
		this.mContext = mContext;
		this.type = type;
		this.code = code;
		this.view=view;
		this.registerFragment=registerFragment;
		this.parentView=parent;
	}
	
	/**
	 * Sets patcha but leaves registerFragment null, which fits VERIFICATION_CODE, whose success
	 * path uses only view and parentView.
	 */
	public RegisterTask(String codeType, String mobileNumber, String type,
			String code, Context mContext,View view,View parent,String patcha) {
		super();
		this.codeType = codeType;
		this.mobileNumber = mobileNumber;
		this.mContext = mContext;
		this.type = type;
		this.code = code;
		this.view=view;
		this.parentView=parent;
		this.patcha=patcha;
	}

	/**
	 * Sets nickName, password and contentViewPager but leaves type and parentView null, which fits
	 * RIGISTER_ACCOUNT, whose success resets the form and flips the pager.
	 */
	public RegisterTask(String codeType, String mobileNumber,
			String nickName,String password,String code, Context mContext,ViewPager contentViewPager,View view,
			RegisterFragment registerFragment) {
		super();
		this.codeType = codeType;
		this.mobileNumber = mobileNumber;
		this.mContext = mContext;
		this.code = code;
		this.nickName=nickName;
		this.password=password;
		this.contentViewPager=contentViewPager;
		this.view = view;
		this.registerFragment = registerFragment;
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		// codeType is dereferenced with equals, so it must not be null; a value matching no branch
		// shows no dialog.
		if (codeType.equals("GET_CODE")) {
			customProgress = new CustomProgress(mContext).show(
					mContext, "正在获取验证码......", true, null);
		}else if(codeType.equals("VERIFICATION_CODE")){
			customProgress = new CustomProgress(mContext).show(mContext,
					"正在提交......", true, null);
		}else if(codeType.equals("RIGISTER_ACCOUNT")){
			customProgress = new CustomProgress(mContext).show(mContext,
					"正在注册......", true, null);
		}
		
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Stays "" when codeType matches no branch, so onPostExecute then hits a JSONException and
		// shows the parse-failure toast.
		String rsp = "";
		if (codeType.equals("GET_CODE")) {
			// The type value travels under the JSON key "code"; DesEncryptPwd encrypts the whole
			// object, which is sent as the single "data" parameter.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobileNumber",mobileNumber);
			jsonObject.put("code",type);
			map.put("data",
					BaseNetController.DesEncryptPwd(jsonObject.toString()));
			rsp = BaseNetController.request("https://www.mall.example/api/register/code", "POST", null, map);
		} else if(codeType.equals("VERIFICATION_CODE")){
			// Unlike the other two steps, these values are sent unencrypted as GET parameters,
			// together with patcha and a fixed version of "1.0".
			map.put("mobileNumber", mobileNumber);
			map.put("type", type);
			map.put("code", code);
			map.put("patcha", patcha);
			map.put("version","1.0");
			rsp = BaseNetController.request("https://www.mall.example/validate/code", "GET", null, map);
		}else if(codeType.equals("RIGISTER_ACCOUNT")){
			map.put("mobileNumber", mobileNumber);
			map.put("nickName", nickName);
			// Only the password is encrypted; the other fields are sent as given.
			map.put("password", BaseNetController.DesEncryptPwd(password));
			map.put("code", code);
			rsp = BaseNetController.request("https://www.mall.example/app/account/register", "POST", null, map);
		}
		return rsp;
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		// A null result skips everything, including dismissing the dialog.
		if (result != null) {
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			String results = (String) result;
			try {
				JSONObject json = new JSONObject(results);
				// getString throws JSONException if either key is missing, which lands in the
				// catch block and leaves the form unchanged.
				String resCode = json.getString("resCode");
				String resMsg = json.getString("resMsg");
				// Any other resCode leaves the form untouched, but resMsg is still shown below.
				if(resCode.equals("1")){
					if(codeType.equals("GET_CODE")){
						TextView getRegisterCodeTextView=(TextView)view.findViewById(R.id.tv_get_register_code);
						// Hands the get-code label to the fragment so that it can run its
						// countdown on it.
						registerFragment.startCount(getRegisterCodeTextView);
					}else if(codeType.equals("VERIFICATION_CODE")){
						Button nextButton=(Button)view.findViewById(R.id.btn_next_step);
						// Moves the form to its second step: the mobile section hides, the
						// nickname and password section appears, and the button label changes.
						nextButton.setText("注册完成");
						view.findViewById(R.id.ll_input_mobile).setVisibility(View.GONE);
						view.findViewById(R.id.ll_nickname_password).setVisibility(View.VISIBLE);
						parentView.findViewById(R.id.iv_back_login_register).setVisibility(View.VISIBLE);
						// The back button undoes that move: it restores the first section, clears
						// the mobile and code inputs, re-enables the get-code label and restores
						// the next-step label.
						parentView.findViewById(R.id.iv_back_login_register).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								LinearLayout inputMobileLayout=(LinearLayout)view.findViewById(R.id.ll_input_mobile);
								inputMobileLayout.setVisibility(View.VISIBLE);
								
								LinearLayout inputNickPassLayout=(LinearLayout)view.findViewById(R.id.ll_nickname_password);
								inputNickPassLayout.setVisibility(View.GONE);
								
								EditText mobileInputText=(EditText)view.findViewById(R.id.et_input_mobilenumber);
								mobileInputText.setText("");
								
								EditText verifyInputText=(EditText)view.findViewById(R.id.et_input_code);
								verifyInputText.setText("");
								
								TextView getRegisterCodeTextView=(TextView)view.findViewById(R.id.tv_get_register_code);
								getRegisterCodeTextView.setText("获取验证码");
								getRegisterCodeTextView.setEnabled(true);
								((Button)view.findViewById(R.id.btn_next_step)).setText("下一步");
							}
						});
					}else if(codeType.equals("RIGISTER_ACCOUNT")){
						// After a successful registration the first-step inputs are shown again
						// and cleared, including et_graph_code.
						LinearLayout inputMobileLayout=(LinearLayout)view.findViewById(R.id.ll_input_mobile);
						inputMobileLayout.setVisibility(View.VISIBLE);
						
						LinearLayout inputNickPassLayout=(LinearLayout)view.findViewById(R.id.ll_nickname_password);
						inputNickPassLayout.setVisibility(View.GONE);
						
						EditText mobileInputText=(EditText)view.findViewById(R.id.et_input_mobilenumber);
						mobileInputText.setText("");
						
						EditText verifyInputText=(EditText)view.findViewById(R.id.et_input_code);
						verifyInputText.setText("");
						
						EditText graphInputText=(EditText)view.findViewById(R.id.et_graph_code);
						graphInputText.setText("");
						
						TextView getRegisterCodeTextView=(TextView)view.findViewById(R.id.tv_get_register_code);
						getRegisterCodeTextView.setText("获取验证码");
						getRegisterCodeTextView.setEnabled(true);
						registerFragment.stopCount();
						((Button)view.findViewById(R.id.btn_next_step)).setText("下一步");
						
						// Returns the pager to its first page.
						contentViewPager.setCurrentItem(0);
					}
				}
				// resMsg is shown whenever it is non-empty, for success and failure codes alike.
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showShort(mContext, resMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastManager.showShort(mContext, "数据解析失败，请稍后重试");
			}
		}
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		// Every exception closes the dialog, but only a CodeException with a non-empty detail
		// message also shows a toast.
		if (customProgress != null && customProgress.isShowing()) {
			customProgress.dismiss();
		}
		if (e instanceof CodeException) {
			String resMsg = ((CodeException) e).getDetailMessage();
			if (!TextUtils.isEmpty(resMsg)) {
				ToastManager.showLong(mContext, resMsg);
			}
		}
	}
}
