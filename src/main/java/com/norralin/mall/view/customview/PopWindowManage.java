/*
 * Builds and shows modal dialogs on a host Activity: phone binding with an SMS code, real-name
 * certification, coupon and gift-card redemption, single-button and confirm/cancel notices, a
 * pay-amount notice, bottom pickers for sex, birthday, profession and income, an interest grid and
 * a bonded-zone tax summary. Each show method creates an AlertDialog, shows it, then puts a custom
 * layout into its window and wires the buttons. Choices and outcomes go back through the optional
 * PublicMethod object given to the constructor. Form dialogs pass their input to an inner
 * AsyncWeakTask that posts to the server off the UI thread and parses a JSON reply in which
 * resCode "1" means success. On success the task closes the dialog and sends refresh broadcasts;
 * otherwise it shows a shaking error line inside the dialog.
 */
package com.norralin.mall.view.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.open.utils.Util;
import com.norralin.mall.R;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.fragment.PersonalInfoFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.FieldOneModel;
import com.norralin.mall.model.MyShoppingCartHead;
import com.norralin.mall.model.OrderConfirmBean;
import com.norralin.mall.model.PublicMethod;
import com.norralin.mall.task.GetVerificationCodeBindTask;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.util.VerificationCodeCreate;
import com.norralin.mall.view.adapterview.BondAreaListAdapter;
import com.norralin.mall.view.adapterview.FollowAdapt;
import com.norralin.mall.view.customview.PickerView.onSelectListener;
import com.norralin.mall.view.customview.hlistview.widget.HListView;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no dialog state between calls: every show method builds a fresh dialog, and only the
 * picker strings and mobileNumber are written back into fields.
 */
public class PopWindowManage {
	/**
	 * Host activity used to build every dialog, load strings and animations, start activities,
	 * send broadcasts and, for some dialogs, finish itself.
	 */
	private Activity mContext;
	private String center_str;
	private String left_str;
	private String right_str;
	/**
	 * Set when the user taps the get-code button in the phone-binding dialog, and later passed to
	 * VerificationCodeTask when the user confirms.
	 */
	private String mobileNumber;
	/**
	 * Birthday picker year range: year_start is included and year_end is not, so the list runs
	 * from 1900 to 2099.
	 */
	private int year_start = 1900;
	private int year_end = 2100;
	/**
	 * Receives the results of the dialogs. It is null when the one-argument constructor is used,
	 * and then every callback guarded by a null check is skipped.
	 */
	private PublicMethod method;

	public PopWindowManage(Activity context) {
		this.mContext = context;
	}

	/**
	 * Use this constructor when the caller needs the results of pickers, confirm buttons or
	 * completed binding.
	 */
	public PopWindowManage(Activity context, PublicMethod method) {
		this.mContext = context;
		this.method = method;
	}

	public void showSelectDialog() {
	}

