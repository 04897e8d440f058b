/*
 * Checks a server for a newer app version and, when the reported version code is above the
 * installed one, shows a dialog that can download the APK to external storage and open it for
 * installation. The flag "1" marks a user-started check: only then is a progress dialog shown and
 * are "already current" or error toasts raised, while other flags stay silent unless an update
 * exists. The isCancelled field is shared by the progress dialog, the update dialog's close and
 * dismiss handlers and the nested download task, and skips result handling once set. When the
 * server marks the update as forced, closing the dialog or a failed download finishes the
 * activity.
 */
package com.norralin.mall.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norralin.mall.R;
import com.norralin.mall.fragment.BaseFragment;
import com.norralin.mall.fragment.MainFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.VersionUpdate;
import com.norralin.mall.util.CustomProgress;
import com.norralin.mall.view.activity.BaseActivity;
import com.wowpower.tools.httphelper.HttpResponseResultStream;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.util.TelephonyMgr;
import com.norralin.mall.view.customview.TextProgress;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本升级
 */
public class VersionUpdateTask extends AsyncWeakTask<Object, Integer, Object> {

	/**
	 * Created only for flag "1"; every later use sits behind the same flag check or a null check.
	 */
	private CustomProgress customProgress = null;
	/**
	 * 是否取消
	 */
	private boolean isCancelled = false;
	private boolean isClosed = false;
	
