/*
 * Builds and shows the app's modal dialogs for after-sales picks, photo sources, confirmations,
 * payment-password checks, lottery results, logout and topic replies. Each show method creates a
 * fresh dialog window, sizes it from the default display, sets a layout and wires listeners that
 * dismiss the window before starting an intent, a task or a callback. The class also extends
 * Dialog and keeps one shared instance from getInstance, whose stored context gates the methods
 * that test mContext. Network-backed dialogs run an AsyncWeakTask and change views only in its
 * post-execute or exception callbacks.
 */
package com.norralin.mall.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.fragment.PersonalInfoFragment;
import com.norralin.mall.fragment.PersonalSettingFragment;
import com.norralin.mall.fragment.ThirdPartyInformationFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AfterMarketType;
import com.norralin.mall.model.FloatPic;
import com.norralin.mall.model.Reason;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.task.AfterMarketTask;
import com.norralin.mall.task.LotteryTask;
import com.norralin.mall.task.PayPasswordSwitchTask;
import com.norralin.mall.task.SettlementSubmitTask;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.main.TopicDetailActivity;
import com.norralin.mall.view.activity.personal.ActivitySetPayPsw;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.adapterview.AftermarketDialogDataHolder;
import com.norralin.mall.view.adapterview.AftermarketReasonDataHolder;
import com.norralin.mall.view.adapterview.Hub;
import com.norralin.mall.view.customview.OnPasswordInputFinish;
import com.norralin.mall.view.customview.PasswordView;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.httphelper.HttpConnectionManager;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog subclass that most show methods also instantiate with a transparent style, so it acts
 * both as a holder of helper methods and as the window type they display.
 */
public class DialogUtils extends Dialog {

	/**
	 * Shared instance created once by getInstance; because it is static and public it keeps the
	 * context of the first caller for as long as the class stays loaded.
	 */
	public static DialogUtils mInstance;

	/**
	 * Context given at construction; left null when the constructor receives null, and several
	 * show methods then return without showing anything.
	 */
	private Context mContext;

	/**
	 * Single-file chooser callback handed over by showHtmlHeadUploadImageDialog; the cancel button
	 * answers it with null and then drops it.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Multi-file chooser callback paired with mUploadMessage; it is cleared the same way on
	 * cancel.
	 */
	private ValueCallback<Uri[]> mUploadMessageArray;

	/**
	 * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
	 * and the second test inside the lock keeps two racing first callers from each building one.
	 */
	public static DialogUtils getInstance(Context context) {
		if (mInstance == null) {
			synchronized (DialogUtils.class) {
				if (mInstance == null) {
					// Only the first call's context is used; later calls with a different context
					// still get this same instance.
					mInstance = new DialogUtils(context, R.style.Transparent);
				}
			}

		}
		return mInstance;
	}

	/**
	 * Used both by getInstance and by the show methods to build each per-call dialog window.
	 */
	public DialogUtils(Context context, int themeResId) {
		super(context, themeResId);
		// A null context leaves mContext null, which the mContext-gated methods read as "do not
		// show".
		if (context != null){
			this.mContext = context;
		}
	}

	/**
	 * 售后类型选择dialog
	 */
	public void showAfterMarketTypeDialog(Activity activity, final TextView tv,
			final TextView tvReason, final ArrayList<AfterMarketType> typeList) {
		if (activity != null) {
			// A new dialog per call; the local name hides the static field, so every listener
			// below dismisses this window and not the shared instance.
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();

			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			// Width is 85% of the display, truncated to int; on a 1080 px wide screen that is 918
			// px.
			p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
			window.setAttributes(p); // 设置生效
			// The layout is set after the attributes, and the rounded-corner drawable replaces the
			// transparent style's background.
			window.setContentView(R.layout.dialog_sales_return_select);
			window.setBackgroundDrawableResource(R.drawable.dialog_corners_view);
			// 遍历数据
			final ListView lv = (ListView) window
					.findViewById(R.id.lvAftermarket);
			final GenericAdapter lvAdapter = new GenericAdapter(activity);
			// Each after-sales type is wrapped in a data holder so the generic adapter can render
			// it as one list row.
			List<DataHolder> listHolders = new ArrayList<DataHolder>();
			for(AfterMarketType afterMarketType : typeList){
				 listHolders.add(new AftermarketDialogDataHolder(afterMarketType, null));
			}
			lvAdapter.setDataHolders(listHolders);
			lv.setAdapter(lvAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The clicked row's holder is looked up by position and its data cast back to
					// the type it was built from.
					AfterMarketType after = ((AfterMarketType) lvAdapter.queryDataHolder(arg2).getData());
					// Every type in the list gets the chosen text as its selected name, so each
					// item records which one is chosen.
					for(AfterMarketType afterMarketType : typeList){
						afterMarketType.setSelectedName(after.getText());
					}
					tv.setText(after.getText());
					// The reason label is kept only if its current text equals one of the new
					// type's reasons; for example, switching to a type whose reasons lack the
					// shown text resets the label to the prompt string.
					boolean isFlat = false;
					for(Reason reason : after.getReasonList()){
						if(reason.getReason().equals(tvReason.getText())){
							isFlat=true;
						}
					}
					if(!isFlat){
						tvReason.setText(R.string.tv_select_reason);
					}
					// Closing happens after both labels are updated, so the caller sees the new
					// values once the dialog disappears.
					mInstance.dismiss();
				}
			});

