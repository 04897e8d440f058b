/*
 * Lets the user pick a question type from a grid, describe the problem and optionally give a phone
 * number, then posts the form as feedback. The grid adapter holds the chosen type; onClick checks
 * type and description before starting UploadComplaint, which sends the form in the background
 * and, on resCode "1", shows a dialog whose confirm button closes the screen. A counter beside the
 * description shows its length as the user types.
 */
package com.norralin.mall.view.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.open.utils.Util;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.adapterview.ComplaintAdapt;
import com.norralin.mall.view.customview.MyGridView;
import com.norralin.mall.view.customview.NoEmojiEditText;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends Activity implements View.OnClickListener{
	/**
	 * String resource ids of the six question types, handed to ComplaintAdapt to fill the grid.
	 */
	private int[] questionList = {R.string.complaint_question1,
			R.string.complaint_question2,R.string.complaint_question3,
			R.string.complaint_question4,R.string.complaint_question5,
			R.string.complaint_question6};
	
	private View view;
	private ComplaintAdapt adapt;
	private NoEmojiEditText et_compaint_text;
	private NoEmojiEditText et_phone;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in view so initView can look up its children through it.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_complaint, null);
		setContentView(view);
		initView();
	}
	
	private void initView(){
		ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
		MyGridView mv_question = (MyGridView) view.findViewById(R.id.mv_question);
		adapt  = new ComplaintAdapt(this, questionList);
		mv_question.setAdapter(adapt);
		
		final TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		et_compaint_text = (NoEmojiEditText) view.findViewById(R.id.et_compaint_text);
		
		et_compaint_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows 0, otherwise the character count; typing "abc" sets the counter
				// to 3.
				if (TextUtils.isEmpty(et_compaint_text.getText().toString())) {
					tv_num.setText("0");
				}else {
					int length = et_compaint_text.getText().toString().length();
					tv_num.setText(String.valueOf(length));
				}
			}
		});
				
		
		et_phone = (NoEmojiEditText) view.findViewById(R.id.et_phone);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int tag = v.getId();
		switch (tag) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			// A null from getChooseInfo is treated as no type chosen yet.
			if (adapt.getChooseInfo() == null) {
				ToastManager.showShort(this, "请选择问题类型");
				return;
			}
			// The phone number is not checked here; the task sends it only when non-empty.
			if (Util.isEmpty(et_compaint_text.getText().toString())) {
				ToastManager.showShort(this, "请输入问题描述");
				return;
			}
			new UploadComplaint(this).execute();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is shown before its window content is replaced, since an AlertDialog installs its
	 * own layout when first shown; the cleared flags and soft input mode let the window take focus
	 * and the keyboard.
	 */
	public void showDialog(String remark,String title) {
		final AlertDialog roleDia = new AlertDialog.Builder(this).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(false);
		roleDia.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_over_gift);
		TextView cancelBtn = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_cancel);
		// Only the confirm button remains, and it closes the dialog and finishes the activity.
		cancelBtn.setVisibility(View.GONE);
		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_sure);
		sureBtn.setText(R.string.message_hint3);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
				finish();
			}
		});

		TextView title_tv = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_title);
		// An empty or null title falls back to the default hint string.
		if (TextUtils.isEmpty(title)) {
			title_tv.setText(R.string.message_hint);
		} else {
			title_tv.setText(title);
		}

		TextView tv_content = (TextView) roleDia.getWindow().findViewById(
				R.id.tv_content);
		tv_content.setText(remark);
	}
	public class UploadComplaint extends AsyncWeakTask<Object, Object, Object>{
		private CustomProgress customProgress = null;
		private Activity registerActivity;
		public UploadComplaint(Activity registerActivity) {
			this.registerActivity = registerActivity;
		}
		@Override
		protected void onPreExecute(Object[] objs) {
			super.onPreExecute(objs);
			customProgress = new CustomProgress(registerActivity).show(registerActivity,"", true,null);
		}
		@Override
		protected Object doInBackgroundImpl(Object... params) throws Exception {
			Map<String,String> map = new HashMap<String, String>();
			// Fields are read straight from the views; mobileNumber is left out when blank.
			map.put("feedbackType", adapt.getChooseInfo());
			map.put("description", et_compaint_text.getText().toString());
			if (!Util.isEmpty(et_phone.getText().toString())) {
				map.put("mobileNumber", et_phone.getText().toString());
			}
			String data = BaseNetController.request(
					"https://mall.example/feedback/save",
					"POST", null,
					map);
			return data;
		}
		@Override
		protected void onPostExecute(Object[] objs, Object result) {
			super.onPostExecute(objs, result);
			// Only resCode "1" opens the result dialog; a JSON error shows the retry toast, and
			// other codes show nothing.
			if (result != null) {
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.dismiss();
				}
				String results = (String) result;
				try {
					JSONObject json = new JSONObject(results);
					String resCode = json
							.getString("resCode");
					json.getString("resMsg");
					if (resCode.equals("1")) {
						showDialog(getString(R.string.message_hint2), getString(R.string.message_hint1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastManager.showShort(registerActivity, "提交失败，请稍后重试");
				}
			}
		}
		@Override
		protected void onException(Object[] objs, Exception e) {
			super.onException(objs, e);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			// Only a CodeException carrying a non-empty detail message is reported to the user.
			if (e instanceof CodeException) {
				CodeException codeException = (CodeException) e;
				String resMsg = codeException.getDetailMessage();
				if (!TextUtils.isEmpty(resMsg)) {
					ToastManager.showLong(registerActivity, resMsg);
				}
			}
		}
		
	}
}
