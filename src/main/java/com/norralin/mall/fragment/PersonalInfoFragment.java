/*
 * Shows the signed-in user's profile page and handles changing the avatar. Tapping the head row
 * sends a logged-out user to LoginActivity. Otherwise it stores a new photo file name and opens a
 * picker dialog. Album and camera results in onActivityResult go through startCrop, and the
 * cropped bitmap comes back as an extra. It is written to a JPEG file and uploaded by an
 * AsyncWeakTask, which updates the shared BaseNetController.USER_LOGIN avatar. A local broadcast
 * with action "PersonalInfoFragment" finishes the host activity. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, and onDestroyView also cancels a pending upload.
 */
package com.norralin.mall.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.SPManager;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.util.DividerItemDecoration;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.norralin.mall.view.activity.personal.LoginActivity;
import com.norralin.mall.view.activity.personal.PersonalInfoModefyActivity;
import com.norralin.mall.view.activity.personal.ThirdPartyInformationActivity;
import com.norralin.mall.view.adapterview.MyAccountItemRecyclerAdapter;
import com.norralin.mall.yunwang.LoginSampleHelper;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.FileItem;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Class: PersonalInfoFragment<p>
 * <p>Description: PersonalInfoFragment<p>
 * 
 */
public class PersonalInfoFragment extends BaseFragment {

    /**请求相册 */
    public static final int ALBUM_REQUEST_CODE = 1;
    /**请求相机 */
    public static final int CAMERA_REQUEST_CODE = 2;
    /**请求裁剪 */
    public static final int CROP_REQUEST_CODE = 4;

    /**
     * Compared against resultCode, not requestCode, at the end of onActivityResult; a returned 5
     * logs the user out.
     */
    public static final int CHANGE_PWD = 5;
    public static final int SET_PWD = 6;

    /**
     * MIME type put on the crop intent together with its image Uri.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Circular display options with a default user icon. They are used both for the initial avatar
     * and for redrawing it after an upload.
     */
    private DisplayImageOptions mDisplayPersonalIconOptions = Utilities.
            createCircledDisplayImageOptions(R.drawable.personal_user_icon_login,
                    true, true);

    /**
     * Kept in a field so onDestroyView can cancel an upload that is still running.
     */
    private AsyncWeakTask<Object, Integer, Object> mHeadUploadTask;
    private ImageView mIvHead;
    /**
     * File name, relative to the external storage root, chosen before the picker dialog opens; the
     * camera branch of onActivityResult rebuilds the photo's path from it.
     */
    private String mTakePhotoPath;

    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    private RecyclerView recyclerView;