			for (int i = 0; i < typeList.size(); i++) {
				RadioButton rb = new RadioButton(activity);
				// 为rb设置点击事件
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInstance.dismiss();
					}
				});
			}
		}
	}

	/**
	 * 退货原因dialog
	 */
	public void showAfterMarketReasonDialog(Activity activity,
			final TextView tv, final ArrayList<Reason> reasonList) {
		if (activity != null) {
			// Uses the same layout and list id as the type dialog, filled with reasons instead of
			// types.
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();

			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
			window.setAttributes(p); // 设置生效
			window.setContentView(R.layout.dialog_sales_return_select);
			window.setBackgroundDrawableResource(R.drawable.dialog_corners_view);
			// 遍历数据
			final ListView lv = (ListView) window
					.findViewById(R.id.lvAftermarket);
			final GenericAdapter lvAdapter = new GenericAdapter(activity);
			List<DataHolder> listHolders = new ArrayList<DataHolder>();
			for(Reason reason : reasonList){
				 listHolders.add(new AftermarketReasonDataHolder(reason, null));
			}
			lvAdapter.setDataHolders(listHolders);
			lv.setAdapter(lvAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Reason reason = ((Reason) lvAdapter.queryDataHolder(arg2)
							.getData());
					// Marks the chosen reason text on every reason in the list, then copies it to
					// the target label.
					for(Reason reasons : reasonList){
						reasons.setSelectedName(reason.getReason());
					}
					tv.setText(reason.getReason());
					mInstance.dismiss();
				}
			});

			for (int i = 0; i < reasonList.size(); i++) {
				RadioButton rb = new RadioButton(activity);
				// 为rb设置点击事件
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInstance.dismiss();
					}
				});
			}
		}
	}

	/**
	 * 个人中心---头像修改提示
	 */
	public void showHeadUploadImageDialog(final BaseFragment fragment,
			final String path) {
		// Shows nothing unless the shared instance has a context, even though the window itself is
		// built on the fragment's activity.
		if (mContext != null) {
			final Dialog mInstance = new DialogUtils(fragment.getActivity(),
					R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();

			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			// Bottom gravity with full display width makes the window sit along the bottom edge as
			// a sheet.
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth(); // 宽度设置为屏幕
			window.setAttributes(p); // 设置生效
			// 实例化XML文件
			window.setContentView(R.layout.dialog_head_upload);
			TextView cancelTextView = (TextView) window
					.findViewById(R.id.tv_cancel);
			// 取消
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
				}
			});
			// 从相册选择
			TextView selectAlbum = (TextView) window
					.findViewById(R.id.tv_pick_album);
			selectAlbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog closes before the picker starts, so it is not left behind when
					// the user returns.
					mInstance.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Started from the fragment so the result goes to the fragment's
					// onActivityResult under its album request code.
					fragment.startActivityForResult(intent, PersonalInfoFragment.ALBUM_REQUEST_CODE);
				}
			});
			// 拍照
			TextView selectCamera = (TextView) window
					.findViewById(R.id.tv_taking_pictures);
			selectCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera is told to write the full image to the given path, resolved under
					// the external storage directory, instead of returning a thumbnail.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), path)));
					fragment.startActivityForResult(intent, PersonalInfoFragment.CAMERA_REQUEST_CODE);
				}
			});
		}
	}

	/**
	 * web调用文件上传录入
	 */
	public void showHtmlHeadUploadImageDialog(final Activity activity,
			final String path, ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> uploadMessageArray) {
		if (mContext != null) {
			// Stored on this instance so the cancel listener can answer the web chooser; the album
			// and camera buttons leave both callbacks set.
			mUploadMessage = uploadMessage;
			mUploadMessageArray=uploadMessageArray;
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();
			}
			// Back key and outside taps cannot close this window, so the only way out without
			// choosing is the cancel button, which answers the chooser.
			mInstance.setCancelable(false);
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth(); // 宽度设置为屏幕
			window.setAttributes(p); // 设置生效
			// 实例化XML文件
			window.setContentView(R.layout.dialog_head_upload);
			// 取消
			TextView cancelTextView = (TextView) window
					.findViewById(R.id.tv_cancel);
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					// Each callback is answered with null and then cleared, so a chooser is never
					// answered twice from here.
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
					if (mUploadMessageArray != null) {
						mUploadMessageArray.onReceiveValue(null);
						mUploadMessageArray = null;
					}

				}
			});
			// 从相册选择
			TextView selectAlbum = (TextView) window
					.findViewById(R.id.tv_pick_album);
			selectAlbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Request code 1 marks the album pick and 2 the camera shot; the activity's
					// result handler must use the same numbers.
					activity.startActivityForResult(intent, 1);
				}
			});
			// 拍照
			TextView selectCamera = (TextView) window
					.findViewById(R.id.tv_taking_pictures);
			selectCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), path)));
					activity.startActivityForResult(intent, 2);
				}
			});
		}
	}

	/**
	 * 退换货添加图片
	 * 
	 * @param activity
	 * @param path
	 */
	public void showAfterMarketPicDialog(final Activity activity,
			final String path) {
		// Same sheet as the profile photo dialog, but results return to the activity under request
		// codes 1 and 2.
		if (mContext != null) {
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();

			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth(); // 宽度设置为屏幕
			window.setAttributes(p); // 设置生效
			// 实例化XML文件
			window.setContentView(R.layout.dialog_head_upload);
			TextView cancelTextView = (TextView) window
					.findViewById(R.id.tv_cancel);
			// 取消
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
				}
			});
			// 从相册选择
			TextView selectAlbum = (TextView) window
					.findViewById(R.id.tv_pick_album);
			selectAlbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					activity.startActivityForResult(intent, 1);
				}
			});
			// 拍照
			TextView selectCamera = (TextView) window
					.findViewById(R.id.tv_taking_pictures);
			selectCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), path)));
					activity.startActivityForResult(intent, 2);
				}
			});
		}
	}

	/**
	 * Returns the shown dialog so the caller's listener can dismiss it; returns null when the
	 * shared context is missing.
	 */
	public Dialog showPicDialog(Activity activity,View.OnClickListener listen){
		if(mContext==null){
			return null;
		}else{
		    Dialog mInstance = new DialogUtils(activity, R.style.Transparent);
			if(!mInstance.isShowing()){
				mInstance.show();
			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth(); // 宽度设置为屏幕
			window.setAttributes(p); // 设置生效
			// 实例化XML文件
			window.setContentView(R.layout.dialog_head_upload);
			// 取消
			TextView cancelTextView = (TextView) window.findViewById(R.id.tv_cancel);
			// Final alias so the anonymous cancel listener can reach the dialog.
			final Dialog dialog = mInstance;
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			// 从相册选择
			TextView selectAlbum = (TextView) window.findViewById(R.id.tv_pick_album);
			// The same listener serves both the album and camera rows, so it must tell them apart
			// by view id.
			selectAlbum.setOnClickListener(listen);
			// 拍照
			TextView selectCamera = (TextView) window.findViewById(R.id.tv_taking_pictures);
			selectCamera.setOnClickListener(listen);

			return mInstance;
		}
	}

	/**
	 *结算提交
	 */
	public void showDialog(Context context, final int isOpenPwd, final SettlementSubmitTask settlementSubmitTask) {

		// The int argument is a string resource id used as the message text, not a flag.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getResources().getText(isOpenPwd))
				.setNegativeButton(R.string.personal_setting_version_btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The submit task starts only on the positive button, after the dialog is
						// dismissed.
						settlementSubmitTask.execute();
					}
				});
		// Back key and outside taps close the prompt without submitting.
		builder.setCancelable(true);
		builder.show();

	}

	/**
	 *售后提交
	 */
	public void showDialogAfter(Context context, final int isOpenPwd, final AfterMarketTask afterMarketTask) {

		// Same confirm flow as showDialog, but the positive button starts the after-sales task.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getResources().getText(isOpenPwd))
				.setNegativeButton(R.string.personal_setting_version_btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						afterMarketTask.execute();
					}
				});
		builder.setCancelable(true);
		builder.show();

	}

	/** 联系客服 */
	public void showDialogContact(Activity activity) {

		if (activity != null) {
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);

			if (!mInstance.isShowing()) {
				mInstance.show();

			}

			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			// Window is 85% wide and 30% high; on a 1080 x 1920 display that is 918 x 576 px.
			p.width = (int) (d.getWidth() * 0.85);
			p.height = (int) (d.getHeight() * 0.3);
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_contact_server);
			window.setBackgroundDrawableResource(R.drawable.dialog_corners_view);
			final TextView phoneNumberTextView = (TextView) window.findViewById(R.id.tv_phone_number);
			//拨打电话点击事件
			Button callButton = (Button) window.findViewById(R.id.btn_call);
			LinearLayout.LayoutParams callButtonLayoutParams = (LinearLayout.LayoutParams) callButton
					.getLayoutParams();
			// Each button gets half the window width; on a 1080 px display 1080 x 0.85 / 2 = 459
			// px.
			callButtonLayoutParams.width = (int) (d.getWidth() * 0.85 / 2);
			callButton.setLayoutParams(callButtonLayoutParams);
			callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data;
					// The number comes from the text already in the layout, trimmed of surrounding
					// spaces.
					String phoneNumber = phoneNumberTextView.getText().toString().trim();
					// With an empty number nothing happens and the dialog stays open.
					if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
						data = Uri.parse("tel:"
								+ phoneNumber);
					intent.setData(data);
					// ACTION_CALL dials at once, without the dialer's confirmation screen; the
					// dialog is not dismissed here.
					mContext.startActivity(intent);
					}
				}
			});

			Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);
			LinearLayout.LayoutParams cancelButtonLayoutParams = (LinearLayout.LayoutParams) cancelButton
					.getLayoutParams();
			cancelButtonLayoutParams.width = (int) (d.getWidth() * 0.85 / 2);
			cancelButton.setLayoutParams(cancelButtonLayoutParams);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mInstance.dismiss();
				}
			});
		}

	}

	/**
	 * 支付密码修改引导dialog
	 *
	 */
	public void showPwdGuideDialog(final Activity context,final Hub hub) {
		if (context != null) {
			// Password guide sheet; payment continues only after the server accepts the entered
			// password.
			final Dialog mInstance = new DialogUtils(context, R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();

			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth();
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_guide_pwd);

			// 密码
			final PasswordView pwdView = (PasswordView) window
					.findViewById(R.id.PwvDialogGuide);

			// The check starts as soon as the password view reports its input is complete; there
			// is no separate submit button.
			pwdView.setOnFinishInput(new OnPasswordInputFinish() {
				@Override
				public void inputFinish() {

					new AsyncWeakTask<Object, Integer, Object>() {
						private ProgressDialog pDialog = null;
						private boolean isCancelled = false;

						@Override
						protected void onPreExecute(Object[] objs) {
							// Indeterminate progress that the user may cancel with back.
							pDialog = ProgressDialog
									.show(context,
											context.getString(R.string.personal_info_dialog_head_upload_title),
											context.getString(R.string.cash_pay_pwd_dialog_info),
											true, true);
							// Any dismissal of the progress dialog is recorded as cancellation, so
							// the later callbacks act only if the user waited.
							pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									isCancelled = true;
								}
							});
						}

						@Override
						protected Object doInBackgroundImpl(Object... arg0)
								throws Exception {
							Map<String, String> requestParams = new HashMap<String, String>();
							// The password is encrypted by BaseNetController before it is put in
							// the POST parameters.
							requestParams.put("pwd",BaseNetController.DesEncryptPwd(pwdView.getStrPassword()));

							String result = BaseNetController.request("https://www.shop.example/user/pmtpwd/vali", "POST", null,
									requestParams);
							return result;
						}

						@Override
						protected void onPostExecute(Object[] objs, Object result) {

							// The listener is removed first so this code's own dismiss is not
							// counted as a user cancel.
							pDialog.setOnDismissListener(null);
							pDialog.dismiss();
							// The password sheet closes whether or not the check passed.
							mInstance.dismiss();
							if (!isCancelled) {
								if (result != null) {
									try {
										JSONObject resultObject = new JSONObject(
												result.toString());
										int code = resultObject
												.getInt("resCode");
										// Only resCode 1 moves on to payment; any other code or a
										// JSON error ends silently.
										if (code == 1) {
											//跳转结算页面
											hub.GoPay();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						protected void onException(Object[] objs, Exception e) {
							// Same cleanup as the success path, with the listener cleared before
							// dismissing.
							pDialog.setOnDismissListener(null);
							pDialog.dismiss();
							mInstance.dismiss();
							if (!isCancelled) {
								// A CodeException shows its detail message, or a fixed failure
								// text when that message is empty; any other exception shows a
								// generic error.
								if (e instanceof CodeException) {
									CodeException codeException = (CodeException) e;
									String resMsg = codeException
											.getDetailMessage();
									if (!TextUtils.isEmpty(resMsg)) {
										ToastManager.showLong(context, resMsg);
									} else {
										ToastManager.showLong(context,
												context.getString(R.string.cash_pay_pwd_failed));
									}
								} else {
									ToastManager.showLong(context,
											context.getString(R.string.error));

								}
							}
						}
					}.execute("");
				}
			});

			// 取消按钮
			pwdView.getCancelImageView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mInstance.dismiss();
						}
					});
			// The set-password link is hidden, so its listener below does not fire while it stays
			// gone.
			pwdView.getSetPwdTextView().setVisibility(View.GONE);
			// 设置密码按钮
			pwdView.getSetPwdTextView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The intent is built with this instance's context but started from the
					// activity passed in.
					Intent intent2 = new Intent(getContext(),
							ActivitySetPayPsw.class);
					intent2.putExtra("method", "SET");
					intent2.putExtra(
							"title",
							getContext().getString(
									R.string.personal_info_change_pay_pwd));
					context.startActivity(intent2);
				}
			});
			// 忘记密码
			pwdView.getForgetPwdTextView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent2 = new Intent(getContext(),
									ActivitySetPayPsw.class);
							// The "FORGET" method and title tell the password screen to run its
							// reset flow instead of "SET".
							intent2.putExtra("method", "FORGET");
							intent2.putExtra(
									"title",
									getContext().getString(
											R.string.personal_info_forget_pay_pwd));
							context.startActivity(intent2);
						}
					});
		}
	}

	/**
	 * 首页弹框
	 * @param fragment 首页上下文
	 * @param floatPic 弹框图片实体类
	 */
	public void showMainSuspensionDialog(final BaseFragment fragment,final FloatPic floatPic) {
		if (mContext != null) {
			// Uses a separate style from the other dialogs, and the window below is stretched to
			// the full display.
			final Dialog mInstance = new DialogUtils(fragment.getActivity(), R.style.suspension_transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();
			}

			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth(); // 宽度设置为屏幕
			// Full display height lets the layout cover the whole screen behind the image.
			p.height=d.getHeight();
			window.setAttributes(p); // 设置生效
			// 实例化XML文件
			window.setContentView(R.layout.dialog_main_suspension);
			final ImageView ivBg=(ImageView) window.findViewById(R.id.ivDialogMainSuspensionBg);

			// Sizes are scaled from a 720 x 1280 design with integer math; on 1080 x 1920 the
			// image is 1080*595/720 = 892 by 1920*835/1280 = 1252 px with a 180 px top margin.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(d.getWidth()*595/720,d.getHeight()*835/1280);
			lp.topMargin=d.getHeight()*120/1280;
			lp.gravity= Gravity.CENTER_HORIZONTAL;
			ivBg.setLayoutParams(lp);
			// The image loads asynchronously from the item's URL into the view.
			ImageLoader.getInstance().displayImage(floatPic.getAppPicUrl(),ivBg);
			//跳转
			ivBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					// The dialog closes first, then the page jumps using the item's type,
					// parameter and title.
					IndexFragment.jumpPage(fragment.getActivity(), floatPic.getAppType(), floatPic.getAppParam(), floatPic.getAppTitle());
				}
			});
			//关闭
			ImageView ivClose=(ImageView) window.findViewById(R.id.ivDialogMainSuspensionClose);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
				}
			});
		}
	}

	/**解绑*/
	public void showDialogUnbind(Activity activity, final String from,final ThirdPartyInformationFragment thirdPartyInformationFragment) {

		if (activity != null) {
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);

			if (!mInstance.isShowing()) {
				mInstance.show();

			}

			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = (int) (d.getWidth() * 0.85);
			p.height = (int) (d.getHeight() * 0.3);
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_bind_third);
			window.setBackgroundDrawableResource(R.drawable.dialog_corners_view);
			// Reuses the contact dialog's view ids, overwriting their texts: the phone-number
			// field shows the prompt.
			TextView promptTextView = (TextView) window.findViewById(R.id.tv_phone_number);
			promptTextView.setText("解绑后使用该第三方账户登录时将要重新授权哦~~~");
			promptTextView.setTextSize(16);
			window.findViewById(R.id.rl_head).setVisibility(View.VISIBLE);
			//取消按钮
			LinearLayout callLinearLayout = (LinearLayout) window.findViewById(R.id.ll_call);
			Button callButton = (Button) window.findViewById(R.id.btn_call);
			callButton.setText("取消");
			LinearLayout.LayoutParams callButtonLayoutParams = (LinearLayout.LayoutParams) callButton
					.getLayoutParams();
			callButtonLayoutParams.width = (int) (d.getWidth() * 0.85 / 2);
			callButton.setLayoutParams(callButtonLayoutParams);
			callLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mInstance.dismiss();
				}
			});
			callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mInstance.dismiss();
				}
			});

			LinearLayout layout = (LinearLayout) window.findViewById(R.id.ll_cancel);
			Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);
			// The right button becomes the unbind action, in an orange text color.
			cancelButton.setText("解绑");
			cancelButton.setTextColor(Color.parseColor("#ff4e00"));
			LinearLayout.LayoutParams cancelButtonLayoutParams = (LinearLayout.LayoutParams) cancelButton
					.getLayoutParams();
			cancelButtonLayoutParams.width = (int) (d.getWidth() * 0.85 / 2);
			cancelButton.setLayoutParams(callButtonLayoutParams);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is handed to the fragment, which decides when to close it; this
					// listener does not dismiss it.
					thirdPartyInformationFragment.onClickAuth(from,mInstance);
				}
			});
		}

	}

	/**
	 *删除消息分类提示
	 */
	public void showDeleteMsgNewDialog(final Activity activity,final LinearLayout llCurrent,final View line,final String categoryId) {
		if (activity != null) {
			// A plain Dialog, not this class, sized to 80% of the display width.
			final Dialog mInstance = new Dialog(activity, R.style.Transparent);
			mInstance.show();
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = (int) (d.getWidth() * 0.8);
			window.setAttributes(p);
			// The same confirm layout also backs showGenericDialog, showDialogResult and
			// quickLoginDialog, with texts set per call.
			window.setContentView(R.layout.dialog_over_gift);

			TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
			tvTitle.setText(R.string.message_hint);

			TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
			tvContent.setText(R.string.message_delete_dialog_title);

			TextView cancelTextView = (TextView) window
					.findViewById(R.id.tv_cancel);
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInstance.dismiss();
				}
			});
			final TextView confirmTextView = (TextView) window.findViewById(R.id.tv_sure);

			confirmTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AsyncWeakTask<Object, Integer, Object>(){

						@Override
						protected Object doInBackgroundImpl(Object... params)
								throws Exception {
							Map<String, String> requestParams = new HashMap<String, String>();
							// The server deletes the whole message category with this id.
							requestParams.put("categoryId", categoryId);

							String result = BaseNetController.request(
									"https://www.shop.example/user/msg/del/category", "POST", null,
									requestParams);
							return result;
						}

						@Override
						protected void onPostExecute(Object[] objs, Object result) {
							// The prompt closes when the response arrives, whatever it says.
							mInstance.dismiss();
							if (result != null) {
								try {
									// A missing resCode defaults to "-1", so only an explicit "1"
									// counts as success.
									String resCode = new JSONObject(String.valueOf(result)).optString("resCode", "-1");
									if("1".equals(resCode)){
										ToastManager.showShort(activity, R.string.message_delete_dialog_delete_success);

										// On success the category row and its optional divider are
										// hidden in place rather than reloading the list.
										llCurrent.setVisibility(View.GONE);
										if(line!=null){
											line.setVisibility(View.GONE);
										}
									} else {
										ToastManager.showShort(activity, R.string.message_delete_dialog_delete_failed);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}.execute("");

				}
			});
		}
	}

	public void lotteryShowDialog(final BaseActivity activity, final View view){
		if (activity !=null){

			// The key listener is set before show so the back key is handled from the first frame.
			final Dialog mInstance = new Dialog(activity, R.style.Transparent);
			mInstance.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back finishes the host activity; returning false still lets the dialog apply
					// its own back handling.
					if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
						activity.finish();
					}

					return false;
				}
			});
			mInstance.show();
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			// Window is 60% wide and 90% high; on 1080 x 1920 that is 648 x 1728 px.
			p.width = (int) (d.getWidth() * 0.6);
			p.height = (int) (d.getHeight() * 0.9);
			p.gravity= Gravity.CENTER;
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_share_lucky);

			// Closing the lottery dialog also finishes the activity, since the screen exists only
			// for it.
			window.findViewById(R.id.iv_share_lucky_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mInstance!=null){
						mInstance.dismiss();
					}
					activity.finish();
				}
			});

			window.findViewById(R.id.btn_share_lucky).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-in user starts the lottery task, which gets this dialog and view to
					// update; otherwise the login screen opens.
					if (BaseNetController.USER_LOGIN != null){
						LotteryTask lotteryTask = new LotteryTask(activity,activity,mInstance,view);
						lotteryTask.execute();
					}else{
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
					}


				}
			});

		}
	}

	//幸运大转盘弹窗内容
	public void showDialogResult(final BaseActivity activity, String remark, String title, final Dialog mInstance, final View view) {
		if (activity !=null){
			// Result popup over the lottery dialog, which arrives as the mInstance parameter.
			final AlertDialog roleDia = new AlertDialog.Builder(activity).create();
			roleDia.show();
			roleDia.setCanceledOnTouchOutside(true);
			// Clearing these flags lets the AlertDialog window take focus and show the soft
			// keyboard for its custom content.
			roleDia.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			roleDia.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			roleDia.getWindow().setContentView(R.layout.dialog_over_gift);

			// As in lotteryShowDialog, back finishes the activity while the key is still left to
			// the dialog.
			roleDia.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						activity.finish();
					}

					return false;
				}
			});

			TextView cancelBtn = (TextView) roleDia.getWindow().findViewById(R.id.tv_cancel);
			cancelBtn.setText("不差钱");
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Closes the lottery dialog too if it is still up, then the result popup, then
					// the activity.
					if(mInstance !=null && mInstance.isShowing()){
						mInstance.dismiss();
					}
					roleDia.dismiss();
					if(activity!=null){
						activity.finish();
					}
				}
			});
			TextView sureBtn = (TextView) roleDia.getWindow().findViewById(R.id.tv_sure);
			sureBtn.setText("再次分享");
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(mInstance !=null && mInstance.isShowing()){
						mInstance.dismiss();
					}
					roleDia.dismiss();
					// Sharing again closes both dialogs and reveals the share panel inside the
					// passed view.
					view.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
				}
			});
			TextView title_tv = (TextView) roleDia.getWindow().findViewById(
					R.id.tv_title);
			// An empty title falls back to the generic hint string.
			if (TextUtils.isEmpty(title)) {
				title_tv.setText(R.string.message_hint);
			} else {
				title_tv.setText(title);
			}
			TextView tv_content = (TextView) roleDia.getWindow().findViewById(
					R.id.tv_content);
			tv_content.setText(remark);
		}
	}
	/*
     * 退出登录确认dialog
     */
	public void quickLoginDialog(final Activity activity, final PersonalSettingFragment personalSettingFragment, final Button btnLogout) {
		if (activity != null) {
			// AlertDialog with the shared confirm layout, titled "提示" and asking whether to log
			// out.
			final AlertDialog quickAlertDialog = new AlertDialog.Builder(activity).create();
			quickAlertDialog.show();
			quickAlertDialog.setCanceledOnTouchOutside(true);
			quickAlertDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			quickAlertDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			quickAlertDialog.getWindow().setContentView(
					R.layout.dialog_over_gift);
			TextView cancelBtn = (TextView) quickAlertDialog.getWindow()
					.findViewById(R.id.tv_cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					quickAlertDialog.dismiss();
				}
			});
			TextView sureBtn = (TextView) quickAlertDialog.getWindow()
					.findViewById(R.id.tv_sure);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The server logout runs in the background; its result is not read.
					new AsyncWeakTask<Object, Integer, Object>() {
						@Override
						protected Object doInBackgroundImpl(Object... params)
								throws Exception {

							try {
								String result = BaseNetController.request(
										"https://www.shop.example/user/logout", "GET", null,
										null);

								return result;
							} finally {
								HttpConnectionManager.removeSessionCookies();
							}
						}
					}.execute("");
					// Local login state is cleared right away, without waiting for the server, so
					// the app counts as logged out even if the request fails.
					BaseNetController.USER_LOGIN = null;
					SPManager.removePwdAndAccount(activity);
					//退出登录
					LoginSampleHelper.getInstance().loginOut_Sample();
					btnLogout.setVisibility(View.GONE);
					// Tells the personal page to refresh, then broadcasts so the cart badge
					// recounts.
					personalSettingFragment.sendRefresh("Personal");

					Intent intentCart = new Intent("MainShoppingNum");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(
							intentCart);

					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					//退出的时候发广播刷新消息状态
					Intent intentMsg = new Intent("android.intent.action.MESSAGE_STATE_NUM");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(intentMsg);

					// Resets the push alias for this device; the callback ignores the result.
					JPushInterface.setAlias(activity, "", new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {

						}
					});
					// The settings screen finishes after the login screen has been started.
					activity.finish();

					quickAlertDialog.dismiss();
				}
			});
			TextView tvContent = (TextView) quickAlertDialog.getWindow().findViewById(R.id.tv_content);
			tvContent.setText("确定退出吗?");
			TextView title_tv = (TextView) quickAlertDialog.getWindow()
					.findViewById(R.id.tv_title);
			title_tv.setText("提示");
		}
	}

	/**
	 * 通用提示弹框
	 */
	public void showGenericDialog(final Activity activity, final AsyncWeakTask<Object,Integer,Object> task, String title) {
		if (activity != null) {
			// Plain Dialog at 80% width; the caller's text becomes the message under a fixed hint
			// title.
			final Dialog mInstance = new Dialog(activity, R.style.Transparent);
			mInstance.show();
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = (int) (d.getWidth() * 0.8);
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_over_gift);

			TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
			tvTitle.setText(R.string.message_hint);

			TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
			tvContent.setText(title);

			TextView cancelTextView = (TextView) window
					.findViewById(R.id.tv_cancel);
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInstance.dismiss();
				}
			});
			final TextView confirmTextView = (TextView) window.findViewById(R.id.tv_sure);

			confirmTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes first, then the caller's task starts; cancel never starts
					// it.
					mInstance.dismiss();
					task.execute("");
				}
			});
		}
	}

	/**
	 * 开启支付密码提示弹窗
	 */
	public void showPayPasswordSwitchDialog(final Activity activity, String title,String firstContent, String secondContent, final String switchStatus, final RecyclerView recyclerView) {
		if (activity != null) {
			final Dialog mInstance = new Dialog(activity, R.style.Transparent);
			mInstance.show();
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = (int) (d.getWidth() * 0.8);
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_pay_password_switch);

			TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
			// Title and content are replaced only when non-empty, otherwise the layout's own text
			// stays.
			if(!TextUtils.isEmpty(title)){
				tvTitle.setText(title);
			}

			TextView firstContentTextView = (TextView) window.findViewById(R.id.tv_first_content);
			if (!TextUtils.isEmpty(firstContent)){
				firstContentTextView.setText(firstContent);
			}

			TextView secondContentTextView = (TextView) window.findViewById(R.id.tv_second_content);
			if (!TextUtils.isEmpty(secondContent)){
				// The second line is passed through CommonUtils.formattingMobile before it is
				// shown.
				secondContentTextView.setText(CommonUtils.formattingMobile(secondContent));
			}

			final EditText inputCodeEditText = (EditText) window.findViewById(R.id.et_input_code);

			Button button = (Button) window.findViewById(R.id.btn_commit_pay_password_switch);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A trimmed, non-empty code submits the switch with the status and dialog; an
					// empty one only shows a toast.
					if (!TextUtils.isEmpty(inputCodeEditText.getText().toString().trim())){
						PayPasswordSwitchTask passwordSwitchTask = new PayPasswordSwitchTask(activity,"PAY_PASSWORD_SWITCH",inputCodeEditText.getText().toString().trim(),switchStatus, mInstance, recyclerView);
						passwordSwitchTask.execute();
					} else {
						ToastManager.showShort(mContext,"请输入验证码");
					}
				}
			});

			final TextView codeTextView = (TextView) window.findViewById(R.id.tv_code);
			codeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The code label starts a separate task to request a verification code, and
					// that task gets the label itself.
					PayPasswordSwitchTask passwordSwitchTask = new PayPasswordSwitchTask(activity,"GENERATE_CODE",codeTextView);
					passwordSwitchTask.execute();
				}
			});


			ImageView closePayPasswordSwitchDialogImageView = (ImageView) window.findViewById(R.id.iv_close_pay_password_switch_dialog);
			closePayPasswordSwitchDialogImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked so a second tap after the dialog has closed does not dismiss it
					// again.
					if (mInstance.isShowing()){
						mInstance.dismiss();
					}
				}
			});
		}
	}

	public void showTopicDetailChooseReplyDialog(final Activity activity,final String aid,final String pid,final String toMid,final String quoteContent,final String nickName,
												 final String copyContent,final String flag,final WebView webView){
		// Sheet with three actions: copy the content, and reply or delete depending on flag.
		if (mContext != null) {
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();

			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth(); // 宽度设置为屏幕
			window.setAttributes(p); // 设置生效
			// 实例化XML文件
			window.setContentView(R.layout.dialog_topic_detail_choose_reply);
			//取消按钮
			TextView cancelTextView = (TextView) window.findViewById(R.id.tvDialogTopicDetailCancel);
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();

				}
			});
			//复制按钮
			TextView tvCopy=(TextView)window.findViewById(R.id.tvDialogTopicDetailSecond);
			tvCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					//添加到剪贴板
					ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// 创建普通字符型ClipData
					ClipData mClipData = ClipData.newPlainText("newPlainTextLabel",  copyContent);
					// 将ClipData内容放到系统剪贴板里。
					cm.setPrimaryClip(mClipData);
					ToastManager.showShort(activity, R.string.topic_detail_dialog_copy_success);
				}
			});
			//回复或者删除
			TextView tvReply=(TextView)window.findViewById(R.id.tvDialogTopicDetailFirst);
			// flag "0" labels the first row as reply and "1" as delete; any other value keeps the
			// layout's text and the row only closes the dialog.
			if ("0".equals(flag)){
				tvReply.setText(R.string.topic_detail_dialog_reply);
			}else if ("1".equals(flag)){
				tvReply.setText(R.string.topic_detail_dialog_delete);
			}

			tvReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
					//回复
					if (BaseNetController.USER_LOGIN==null){
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
					}else{
						if ("0".equals(flag)){
							// Reply opens a second sheet with the same identifiers so the reply
							// can be sent.
							showTopicDetailReplyDialog(activity,aid,pid,toMid,quoteContent,nickName,webView);
						}else if ("1".equals(flag)){
							//删除
							TopicDetailActivity.deleteTopicDetailReply(activity,toMid,aid,webView);
						}

					}
				}
			});
		}
	}

	public void showTopicDetailReplyDialog(final Activity activity,final String aid,final String pid,final String toMid,final String quoteContent,final String nickName,
										   final WebView webView){
		if (mContext != null) {
			final Dialog mInstance = new DialogUtils(activity, R.style.Transparent);
			if (!mInstance.isShowing()) {
				mInstance.show();

			}
			Window window = mInstance.getWindow();
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			p.gravity = Gravity.BOTTOM;
			p.width = d.getWidth(); // 宽度设置为屏幕
			window.setAttributes(p); // 设置生效
			// 实例化XML文件
			window.setContentView(R.layout.dialog_topic_detail_reply);
			//取消按钮
			final TextView cancelTextView = (TextView) window.findViewById(R.id.tvDialogTopicDetailReplyCancel);
			TextView tvDialogTopicDetailReplyTitle=(TextView)window.findViewById(R.id.tvDialogTopicDetailReplyTitle);
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mInstance.dismiss();
				}
			});
			//编辑框
			final EditText edt = (EditText)window.findViewById(R.id.edtDialogTopicDetailReply);
			// With a nickname the hint reads "reply<tab>nickname"; without one the title switches
			// to a second string.
			if (!TextUtils.isEmpty(nickName)){
				edt.setHint(activity.getString(R.string.topic_detail_dialog_reply)+"\t"+nickName);
			}else{
				tvDialogTopicDetailReplyTitle.setText(R.string.topic_detail_dialog_title1);
			}
			// Rejects any inserted text in which the pattern matches anywhere.
			InputFilter emojifiFilter = new InputFilter() {
				Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					Matcher emojiMatcher = emoji.matcher(source);
					// Returning "" drops the whole insertion, and null keeps it unchanged.
					return emojiMatcher.find() ? "" : null;
				}
			};
			// setFilters replaces the view's filter array, so only this filter applies from now
			// on.
			edt.setFilters(new InputFilter[]{emojifiFilter});
			//发送按钮
			TextView tvSend=(TextView)window.findViewById(R.id.tvDialogTopicDetailReplySend);
			tvSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An empty box leaves the sheet open and sends nothing.
					if (!TextUtils.isEmpty(edt.getText())){
						mInstance.dismiss();
						//发送
						TopicDetailActivity.sendTopicDetailReply(activity,aid,pid,toMid,quoteContent,""+edt.getText(),webView);
					}

				}
			});

		}
	}

	/**
	 * 检查activity是否已经被摧毁或正在结束
	 * @param context
	 * @return
	 */
	public static boolean isValidContext(Context context) {
		// The context must be an Activity; the cast throws ClassCastException otherwise.
		Activity activity = (Activity) context;
		boolean status;
		// Valid only while the activity is neither destroyed nor finishing; otherwise both states
		// are logged and false is returned.
		if (!activity.isDestroyed() && !activity.isFinishing()) {
			status = true;
		} else {
			Log.i("DialogUtils", "Activity is invalid. isDestoryed-->" + activity.isDestroyed() + " isFinishing-->" + activity.isFinishing());
			status = false;
		}
		return status;
	}
}