	/**
	 * Instantiates a new version update task.
	 * @param flag "1" when the check is started by the user
	 * @param fragment the fragment
	 */
	public VersionUpdateTask(String flag, BaseFragment fragment) {
		// The callbacks below read the flag and fragment back from objs[0] and objs[1].
		super(flag, fragment);
		// The progress dialog is shown here at construction, so it is already visible before
		// execute is called.
		if("1".equals(flag)) {
			customProgress = new CustomProgress(fragment.getContext())
			.show(fragment.getContext(), "正在检测版本更新...", true, null);
		}
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		String flag = String.valueOf(objs[0]);
		final BaseFragment fragment = (BaseFragment)objs[1];
		if("1".equals(flag)) {
			// Any dismissal while this listener is set marks the check as cancelled, so
			// onPostExecute and onException then return without showing anything.
			customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isCancelled=true;
				}
			});
		}
	}

	@Override
	protected Object doInBackgroundImpl(Object... params) throws Exception {
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("osType", "ANDROID");
		requestParams.put("appType", "BUYER");
		
		String rsp = BaseNetController.request("http://www.shop.example/app/newest_version", "GET", null, requestParams);
		
		// The body must be a JSON object holding a "data" object; a missing key throws
		// JSONException out of this method.
		JSONObject json = new JSONObject(rsp);
		
		Gson gson = new Gson();
		// Gson maps the "data" object onto VersionUpdate, whose getters below supply the version
		// code, description, download path and force-update flag.
		return gson.fromJson(json.getJSONObject("data").toString(), new TypeToken<VersionUpdate>(){}.getType());
	}

	@Override
	protected void onPostExecute(Object[] objs, Object result) {
		super.onPostExecute(objs, result);
		String flag = String.valueOf(objs[0]);
		final BaseFragment fragment = (BaseFragment)objs[1];
		if("1".equals(flag)) {
			// A cancelled user check ends silently here, before the update dialog can appear.
			if(isCancelled) {
				return;
			}
			if(customProgress!=null && customProgress.isShowing()) {
				// The listener is removed first so that this dismiss in code is not recorded as a
				// cancel.
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
		}
		if(result!=null) {
			final Dialog dialog;
			final VersionUpdate versionUpdate = (VersionUpdate)result;
			//当前版本号
			int currentVersionCode = 0;
			try {
				// If the package lookup fails the code stays 0, so any positive server version
				// counts as newer.
				currentVersionCode = fragment.getActivity().getPackageManager().
				        getPackageInfo(fragment.getActivity().getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			//最新版本号
			int lastestVersionCode = Integer.parseInt(versionUpdate.getVersionCode());
			// The server version code must parse as a decimal integer. Example: installed 12 and
			// server "13" show the dialog; server "12" falls to the else branch, which only toasts
			// for a user-started check.
			if(currentVersionCode < lastestVersionCode) {
				dialog = new Dialog(fragment.getActivity(),R.style.Transparent);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				final Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				DisplayMetrics  metric = new DisplayMetrics();
				fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);  
				// The dialog takes 80% of the screen width and 55% of its height, e.g. 864 by 1056
				// pixels on a 1080 by 1920 display.
				lp.width=(int) (metric.widthPixels * 0.8);  
				lp.height=(int) (metric.heightPixels * 0.55);  
				window.setAttributes(lp);
				View view=LayoutInflater.from(fragment.getActivity()).inflate(R.layout.version_update, null);
				window.setContentView(view);
				final TextView tvClient=(TextView)view.findViewById(R.id.tvClientInfo);
				tvClient.setVisibility(View.VISIBLE);
				tvClient.setText(versionUpdate.getDescription());
				final TextProgress tpClient=(TextProgress)view.findViewById(R.id.tpClientInfo);
				// The percent bar stays hidden until the download button is tapped, which swaps
				// the bar in for the button.
				tpClient.setVisibility(View.GONE);
				final Button btn=(Button)view.findViewById(R.id.btnClientInfo);
				ImageView ivClose=(ImageView)view.findViewById(R.id.ivClientInfoClose);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without usable external storage the APK cannot be saved, so the dialog
						// closes, and a forced update also ends the activity.
						if(!TelephonyMgr.isExternalStorageValid()) {
							ToastManager.showShort(fragment.getActivity(), R.string.personal_setting_version_no_sdcard);
							dialog.dismiss();
							if("1".equals(versionUpdate.getIsForceUpdate())) {
								fragment.getActivity().finish();
							}
						} else {
							btn.setVisibility(View.GONE);
							tpClient.setVisibility(View.VISIBLE);
							tpClient.setTextSize(16);
							//下载新版本
							new AsyncWeakTask<Object, Integer, Object>(fragment.getActivity()) {

								@Override
								protected void onPreExecute(Object[] objs) {
									super.onPreExecute(objs);
								}
								
								@Override
								protected Object doInBackgroundImpl(Object... params) throws Exception {
									// The APK goes to a fixed folder under external storage and is
									// named after the app, so each download overwrites the
									// previous file.
									File parent = new File(Environment.getExternalStorageDirectory(), "NorralinMall/VersionUpdate");
									if(!parent.exists()) {
										parent.mkdirs();
									}
									File file = new File(parent, fragment.getActivity().getString(R.string.app_name) + ".apk");
									InputStream input = null;
									HttpResponseResultStream inputResult = null;
									OutputStream output = null;
									try {
										inputResult = BaseNetController.requestUpdate(versionUpdate.getDownloadPath(), true);
										input = inputResult.getResultStream();
										output = new FileOutputStream(file);
										byte[] cache = new byte[2048];
										int cacheIndex = 0;
										int stepSize = 0;
										long curAllSize = 0;
										int percent = 0;
										List<String> lengthHeader = inputResult.getResponseHeaders().get("content-length");
										// A missing content-length header leaves the total at 0,
										// which keeps the percent at 0 until the final 100 and
										// disables the truncation check below.
										long mAllSize = (lengthHeader != null && !lengthHeader.isEmpty()) ? Long.parseLong(lengthHeader.get(0)) : 0;
										publishProgress(percent);
										// Each pass fills one 2048-byte buffer; isCancelled is
										// checked between passes, so a cancel stops the copy after
										// at most one more buffer.
										while(true) {
											if(isCancelled) {
												break;
											}
											cacheIndex = 0;
											//读满缓存或直到流结束
											do {
												// read may return fewer bytes than asked, so the
												// inner loop keeps reading into the rest of the
												// buffer until it is full or the stream ends with
												// -1.
												stepSize = input.read(cache, cacheIndex, cache.length - cacheIndex);
												if(stepSize==-1) {
													break;
												}
												cacheIndex += stepSize;
											} while(cacheIndex != cache.length);
											// Example: with a 10000-byte content-length, after
											// three full buffers 6144 bytes are written and the
											// percent is 100 * 6144 / 10000 = 61.
											if(cacheIndex>0) {
												output.write(cache, 0, cacheIndex);
												//累加当前下载的大小
												curAllSize += cacheIndex;
												//百分比
												percent = mAllSize > 0 ? (int) (100L * curAllSize / mAllSize) : 0;
												//将下载的百分比显示在界面上
												publishProgress(percent);
											}
											//判断是否已经读完流,或者读流中断
											if(cacheIndex < cache.length) {
												//中断
												if(mAllSize > 0 && curAllSize < mAllSize) {
													// A short buffer means the stream ended; if a known
													// length was not reached, e.g. 9000 of 10000 bytes,
													// the download counts as broken. A stream ending
													// exactly on a buffer boundary gives an empty pass
													// and finishes the same way.
													throw new IOException("the input read stream has been interrupted");
												} else {
													output.flush();
													publishProgress(100);
													return file;
												}
											}
										}
										// Reached only when the loop breaks on cancel, returning
										// the partly written file; onPostExecute ignores it
										// because isCancelled is set.
										return file;
									} finally {
										// The nested finally closes the output file even if
										// closing the response stream throws.
										if(inputResult!=null) {
											try {
												inputResult.close();
											} finally {
												if(output!=null) {
													output.close();
												}
											}
										}  else {
											if(output!=null) {
												output.close();
											}
										}
									}
								}

								@Override
								protected void onProgressUpdate(Object[] objs, Integer... values) {
									super.onProgressUpdate(objs, values);
									// Values run from 0 to 100 and drive both the bar and its
									// percent label.
									tpClient.setProgress(values[0]);
									tpClient.setText("" + values[0] + "%");
								}

								@Override
								protected void onPostExecute(Object[] objs, Object result) {
									super.onPostExecute(objs, result);
									@SuppressWarnings("unused")
									BaseActivity activity = (BaseActivity)objs[0];
									/**
									 * 如果取消此次升级，则不显示任何提示
									 */
									if(!isCancelled) {
										// Dismissing runs the update dialog's dismiss listener,
										// which sets isCancelled and, for a forced update,
										// finishes the activity.
										dialog.dismiss();
										File file = (File) result;
										// The file is opened for install only when it parses as an
										// APK with this app's package name and the same signatures
										// as the installed app.
										if(!file.isFile() || !hasInstalledAppSignature(fragment.getActivity(), file)) {
											ToastManager.showLong(fragment.getActivity(), R.string.personal_setting_version_install_error);
											if("1".equals(versionUpdate.getIsForceUpdate())) {
												fragment.getActivity().finish();
											}
										} else {
											Uri uri = Uri.fromFile(file);
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setDataAndType(uri, "application/vnd.android.package-archive");
											fragment.getActivity().startActivity(intent);
											fragment.getActivity().finish();
										}
									}
								}

								@Override
								protected void onException(Object[] objs, Exception e) {
									@SuppressWarnings("unused")
									BaseActivity activity = (BaseActivity)objs[0];
									if(!isCancelled) {
										// Download errors, including the truncation IOException
										// above, are logged and reported unless the task was
										// cancelled.
										dialog.dismiss();
										LogManager.logE(MainFragment.class, e.getMessage(), e);
										ToastManager.showLong(fragment.getActivity(), R.string.personal_setting_version_download_failed);
										if("1".equals(versionUpdate.getIsForceUpdate())) {
											fragment.getActivity().finish();
										}
									}
								}
							}.execute("");
						}
					}
				});
				// The close icon cancels the update; a forced update cannot be skipped, so the
				// activity is finished instead.
				ivClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						isCancelled = true;
						if("1".equals(versionUpdate.getIsForceUpdate())) {
							fragment.getActivity().finish();
						}
					}
				});
				
				// Any dismissal, including those made in code after the download, sets the cancel
				// flag, so a download still running stops at its next buffer.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						/**
						 * 取消此次升级
						 */
						isCancelled = true;
						if("1".equals(versionUpdate.getIsForceUpdate())) {
							fragment.getActivity().finish();
						}
					}
				});
				
			} else if("1".equals(flag)) {
				// A check that finds no newer version reports this only when the user started it.
				ToastManager.showShort(fragment.getActivity(), R.string.personal_setting_version_current_update);
			}
		}
	}

	/**
	 * Returns true only when the archive at apk parses, declares this app's package name and
	 * carries a signature array equal element by element, in the same order, to the installed
	 * app's; a parse failure or missing signatures give false.
	 */
	private static boolean hasInstalledAppSignature(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		LogManager.logE(VersionUpdateTask.class, "check version failed", e);
		String flag = String.valueOf(objs[0]);
		BaseFragment fragment = (BaseFragment)objs[1];
		// Failures are shown only for user-started checks that were not cancelled; a CodeException
		// with code "-1" is reported as already up to date rather than as an error.
		if("1".equals(flag)) {
			if(isCancelled) {
				return;
			}
			if(customProgress!=null && customProgress.isShowing()) {
				customProgress.setOnDismissListener(null);
				customProgress.dismiss();
			}
			if(e instanceof CodeException) {
				CodeException codeException = (CodeException) e;
				if("-1".equals(codeException.getCode())) {
					ToastManager.showShort(fragment.getActivity(), R.string.personal_setting_version_current_update);
				} else {
					ToastManager.showShort(fragment.getActivity(), R.string.personal_setting_version_current_error);
				}
			} else {
				ToastManager.showShort(fragment.getActivity(), R.string.personal_setting_version_current_error);
			}
		}
	}
}