    public PersonalInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.personal_info, null);

        // The receiver only finishes the host activity when the fragment is still attached,
        // because getActivity() is null once it is detached.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PersonalInfoFragment");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("PersonalInfoFragment")
                        && getActivity() != null) {
                    getActivity().finish();
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);

        RelativeLayout rlHead = (RelativeLayout) rootView.findViewById(R.id.rlPersonalInfoHead);
        mIvHead = (ImageView) rootView.findViewById(R.id.ivPersonalInfoHead);
        // With no logged-in user the avatar is not requested, and the layout's own image stays.
        if (BaseNetController.USER_LOGIN != null) {
            ImageLoader.getInstance().displayImage(BaseNetController.USER_LOGIN.getAvatar(),
                    mIvHead, mDisplayPersonalIconOptions);
        }
        rlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseNetController.USER_LOGIN == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A fresh file name is generated on every tap and passed to the dialog, so
                    // each camera shot is read back from its own path.
                    mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
                    DialogUtils.getInstance(getActivity()).showHeadUploadImageDialog(PersonalInfoFragment.this,
                            mTakePhotoPath);
                }

            }
        });

        RelativeLayout rlPersonalInfoNickName = (RelativeLayout) rootView.findViewById(R.id.rlPersonalInfoNickName);
        rlPersonalInfoNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.setType("ChangeNickNameFragment");
                startFragment(action, getActivity().getResources().getString(R.string.person_nickname_set));
            }
        });

        TextView tvNickName = (TextView) rootView.findViewById(R.id.tvPersonalInfoNickName);
        if (BaseNetController.USER_LOGIN != null) {
            // Falls back to the mobile number when the nickname is null or empty.
            if (!TextUtils.isEmpty(BaseNetController.USER_LOGIN.getNickName())) {
                tvNickName.setText(BaseNetController.USER_LOGIN.getNickName());
            } else {
                tvNickName.setText(BaseNetController.USER_LOGIN.getMobileNumber());
            }

        }
        RelativeLayout rlSex = (RelativeLayout) rootView.findViewById(R.id.rlPersonalInfoSex);
        TextView tvSex = (TextView) rootView.findViewById(R.id.tvPersonalInfoSex);
        tvSex.setText(getActivity().getResources().getString(R.string.person_man));
        rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        RelativeLayout rl_change_personal_info = (RelativeLayout) rootView.findViewById(R.id.rl_change_personal_info);
        rl_change_personal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PersonalInfoModefyActivity.class);
                getActivity().startActivity(intent);
            }
        });
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //初始化recyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recylcerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //设置item的方向（横向还是纵向）
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //初始化RecyclerView的适配器
        String[] item_name = new String[]{getResources().getString(R.string.person_account_security),
                getResources().getString(R.string.person_name_authentication), getResources().getString(R.string.personal_info_third_party_account_information)};
        // Rows are built from the three label strings in the order of item_name.
        MyAccountItemRecyclerAdapter recycleAdapter = new MyAccountItemRecyclerAdapter(getContext(), item_name, null);
        recyclerView.setAdapter(recycleAdapter);
        //recyclerView添加线
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        //添加点击事件
        recycleAdapter.setOnItemClickListener(new MyAccountItemRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Clicks are routed by comparing the row's label text, not its index, so the
                // branches keep working if the array is reordered.
                if (item_name[position].equals(getResources().getString(R.string.person_account_security))) {
                    Action action = new Action();
                    action.setType("AccountSecurityFragment");
                    startFragment(action, getResources().getString(R.string.person_account_security));
                } else if (item_name[position].equals(getResources().getString(R.string.person_name_authentication))) {
                    Action action = new Action();
                    action.setType("CertificationListFragment");
                    startFragment(action, getResources().getString(R.string.certification_title));
                } else if(item_name[position].equals(getResources().getString(R.string.personal_info_third_party_account_information))){
                    startActivity(new Intent(getActivity(), ThirdPartyInformationActivity.class));
                }
            }
        });


        return rootView;
    }

    @Override
    protected String getRefreshType() {
        return "PersonalInfoFragment";
    }

    /**
     * Does nothing for a null Uri. On KitKat and later the Uri is turned into a file path first,
     * and if no path is found the crop is silently skipped.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (uri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String path = AfterMarketActivity.getPath(getActivity(), uri);
                if (path == null) {
                    return;
                }
                Uri uriFile = Uri.fromFile(new File(path));
                intent.setDataAndType(uriFile, IMAGE_UNSPECIFIED);
            } else {
                intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
            }

            // Asks for a square 1:1 crop scaled to 200x200. With return-data the bitmap comes back
            // in the result's "data" extra, which the CROP_REQUEST_CODE branch reads.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CROP_REQUEST_CODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A branch that ends with return skips the CHANGE_PWD check below; a branch that breaks,
        // or any other request code, falls through to it.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                // A null intent (for example the album was cancelled) returns at once without
                // starting a crop.
                if (intent != null) {
                    startCrop(intent.getData());
                    break;
                }
                return;
            case CAMERA_REQUEST_CODE:
                // The photo is found again from the external storage root plus mTakePhotoPath. It
                // is cropped only when the camera reports RESULT_OK.
                File picture = new File(Environment.getExternalStorageDirectory(), mTakePhotoPath);
                if (resultCode == Activity.RESULT_OK) {
                    startCrop(Uri.fromFile(picture));
                }
                break;
            case CROP_REQUEST_CODE:
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        try {
                            // A missing bitmap returns early. A present one is saved as a JPEG at
                            // quality 80 under a new file name before uploading.
                            Bitmap photo = extras.getParcelable("data");
                            if (photo != null) {
                                // 保存文件
                                String picName = AfterMarketActivity.getPhotoFileName();
                                File fImage = new File(Environment.getExternalStorageDirectory(),
                                        picName);
                                fImage.createNewFile();
                                FileOutputStream iStream = new FileOutputStream(fImage);
                                photo.compress(Bitmap.CompressFormat.JPEG, 80, iStream);
                                iStream.close();
                                final File file = new File(Environment.getExternalStorageDirectory(),
                                        picName);
                                // The saved file is reopened by the same name; both the File and
                                // this stream go to the upload request.
                                final FileInputStream input = new FileInputStream(file);
                                mHeadUploadTask = new AsyncWeakTask<Object, Integer, Object>() {

                                    // isCancelled becomes true when the progress dialog is
                                    // dismissed. The dialog is cancelable, so this happens when
                                    // the user backs out. The flag only stops the result and error
                                    // handlers from touching the UI.
                                    ProgressDialog pDialog = null;
                                    boolean isCancelled = false;

                                    @Override
                                    protected void onPreExecute(Object[] objs) {
                                        super.onPreExecute(objs);
                                        pDialog = ProgressDialog
                                                .show(getActivity(), getActivity()
                                                        .getString(R.string.personal_info_dialog_head_upload_title), getActivity()
                                                        .getString(R.string.personal_info_dialog_head_upload_content), true, true);
                                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                isCancelled = true;
                                            }
                                        });
                                    }

                                    @Override
                                    protected Object doInBackgroundImpl(Object... params) throws Exception {
                                        // Uploads in two steps. First the file is posted, and the
                                        // response's data object gives absolutePath, which is
                                        // stored as the user's avatar, and relativePath. Then
                                        // relativePath is sent as "avatar" to the modify request,
                                        // whose response becomes the task result.
                                        String url = "https://www.shop.example/user/upload?preFixType=memberAvatar";
                                        FileItem fileItem = new FileItem(file);
                                        Map<String, FileItem> fileParams = new HashMap<String, FileItem>();
                                        fileParams.put("file", fileItem);
                                        // 头像上传
                                        String response = BaseNetController.requestIcon(url, null, null,
                                                fileParams, input);
                                        JSONObject jsonObject = new JSONObject(response);
                                        BaseNetController.USER_LOGIN.setAvatar(jsonObject.getJSONObject("data").getString("absolutePath"));
                                        String relativePath = jsonObject.getJSONObject("data").getString("relativePath");

                                        Map<String, String> parameters = new HashMap<String, String>();
                                        parameters.put("avatar", relativePath);
                                        return BaseNetController.request("https://www.shop.example/user/modify/avatar", "POST",
                                                null, parameters);
                                    }

                                    @Override
                                    protected void onPostExecute(Object[] objs, Object result) {
                                        // The dismiss listener is cleared before dismissing, so
                                        // the task's own dismissal is not taken for a user cancel.
                                        if (!isCancelled) {
                                            pDialog.setOnDismissListener(null);
                                            pDialog.dismiss();
                                            if (result != null) {
                                                String response = String.valueOf(result);
                                                try {
                                                    // Parsing acts as a check: a response that is not
                                                    // JSON throws and skips the avatar redraw, the
                                                    // refresh and the success toast.
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    if (BaseNetController.USER_LOGIN != null
                                                            && !TextUtils.isEmpty(BaseNetController.USER_LOGIN.
                                                            getAvatar())) {
                                                        ImageLoader.getInstance()
                                                                .displayImage(BaseNetController.USER_LOGIN.getAvatar(),
                                                                        mIvHead, mDisplayPersonalIconOptions);
                                                    }
                                                    // Sends a "Personal" refresh so other screens can
                                                    // pick up the new avatar.
                                                    sendRefresh("Personal");
                                                    ToastManager.showLong(getActivity(), R.string.personal_info_dialog_head_upload_success);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onException(Object[] objs, Exception e) {
                                        LogManager.logE(PersonalInfoFragment.class, "upload head failed",
                                                e);
                                        if (!isCancelled) {
                                            pDialog.setOnDismissListener(null);
                                            pDialog.dismiss();
                                            // For a CodeException with code "0" or "3" the
                                            // server's detail message is shown. Any other code or
                                            // exception gets the generic failure text.
                                            if (e instanceof CodeException) {
                                                CodeException cExcp = (CodeException) e;
                                                String code = cExcp.getCode();
                                                if ("0".equals(code) || "3".equals(code)) {
                                                    ToastManager.showLong(getActivity(),
                                                            cExcp.getDetailMessage());
                                                } else {
                                                    ToastManager.showLong(getActivity(),
                                                            R.string.personal_info_dialog_head_upload_failed);
                                                }
                                            } else {
                                                ToastManager.showLong(getActivity(),
                                                        R.string.personal_info_dialog_head_upload_failed);
                                            }
                                        }
                                    }
                                };
                                mHeadUploadTask.execute("");
                            } else {
                                return;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastManager.showLong(getActivity(),
                                    R.string.personal_info_dialog_head_upload_failed);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastManager.showLong(getActivity(),
                                    R.string.personal_info_dialog_head_upload_failed);
                        }
                    }
                    break;
                }
                return;
        }
        // Logs out: finishes the host activity, clears the saved account and password, logs out of
        // LoginSampleHelper, and nulls the shared user and order-count state. It then sends a
        // "Personal" refresh so other screens see the logged-out state.
        if (resultCode == CHANGE_PWD) {
            getActivity().finish();
            SPManager.removePwdAndAccount(getActivity());
            //取消授权
            LoginSampleHelper.getInstance().loginOut_Sample();
            BaseNetController.USER_LOGIN = null;
            //清空用户订单信息(角标数字)
            BaseNetController.ORDER_NUM = null;
            sendRefresh("Personal");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an upload still running when the view is torn down.
        if (mHeadUploadTask != null) {
            mHeadUploadTask.cancel(true);
            mHeadUploadTask = null;
        }
        // Unregistering stops later broadcasts from finishing an activity this view no longer
        // belongs to.
        if(mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }

    }

}