	/**
	 * 验证手机
	 */
	public void showIsBindPhone() {
		// The dialog is shown before its layout is set. AlertDialog builds its window content on
		// show, so a setContentView made earlier would be replaced; the custom layout must come
		// after show().
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		// AlertDialog sets these flags when its own content has no text field, and they would keep
		// the soft keyboard from the EditTexts in the custom layout. Clearing them lets the fields
		// take typed input.
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Asks for the soft keyboard to open when the dialog gains focus. The other dialogs repeat
		// this setup even when they hold no text field.
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Views can be looked up only after this call, because findViewById searches the layout
		// just installed in the window.
		roleDia.getWindow().setContentView(R.layout.dialog_bind_phone);
		final EditText et_phonenum = (EditText) roleDia.getWindow().findViewById(R.id.et_phonenum);
		final EditText et_code_num = (EditText) roleDia.getWindow().findViewById(R.id.et_code_num);
		final TextView tv_code = (TextView) roleDia.getWindow().findViewById(R.id.tv_code);
		final TextView tv_error_info = (TextView) roleDia.getWindow().findViewById(R.id.tv_error_hint);
		tv_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the trimmed number in the field so the confirm button sends the same
				// number the code was requested for. If the code is never requested, the field
				// keeps whatever an earlier tap stored.
				mobileNumber = et_phonenum.getText().toString().trim();// 手机number
				// An empty field shows the tel_regex message. A non-empty number that fails
				// checkMobli shows tel_info instead. Only a number that passes both checks starts
				// the SMS request.
				if (!TextUtils.isEmpty(et_phonenum.getText().toString())) {
					VerificationCodeCreate code = new VerificationCodeCreate();
					if (code.checkMobli(et_phonenum.getText().toString())) {
						// The task gets the code button and error line so it can update them while
						// the request runs or when it ends; what it does with them lies in that
						// class.
						GetVerificationCodeBindTask getVerificationCodeTask = new GetVerificationCodeBindTask(mobileNumber, "12", mContext, tv_code,
								tv_error_info);// 获取短信验证码
						getVerificationCodeTask.execute();
					} else {
						initError(tv_error_info, mContext.getResources().getString(R.string.tel_info));
					}
				} else {
					initError(tv_error_info, mContext.getResources().getString(R.string.tel_regex));
				}
			}
		});
		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields must be non-empty before the check-and-bind request is sent. An
				// empty code shows a literal prompt rather than a string resource.
				if (!TextUtils.isEmpty(et_phonenum.getText().toString())) {
					if (!TextUtils.isEmpty(et_code_num.getText().toString().trim())) {
						String code = et_code_num.getText().toString().trim();
						// Sends the stored mobileNumber field, not the text now in the phone
						// field, together with the trimmed code. The task closes roleDia itself
						// only when the server accepts.
						VerificationCodeTask registerVerificationCodeTask = new VerificationCodeTask(mobileNumber, "12", mContext, et_code_num.getText()
								.toString().trim(), tv_error_info, roleDia);// 校验验证码并绑定手机
						registerVerificationCodeTask.execute();
					} else {
						initError(tv_error_info, "请输入验证码");
					}
				} else {
					initError(tv_error_info, mContext.getResources().getString(R.string.tel_regex));
				}
			}
		});
	}

	/**
	 * 实付金额提示
	 * 
	 * @param totalPrice
	 * @param couponPrice
	 * @param scorePrice
	 * @param purse
	 * @param giftCardBalance
	 * @param intent
	 * @param isCloseActivity
	 */
	public void addBondedInfo(String totalPrice, String couponPrice, String scorePrice, String purse, String giftCardBalance, final Intent intent,
			final boolean isCloseActivity) {
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		// Touching outside does not close this notice, so the confirm button is the only way
		// forward.
		roleDia.setCanceledOnTouchOutside(false);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_over_gift);
		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		TextView tv_title = (TextView) roleDia.getWindow().findViewById(R.id.tv_title);
		TextView tv_content = (TextView) roleDia.getWindow().findViewById(R.id.tv_content);
		tv_title.setText("支付金额必须大于0");
		// The four deduction values are put into the text exactly as passed, with no unit added,
		// while the amount actually paid is the fixed text 0.01.
		tv_content.setText("海关规定实付金额须大于0。" + "订单应付金额" + totalPrice + "元，优惠券抵用" + couponPrice + "，积分抵用" + scorePrice + "，余额抵用" + purse + "，礼品卡抵用" + giftCardBalance
				+ "，实付0.01元，请知悉");
		// Hides the cancel button so the dialog has a single action.
		roleDia.getWindow().findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The target activity starts on top of the dialog. Only when isCloseActivity is
				// true is the dialog dismissed and the current activity finished.
				mContext.startActivity(intent);
				if (isCloseActivity) {
					roleDia.dismiss();
					mContext.finish();
				}
			}
		});
	}

	/**
	 * 单按钮提示对话框
	 * 
	 * @param title
	 * @param content
	 * @param isCloseActivity
	 */
	public void showDialogNormal(String title, String content, final boolean isCloseActivity) {
		// Single-button notice using the same layout as the pay-amount notice, with a
		// caller-supplied title and text.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(false);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_over_gift);
		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		TextView tv_title = (TextView) roleDia.getWindow().findViewById(R.id.tv_title);
		TextView tv_content = (TextView) roleDia.getWindow().findViewById(R.id.tv_content);
		tv_title.setText(title);
		tv_content.setText(content);
		roleDia.getWindow().findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is always closed first; the host activity is finished as well only
				// when isCloseActivity is true.
				roleDia.dismiss();
				if (isCloseActivity) {
					mContext.finish();
				}
			}
		});
	}

	/**
	 * 确定/取消提示对话框
	 * 
	 * @param title
	 * @param content
	 * @param isCloseActivity
	 */
	public void showDialogNormalBtn(String title, String content, final boolean isCloseActivity) {
		// Two-button version of the notice. Here isCloseActivity is never read; results go only
		// through the method callbacks.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(false);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_over_gift);
		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		TextView tv_title = (TextView) roleDia.getWindow().findViewById(R.id.tv_title);
		TextView tv_content = (TextView) roleDia.getWindow().findViewById(R.id.tv_content);
		tv_title.setText(title);
		tv_content.setText(content);
		// Cancel closes the dialog and then reports the choice through setCancleListen. With no
		// callback object it just closes.
		roleDia.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				roleDia.dismiss();
				if (method != null) {
					method.setCancleListen();
				}
			}
		});
		// Confirm closes the dialog and then calls setSureOnlisten, so the callback runs after the
		// dialog has left the screen.
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				roleDia.dismiss();
				if (method != null) {
					method.setSureOnlisten();
				}
			}
		});
	}

	/**
	 * 实名认证信息填写
	 */
	public void addCertification() {
		// The certification form uses the phone and code view ids, but the first field is sent as
		// the name and the second as the ID number in uploadInfos.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_certification_add);
		final EditText et_phonenum = (EditText) roleDia.getWindow().findViewById(R.id.et_phonenum);
		final EditText et_code_num = (EditText) roleDia.getWindow().findViewById(R.id.et_code_num);
		final TextView tv_error_info = (TextView) roleDia.getWindow().findViewById(R.id.tv_error_hint);
		TextView sureBtn = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty first field shows certification_info20. An empty second field shows
				// certification_info21. The first field is sent untrimmed and the second trimmed.
				if (!TextUtils.isEmpty(et_phonenum.getText().toString())) {
					if (!TextUtils.isEmpty(et_code_num.getText().toString().trim())) {
						// The task gets roleDia so it can close the form only after the server
						// accepts it.
						new uploadInfos(et_phonenum.getText().toString(), et_code_num.getText().toString().trim(), roleDia, tv_error_info).execute();
					} else {
						initError(tv_error_info, mContext.getResources().getString(R.string.certification_info21));
					}
				} else {
					initError(tv_error_info, mContext.getResources().getString(R.string.certification_info20));
				}
			}
		});
	}

	/**
	 * 错误提示
	 */
	private void initError(final TextView text, final String textinfo) {
		// Shows the error line, sets its text and plays the shake animation. Calling it again
		// replaces the old text and restarts the shake.
		text.setVisibility(View.VISIBLE);
		text.setText(textinfo);
		Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		text.startAnimation(shakeAnimation);
	}

	/**
	 * 卡卷获取
	 */
	public void couponGet() {
		// The coupon redemption form. An empty input is ignored on tap: nothing is sent and no
		// error is shown.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_coupon_get);
		final EditText et_coupon = (EditText) roleDia.getWindow().findViewById(R.id.et_content);
		TextView tv_sure = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		final TextView tv_error_info = (TextView) roleDia.getWindow().findViewById(R.id.tv_error);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is sent untrimmed, so spaces in the input reach the server as typed.
				if (!et_coupon.getText().toString().isEmpty()) {
					new VerificationCouponTask(et_coupon.getText().toString(), tv_error_info, roleDia).execute();
				}
			}
		});
	}

	/**
	 * 礼品卡获取
	 */
	public void giftCardGet() {
		// Same form as couponGet with the gift-card layout. The text is sent as a card number to
		// the gift-card bind request.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_gift_card_get);
		final EditText et_coupon = (EditText) roleDia.getWindow().findViewById(R.id.et_content);
		TextView tv_sure = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		final TextView tv_error_info = (TextView) roleDia.getWindow().findViewById(R.id.tv_error);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty input is ignored silently, as in couponGet.
				if (!et_coupon.getText().toString().isEmpty()) {
					new VerificationGiftCardTask(et_coupon.getText().toString(), tv_error_info, roleDia).execute();
				}
			}
		});
	}

	/**
	 * 性别
	 */
	public void showSex(final String sex) {
		// Bottom-sheet picker: the popupDialog style, full display width and bottom gravity make
		// it slide up across the width of the screen.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext, R.style.popupDialog).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = roleDia.getWindow().getAttributes();
		// Display.getWidth returns the raw screen width in pixels, so the dialog spans the screen
		// edge to edge.
		lp.width = display.getWidth(); // 设置宽度
		roleDia.getWindow().setAttributes(lp);
		roleDia.getWindow().setGravity(Gravity.BOTTOM);
		roleDia.getWindow().setContentView(R.layout.dialog_choose_picker_one);
		final PickerView pv_left = (PickerView) roleDia.getWindow().findViewById(R.id.pv_left);
		final List<String> data = new ArrayList<String>();
		data.add("男");
		data.add("女");
		data.add("保密");
		// The confirm handler reads the picker's current index back into this same list, so the
		// order here fixes the value sent.
		pv_left.setData(data);
		pv_left.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				left_str = text;
			}
		});
		// Preselects the current value only when one is given; otherwise the picker keeps its
		// default entry.
		if (!Util.isEmpty(sex)) {
			pv_left.setSelected(sex);
		}
		TextView tv_cancel = (TextView) roleDia.getWindow().findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
			}
		});
		TextView tv_sure = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
				if (method != null) {
					// Sends the chosen label, such as the third entry, not its index.
					method.setSex(data.get(pv_left.getCurrentId()));
				}
			}
		});
	}

	/**
	 * 生日
	 */
	public void showBirthday() {
		// Three pickers for year, month and day. The day list is rebuilt whenever the year or
		// month changes, so it always fits the chosen month.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext, R.style.popupDialog).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = roleDia.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		roleDia.getWindow().setAttributes(lp);
		roleDia.getWindow().setGravity(Gravity.BOTTOM);
		roleDia.getWindow().setContentView(R.layout.dialog_choose_picker_three);
		final PickerView pv_left = (PickerView) roleDia.getWindow().findViewById(R.id.pv_left);
		final List<String> data_years = new ArrayList<String>();
		// Builds 200 years as plain strings, from year_start up to but not including year_end.
		for (int i = year_start; i < year_end; i++) {
			data_years.add(String.valueOf(i));
		}
		pv_left.setData(data_years);
		final PickerView pv_center = (PickerView) roleDia.getWindow().findViewById(R.id.pv_center);
		final List<String> data_months = new ArrayList<String>();
		// Months become "01" to "12" through getDouble, so the birthday string always has
		// two-digit months.
		for (int i = 1; i < 13; i++) {
			data_months.add(getDouble(String.valueOf(i)));
		}
		pv_center.setData(data_months);
		final PickerView pv_right = (PickerView) roleDia.getWindow().findViewById(R.id.pv_right);
		final List<String> data_days = new ArrayList<String>();
		// Fills the first day list for whatever year and month the pickers start on.
		int daysss = days(data_years.get(pv_left.getCurrentId()), data_months.get(pv_center.getCurrentId()));
		for (int i = 1; i < daysss + 1; i++) {
			data_days.add(getDouble(String.valueOf(i)));
		}
		pv_right.setData(data_days);
		// A new year can change February from 28 to 29 days, so the day list is rebuilt from the
		// current year and month indexes.
		pv_left.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				left_str = text;
				List<String> data_dayss = new ArrayList<String>();
				int daysss = days(data_years.get(pv_left.getCurrentId()), data_months.get(pv_center.getCurrentId()));
				for (int i = 1; i < daysss + 1; i++) {
					data_dayss.add(getDouble(String.valueOf(i)));
				}
				pv_right.setData(data_dayss);
			}
		});
		// Changing the month rebuilds the day list the same way, for example 30 entries for month
		// 04 and 31 for month 05.
		pv_center.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				center_str = text;
				List<String> data_dayss = new ArrayList<String>();
				int daysss = days(data_years.get(pv_left.getCurrentId()), data_months.get(pv_center.getCurrentId()));
				for (int i = 1; i < daysss + 1; i++) {
					data_dayss.add(getDouble(String.valueOf(i)));
				}
				pv_right.setData(data_dayss);
			}
		});
		pv_right.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				right_str = text;
			}
		});
		TextView tv_cancel = (TextView) roleDia.getWindow().findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
			}
		});
		TextView tv_sure = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
				if (method != null) {
					// Joins the selected entries with dashes, giving for example 1990-05-09 for
					// year 1990, month 05 and day 09.
					method.setBirthday(data_years.get(pv_left.getCurrentId()) + "-" + data_months.get(pv_center.getCurrentId()) + "-"
							+ data_days.get(pv_right.getCurrentId()));
				}
			}
		});
	}

	/**
	 * 月＋日为两位数
	 * 
	 * @param str
	 * @return
	 */
	private String getDouble(final String str) {
		// Pads a one-character string with a leading zero: "7" becomes "07", while "12" is
		// returned unchanged. It pads only once, so an empty string stays empty.
		return str.length() == 1 ? "0" + str : str;
	}

	/**
	 * 职业
	 * 
	 * @param data
	 * @param profession
	 */
	public void showProfession(final List<FieldOneModel> data, FieldOneModel profession) {
		// Single-column bottom picker filled from the value of each FieldOneModel.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext, R.style.popupDialog).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = roleDia.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		roleDia.getWindow().setAttributes(lp);
		roleDia.getWindow().setGravity(Gravity.BOTTOM);
		roleDia.getWindow().setContentView(R.layout.dialog_choose_picker_one);
		final PickerView pv_left = (PickerView) roleDia.getWindow().findViewById(R.id.pv_left);
		final List<String> dates = new ArrayList<String>();
		// The labels keep the order of data, so the picker index maps straight back to the model
		// at the same position.
		for (int i = 0; i < data.size(); i++) {
			dates.add(data.get(i).getValue());
		}
		pv_left.setData(dates);
		pv_left.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				left_str = text;
			}
		});
		// Preselects the current profession when it has a value. profession itself must not be
		// null, because getValue is called on it.
		if (!Util.isEmpty(profession.getValue())) {
			pv_left.setSelected(profession.getValue());
		}
		TextView tv_cancel = (TextView) roleDia.getWindow().findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
			}
		});
		TextView tv_sure = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
				if (method != null) {
					// Returns the whole FieldOneModel at the selected index, not only its label.
					method.setProfession(data.get(pv_left.getCurrentId()));
				}
			}
		});
	}

	/**
	 * 个人收益
	 * 
	 * @param data
	 * @param income
	 */
	public void income(final List<FieldOneModel> data, FieldOneModel income) {
		// Same picker flow as showProfession, used for the income field.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext, R.style.popupDialog).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = roleDia.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		roleDia.getWindow().setAttributes(lp);
		roleDia.getWindow().setGravity(Gravity.BOTTOM);
		roleDia.getWindow().setContentView(R.layout.dialog_choose_picker_one);
		final PickerView pv_left = (PickerView) roleDia.getWindow().findViewById(R.id.pv_left);
		final List<String> dates = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			dates.add(data.get(i).getValue());
		}
		pv_left.setData(dates);
		pv_left.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				left_str = text;
			}
		});
		// Preselects the current income when it has a value. The income object must not be null.
		if (!Util.isEmpty(income.getValue())) {
			pv_left.setSelected(income.getValue());
		}
		TextView tv_cancel = (TextView) roleDia.getWindow().findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
			}
		});
		TextView tv_sure = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDia.dismiss();
				if (method != null) {
					// Returns the selected FieldOneModel through setIncome.
					method.setIncome(data.get(pv_left.getCurrentId()));
				}
			}
		});
	}

	/**
	 * 生活方式
	 * 
	 * @param data
	 * @param chooseFollow
	 */
	public void showFollow(final List<FieldOneModel> data, List<FieldOneModel> chooseFollow) {
		// Multi-select grid. FollowAdapt keeps the chosen entries, and confirm returns them all at
		// once.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_choose_follow);
		final MyGridView mgv_follow = (MyGridView) roleDia.getWindow().findViewById(R.id.mgv_follow);
		// The adapter shows every entry in data. setChooseInfo then marks the entries already
		// chosen.
		final FollowAdapt adapt = new FollowAdapt(mContext, data);
		mgv_follow.setAdapter(adapt);
		adapt.setChooseInfo(chooseFollow);
		TextView tv_sure = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				roleDia.dismiss();
				if (method != null) {
					// Whatever the adapter holds when confirm is tapped is passed back. Closing by
					// touching outside discards the changes.
					method.setFollow(adapt.getChooseInfo());
				}
			}
		});
	}

	/**
	 * 保税区列表
	 */
	public void showBondAreaList(final OrderConfirmBean bean) {
		// Shows the tax summary for the bonded-zone store of an order. It reads only the first
		// store in the list, so that list must not be empty.
		final AlertDialog roleDia = new AlertDialog.Builder(mContext).create();
		roleDia.show();
		roleDia.setCanceledOnTouchOutside(true);
		roleDia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roleDia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		roleDia.getWindow().setContentView(R.layout.dialog_bond_area_list);
		// The nested getMlCartStores calls go from the bean to its store summary and then to the
		// store list. Index 0 supplies the seller name and the goods shown in the horizontal list.
		MyShoppingCartHead head = bean.getMlCartStores().getMlCartStores().get(0);
		TextView tv_bond_area_name = (TextView) roleDia.getWindow().findViewById(R.id.tv_bond_area_name);
		HListView ll_bond_area_list = (HListView) roleDia.getWindow().findViewById(R.id.ll_bond_area_list);
		// A transparent selector (colour 0) removes the pressed highlight from the list items.
		ll_bond_area_list.setSelector(new ColorDrawable(0));
		TextView tv_good_tax = (TextView) roleDia.getWindow().findViewById(R.id.tv_good_tax);
		TextView tv_tax_subsidy = (TextView) roleDia.getWindow().findViewById(R.id.tv_tax_subsidy);
		TextView tv_tax_freight = (TextView) roleDia.getWindow().findViewById(R.id.tv_tax_freight);
		TextView tv_bond_area_info = (TextView) roleDia.getWindow().findViewById(R.id.tv_bond_area_info);
		final BondAreaListAdapter adapt = new BondAreaListAdapter(mContext, head.getMlCartGoodss());
		ll_bond_area_list.setAdapter(adapt);
		tv_bond_area_name.setText(head.getSalerNickName());
		tv_good_tax.setText(bean.getMlCartStores().getTotalConsolidatedTax());
		// tSubsidy must parse as a number. Zero or negative values are shown with the currency
		// prefix alone; positive values get a leading minus, so 5 is displayed as a minus, the
		// prefix and 5.
		if (Float.parseFloat(bean.getMlCartStores().gettSubsidy()) <= 0) {
			tv_tax_subsidy.setText(mContext.getResources().getString(R.string.com_rmb) + bean.getMlCartStores().gettSubsidy());
		} else {
			tv_tax_subsidy.setText("-" + mContext.getResources().getString(R.string.com_rmb) + bean.getMlCartStores().gettSubsidy());
		}
		// An empty freight tax is shown as 0 instead of blank text.
		tv_tax_freight.setText(TextUtils.isEmpty(bean.getMlCartStores().getTotalFreightTax()) ? "0" : bean.getMlCartStores().getTotalFreightTax());
		tv_bond_area_info.setText(bean.getMlCartStores().getBondedZonePolicy().getShortTitle());
		// The help icon appears only when the policy has a jump parameter. Tapping it calls
		// IndexFragment.jumpPage with the policy's type, parameter and title.
		if (TextUtils.isEmpty(bean.getMlCartStores().getBondedZonePolicy().getAppParam())) {
			roleDia.getWindow().findViewById(R.id.iv_question_btn).setVisibility(View.GONE);
		} else {
			roleDia.getWindow().findViewById(R.id.iv_question_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					IndexFragment.jumpPage(mContext, bean.getMlCartStores().getBondedZonePolicy().getAppType(), bean.getMlCartStores().getBondedZonePolicy()
							.getAppParam(), bean.getMlCartStores().getBondedZonePolicy().getAppTitle());
				}
			});
		}
		// Confirm only closes the summary; nothing is sent back.
		roleDia.getWindow().findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				roleDia.dismiss();
			}
		});
	}

	/**
	 * 实名认证信息上传
	 */
	public class uploadInfos extends AsyncWeakTask<Object, Object, Object> {
		/**
		 * Sends a real-name certification form. The dialog and its error line are held so the
		 * result can close one or fill the other.
		 */
		private String name;
		private String certivication;
		private CustomProgress customProgress = null;
		private AlertDialog roleDia;
		private TextView tv_error_info;

		public uploadInfos(String name, String certivication, AlertDialog roleDia, TextView tv_error_info) {
			this.name = name;
			this.certivication = certivication;
			this.roleDia = roleDia;
			this.tv_error_info = tv_error_info;
		}

		@Override
		protected void onPreExecute(Object[] obj) {
			super.onPreExecute(obj);
			// Shows a progress view while the request runs. It is closed in both onPostExecute and
			// onException.
			customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
		}

		@Override
		protected Object doInBackgroundImpl(Object... params) throws Exception {
			Map<String, String> fileParams = new HashMap<String, String>();
			fileParams.put("name", name);
			// The ID number goes through BaseNetController.DesEncryptPwd before it is sent; the
			// name is sent as typed.
			fileParams.put("idNumber", BaseNetController.DesEncryptPwd(certivication));
			String uri = "https://www.shop.example/member/certification/save";
			return BaseNetController.request(uri, null, null, fileParams);
		}

		@Override
		protected void onPostExecute(Object[] obj, Object result) {
			customProgress.dismiss();
			// A null result skips all handling, including closing the progress view.
			if (result != null) {
				String rsp = String.valueOf(result);
				try {
					JSONObject json = new JSONObject(rsp);
					String resCode = json.getString("resCode");
					// Only resCode "1" closes the form, hides the error and calls orderStart. Any
					// other code leaves the form open with no message. A reply without resCode
					// throws JSONException, which is only printed.
					if (resCode.equals("1")) {
						roleDia.dismiss();
						tv_error_info.setVisibility(View.GONE);
						method.orderStart();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onException(Object[] objs, Exception exception) {
			LogManager.logE(PersonalInfoFragment.class, "upload head failed", exception);
			customProgress.dismiss();
			// Only CodeException carries a server message to show. Other exceptions are logged,
			// and the form stays as it is.
			if (exception instanceof CodeException) {
				String resMsg = ((CodeException) exception).getDetailMessage();
				if (!TextUtils.isEmpty(resMsg)) {
					initError(tv_error_info, resMsg);
				}
			}
		}
	}

	/**
	 * 验证手机
	 */
	public class VerificationCodeTask extends AsyncWeakTask<Object, Object, Object> {
		/**
		 * Checks the SMS code and binds the phone number to the signed-in account. It needs the
		 * code requested first through the get-code button.
		 */
		private String mobileNumber;
		private String type;
		private String code;
		private AlertDialog roleDia;
		private TextView tv_error_info;
		private Activity registerActivity;
		private CustomProgress customProgress = null;

		public VerificationCodeTask(String mobileNumber, String type, Activity registerActivity, String code, TextView tv_error_info, AlertDialog roleDia) {
			this.mobileNumber = mobileNumber;
			this.type = type;
			this.registerActivity = registerActivity;
			this.code = code;
			this.tv_error_info = tv_error_info;
			this.roleDia = roleDia;
		}

		@Override
		protected void onPreExecute(Object[] obj) {
			super.onPreExecute(obj);
			// The progress view is built on registerActivity, which is the same activity that
			// showIsBindPhone passes in.
			customProgress = new CustomProgress(registerActivity).show(registerActivity, "", true, null);
		}

		@Override
		protected Object doInBackgroundImpl(Object... params) throws Exception {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobileNumber", mobileNumber);
			map.put("code", code);
			// Posts the mobile number and the code as form fields.
			return BaseNetController.request("https://www.shop.example/user/account/bind/mobileNumber", "POST", null, map);
		}

		@Override
		protected void onPostExecute(Object[] objs, Object result) {
			super.onPostExecute(objs, result);
			if (result != null) {
				// The progress view is closed only when there is a result; a null result goes to
				// no branch at all.
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.dismiss();
				}
				// The result is cast straight to String, so the request must return text.
				String results = (String) result;
				try {
					JSONObject json = new JSONObject(results);
					String resCode = json.getString("resCode");
					String resMsg = json.getString("resMsg");
					// getString throws when resMsg is missing, so a reply that has resCode but no
					// resMsg is printed and ignored, even on success.
					if (resCode.equals("1")) {
						if (method != null) {
							method.orderStart();
						}
						// Updates the cached user's number in memory so that later screens see the
						// bound phone without reloading.
						BaseNetController.USER_LOGIN.setMobileNumber(mobileNumber);
						// A global broadcast with the action PersonalInfoFragment tells any
						// registered receiver to reload the profile.
						Intent intent = new Intent("PersonalInfoFragment");// 刷新
						registerActivity.sendBroadcast(intent);
						tv_error_info.setVisibility(View.GONE);
						roleDia.dismiss();
						if (!TextUtils.isEmpty(resMsg)) {
							ToastManager.showShort(registerActivity, resMsg);
						}
					} else {
						// On failure the dialog stays open and the server message shakes in the
						// error line. An empty message shows nothing.
						if (!TextUtils.isEmpty(resMsg)) {
							initError(tv_error_info, resMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The base handler runs first; then the progress view is closed and any CodeException
		 * message is shown.
		 */
		protected void onException(Object[] objs, Exception exception) {
			super.onException(objs, exception);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			if (exception instanceof CodeException) {
				String resMsg = ((CodeException) exception).getDetailMessage();
				if (!TextUtils.isEmpty(resMsg)) {
					initError(tv_error_info, resMsg);
				}
			}
		}
	};

	/**
	 * 礼品卡验证
	 */
	public class VerificationGiftCardTask extends AsyncWeakTask<Object, Object, Object> {
		/**
		 * Binds a gift card by its number. It follows the same reply handling as
		 * VerificationCouponTask.
		 */
		private String couponPw;
		private AlertDialog roleDia;
		private TextView tv_error_info;
		private CustomProgress customProgress = null;

		public VerificationGiftCardTask(String couponPw, TextView tv_error_info, AlertDialog roleDia) {
			this.tv_error_info = tv_error_info;
			this.roleDia = roleDia;
			this.couponPw = couponPw;
		}

		@Override
		protected void onPreExecute(Object[] obj) {
			super.onPreExecute(obj);
			customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
		}

		@Override
		protected Object doInBackgroundImpl(Object... params) throws Exception {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cardNo", couponPw);
			// The card number typed in giftCardGet is sent as cardNo.
			return BaseNetController.request("https://www.shop.example/user/giftCard/bind", "POST", null, map);
		}

		@Override
		protected void onPostExecute(Object[] objs, Object result) {
			super.onPostExecute(objs, result);
			if (result != null) {
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.dismiss();
				}
				String results = (String) result;
				try {
					JSONObject json = new JSONObject(results);
					String resCode = json.getString("resCode");
					String resMsg = json.getString("resMsg");
					if (resCode.equals("1")) {
						// On success it sends one global broadcast for the gift-card screen and
						// one local one for the personal details screen. Receivers registered with
						// LocalBroadcastManager get only the second.
						Intent intent5 = new Intent("GIFT_CARD_FRAGMENT");// 刷新
						mContext.sendBroadcast(intent5);
						Intent intent6 = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent6);
						tv_error_info.setVisibility(View.GONE);
						roleDia.dismiss();
						if (!TextUtils.isEmpty(resMsg)) {
							ToastManager.showShort(mContext, resMsg);
						}
					} else {
						// Failure keeps the dialog open and shows the server message, if there is
						// one.
						if (!TextUtils.isEmpty(resMsg)) {
							initError(tv_error_info, resMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		protected void onException(Object[] objs, Exception exception) {
			super.onException(objs, exception);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			if (exception instanceof CodeException) {
				String resMsg = ((CodeException) exception).getDetailMessage();
				if (!TextUtils.isEmpty(resMsg)) {
					initError(tv_error_info, resMsg);
				}
			}
		}
	};

	/**
	 * 优惠卷验证
	 */
	public class VerificationCouponTask extends AsyncWeakTask<Object, Object, Object> {
		/**
		 * Redeems a coupon code typed in couponGet. Success closes the dialog and tells the coupon
		 * screens to reload.
		 */
		private String couponPw;
		private AlertDialog roleDia;
		private TextView tv_error_info;
		private CustomProgress customProgress = null;

		public VerificationCouponTask(String couponPw, TextView tv_error_info, AlertDialog roleDia) {
			this.tv_error_info = tv_error_info;
			this.roleDia = roleDia;
			this.couponPw = couponPw;
		}

		@Override
		protected void onPreExecute(Object[] obj) {
			super.onPreExecute(obj);
			customProgress = new CustomProgress(mContext).show(mContext, "", true, null);
		}

		@Override
		protected Object doInBackgroundImpl(Object... params) throws Exception {
			Map<String, String> map = new HashMap<String, String>();
			map.put("code", couponPw);
			// The code is posted as the code field.
			return BaseNetController.request("https://www.shop.example/user/coupon/code-pick", "POST", null, map);
		}

		@Override
		protected void onPostExecute(Object[] objs, Object result) {
			super.onPostExecute(objs, result);
			if (result != null) {
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.dismiss();
				}
				String results = (String) result;
				try {
					JSONObject json = new JSONObject(results);
					String resCode = json.getString("resCode");
					String resMsg = json.getString("resMsg");
					if (resCode.equals("1")) {
						// Two global broadcasts with different actions reach the coupon activity
						// and the coupon fragment, whichever is registered.
						Intent intent4 = new Intent("com.refresh.mycouponactivity");// 刷新
						mContext.sendBroadcast(intent4);
						Intent intent5 = new Intent("MyCouponFragment");// 刷新
						mContext.sendBroadcast(intent5);
						// The same local personal-details broadcast as the gift-card task, so
						// counts on the profile screen can refresh.
						Intent intent6 = new Intent("android.intent.action.PERSONAL_DETAILS_CHANGED");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent6);
						tv_error_info.setVisibility(View.GONE);
						roleDia.dismiss();
						if (!TextUtils.isEmpty(resMsg)) {
							ToastManager.showShort(mContext, resMsg);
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

		protected void onException(Object[] objs, Exception exception) {
			super.onException(objs, exception);
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			if (exception instanceof CodeException) {
				String resMsg = ((CodeException) exception).getDetailMessage();
				if (!TextUtils.isEmpty(resMsg)) {
					initError(tv_error_info, resMsg);
				}
			}
		}
	};

	/**
	 * 生日天计算
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int days(String year, String month) {
		// Both values are numeric strings from the pickers. A leading zero such as "02" parses as
		// 2.
		int year_i = Integer.parseInt(year);
		int month_i = Integer.parseInt(month);
		int i = 0;
		// Returns the number of days in the month. A month outside 1 to 12 matches no case and
		// gives 0, which makes an empty day list.
		switch (month_i) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			i = 31;
			break;
		case 2:
			// Gregorian leap rule: 2000 gives 29 (divisible by 400), 1900 gives 28 (divisible by
			// 100 but not 400), and 2024 gives 29.
			if ((year_i % 4 == 0 && year_i % 100 != 0) || year_i % 400 == 0) {
				i = 29;
			} else {
				i = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			i = 30;
			break;
		}
		// The caller builds the day list from 1 up to and including this count, for example 01 to
		// 30 for April.
		return i;
	}
}
