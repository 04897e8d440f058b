/*
 * Collects a real name, an ID number and cropped front and back ID photos, then submits them
 * either as a new certification or as an image update for an existing record passed in the intent.
 * Photos come from the camera or the gallery, go through CerfitionCropActivity, and land in
 * frontPath or backPath according to photoType. Saving chains background tasks: the front photo
 * uploads first, its success starts the back upload, and that success starts the info submit,
 * which sends a broadcast and closes the screen. One ProgressDialog, pDialog, spans the whole
 * chain, and dismissing it marks the running task cancelled so its result is ignored.
 */
package com.norralin.mall.view.activity.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.fragment.PersonalInfoFragment;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.CertificationModel;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.photoedit.CerfitionCropActivity;
import com.norralin.mall.view.customview.FileUtil;
import com.norralin.mall.view.customview.nereo.imagechoose.PictureUtil;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.FileItem;
import com.wowpower.tools.util.LogManager;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证类
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {
    // 姓名
    private EditText et_true_name;
    // 证件号码
    private EditText et_certifition_num;
    // 证件正面图片布局
    private RelativeLayout rl_front_cerfity;
    // 证件正面
    private ImageView iv_front;
    // 删除正面证件照
    private ImageView iv_delete_front;
    // 点击选择照片
    private LinearLayout ll_edit_front;

    // 证件反面图片布局
    private RelativeLayout rl_back_cerfity;
    // 证件反面
    private ImageView iv_back;
    // 删除反面证件照
    private ImageView iv_delete_back;
    // 点击选择照片
    private LinearLayout ll_edit_back;

    // 示例模板布局
    private LinearLayout ll_demo_bg;
    // 可编辑时显示的布局
    private LinearLayout ll_edit_bg;
    // 不可编辑时显示的布局
    private LinearLayout ll_no_edit_bg;
    // 显示隐藏示例模板的按钮
    private TextView tv_demo_btn;
    // 保存
    private TextView tv_save;
    // 返回
    private ImageView iv_back_btn;

    // 选择并裁剪后的正面图片 地址
    private String frontPath;
    // 选择并裁剪后的背面图片 地址
    private String backPath;
    // 上传返回的正面图片 地址
    private String imageFrontPath;
    // 上传返回的背面图片 地址
    private String imageBackPath;
    // 当前选择的照片：1 正面，2 反面
    private int photoType;

    // 需要编辑的实名认证信息
    private CertificationModel model;
    /**
     * Created in saveInfo and shared by every upload task in the chain; each task watches its
     * dismissal to decide whether to act on its result.
     */
    private ProgressDialog pDialog;

    /**
     * Target file handed to the camera intent; the request-2 branch of onActivityResult reads it
     * back instead of the returned intent, so it must be set before the capture starts.
     */
    private File cameraFile;

    // 弹出框
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        // A non-null model switches the screen to editing an existing certification: initData
        // locks the text fields, and saveInfo then demands both photos.
        model = (CertificationModel) getIntent().getSerializableExtra("CERTIFICATION_INFO");
        initView();
        initEvent();
        if (model != null) {
            initData();
        }
    }

    /**
     * Name and ID number are filled from the model and made non-clickable and non-focusable, so
     * only the photos can change.
     */
    private void initData() {
        et_true_name.setText(model.getName());
        et_true_name.setClickable(false);
        et_true_name.setFocusable(false);
        et_certifition_num.setText(model.getIdNumber());
        et_certifition_num.setClickable(false);
        et_certifition_num.setFocusable(false);

        //不可修改的情况，不展示编辑框
        if (!"1".equals(model.getUpdateStatus())) {
            // Any updateStatus other than "1", null included, hides the photo editing area and the
            // save button, leaving a read-only view.
            ll_edit_bg.setVisibility(View.GONE);
            ll_no_edit_bg.setVisibility(View.VISIBLE);

            tv_save.setVisibility(View.GONE);
        }
    }


    /**
     * The camera and album ids handled in onClick are not registered here; the activity is passed
     * to showPicDialog instead.
     */
    private void initEvent() {
        iv_delete_front.setOnClickListener(this);
        ll_edit_front.setOnClickListener(this);
        iv_delete_back.setOnClickListener(this);
        ll_edit_back.setOnClickListener(this);
        tv_demo_btn.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_back_btn.setOnClickListener(this);
    }


    private void initView() {
        et_true_name = (EditText) findViewById(R.id.et_true_name);
        et_certifition_num = (EditText) findViewById(R.id.et_certifition_num);

        rl_front_cerfity = (RelativeLayout) findViewById(R.id.rl_front_cerfity);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_delete_front = (ImageView) findViewById(R.id.iv_delete_front);
        ll_edit_front = (LinearLayout) findViewById(R.id.ll_edit_front);

        rl_back_cerfity = (RelativeLayout) findViewById(R.id.rl_back_cerfity);
        // The back-side photo view uses id iv_back_cer, because iv_back is the id of the back
        // button looked up below.
        iv_back = (ImageView) findViewById(R.id.iv_back_cer);
        iv_delete_back = (ImageView) findViewById(R.id.iv_delete_back);
        ll_edit_back = (LinearLayout) findViewById(R.id.ll_edit_back);

        ll_demo_bg = (LinearLayout) findViewById(R.id.ll_demo_bg);
        tv_demo_btn = (TextView) findViewById(R.id.tv_demo_btn);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_back_btn = (ImageView) findViewById(R.id.iv_back);
        ll_edit_bg = (LinearLayout) findViewById(R.id.ll_edit_bg);
        ll_no_edit_bg = (LinearLayout) findViewById(R.id.ll_no_edit_bg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Here iv_back is the back button's id, not the back-side photo view.
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                saveInfo();
                break;
            case R.id.iv_delete_front:
                // Deleting a photo hides its preview, shows the picker area again and clears the
                // local path, so saveInfo treats that side as unselected.
                rl_front_cerfity.setVisibility(View.INVISIBLE);
                ll_edit_front.setVisibility(View.VISIBLE);
                frontPath = null;
                iv_front.setImageDrawable(getResources().getDrawable(R.drawable.certifition_bg));
                break;
            case R.id.ll_edit_front:
                // photoType records which side the next cropped image belongs to, and
                // onActivityResult reads it when request 9006 returns; the picture dialog is built
                // once and reused for both sides.
                photoType = 1;
                if (dialog == null) {
                    dialog = DialogUtils.getInstance(this).showPicDialog(this, this);
                } else {
                    dialog.show();
                }
                break;
            case R.id.iv_delete_back:
                rl_back_cerfity.setVisibility(View.INVISIBLE);
                ll_edit_back.setVisibility(View.VISIBLE);
                backPath = null;
                iv_back.setImageDrawable(getResources().getDrawable(R.drawable.certifition_bg));
                break;
            case R.id.ll_edit_back:
                photoType = 2;
                if (dialog == null) {
                    dialog = DialogUtils.getInstance(this).showPicDialog(this, this);
                } else {
                    dialog.show();
                }
                break;
            case R.id.tv_demo_btn:
                // Toggles the sample layout and switches the button text to the matching string
                // resource.
                if (ll_demo_bg.getVisibility() == View.GONE) {
                    ll_demo_bg.setVisibility(View.VISIBLE);
                    tv_demo_btn.setText(R.string.certification_pick_demo);
                } else {
                    ll_demo_bg.setVisibility(View.GONE);
                    tv_demo_btn.setText(R.string.certification_show_demo);
                }
                break;

            // Each choice launches its picker and then dismisses the shared dialog.
            case R.id.tv_taking_pictures:
                selectPicFromCamera();
                dialog.dismiss();
                break;
            case R.id.tv_pick_album:
                selectPicFromLocal();
                dialog.dismiss();
                break;
        }
    }

    private void saveInfo() {
        // The dialog is shown before validation, so each rejecting branch below must dismiss it;
        // on the upload paths it stays up until a task finishes.
        pDialog = ProgressDialog.show(this,
                getResources().getString(R.string.nsp_wait_title),
                getResources().getString(R.string.certification_info18),
                true, true);
        // 编辑已有的实名认证信息时，必须选择两张照片
        if (model != null) {
            // Editing requires both new photos, because the update request only carries the record
            // id and the two image paths.
            if (frontPath == null || backPath == null) {
                ToastManager.showShort(CertificationActivity.this, R.string.certification_info19);
                pDialog.dismiss();
            } else {
                uploadPhoto();
            }
        } else {
            // For a new certification, name and number are required, and photos must come as a
            // pair: none skips uploading, both upload first, and exactly one is rejected.
            if (TextUtils.isEmpty(et_true_name.getText())) {
                ToastManager.showShort(CertificationActivity.this, R.string.certification_info20);
                pDialog.dismiss();
            } else if (TextUtils.isEmpty(et_certifition_num.getText())) {
                ToastManager.showShort(CertificationActivity.this, R.string.certification_info21);
                pDialog.dismiss();
            } else if (frontPath == null && backPath == null) {
                uploadInfo();//如果没有选择图片，直接提交信息，不上传图片
            } else if (frontPath != null && backPath != null) {
                uploadPhoto();//上传图片，如果全部上传成功，就提交实名认证信息
            } else {
                ToastManager.showShort(CertificationActivity.this, R.string.certification_info19);
                pDialog.dismiss();
            }
        }
    }

    // 上传照片
    private void uploadPhoto() {
        // Starts with the front image; the task itself chains the back upload and then uploadInfo.
        new uploadPhotos(true).execute();
    }

    // 上传实名认证信息
    private void uploadInfo() {
        // Also reached from uploadPhotos once the back image succeeds, with both server paths set
        // by then.
        new uploadInfos().execute();
    }

    /**
     * 从相机获取图片
     */
    private void selectPicFromCamera() {
        // Without mounted external storage no capture file can be created, so the camera is not
        // launched.
        if (!FileUtil.isSDCardMounted()) {
            String message = "SD卡不存在";
            ToastManager.showShort(this, message);
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "NorralinMall/CompressPic");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A millisecond timestamp in the name gives each capture its own file in the folder.
        cameraFile = new File(folder, "norralin" + System.currentTimeMillis() + ".jpg");
        // Request code 2 routes the result to the camera branch of onActivityResult.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 2);
    }

    /**
     * 从图库获取图片
     */
    private void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 routes the chosen image URI to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker branches forward the image to the crop screen with request code 9006; only
        // the crop result updates the views and paths.
        switch (requestCode) {
            case 1:
                // Without data there is no URI to crop, so this branch does nothing.
                if (data != null) {

                    Intent intent = new Intent(this, CerfitionCropActivity.class);
                    intent.setData(data.getData());

                    startActivityForResult(intent,
                            9006);
                }
                break;
            case 2:
                // The file's existence is taken as the capture having happened; the image is
                // shrunk with getSmallBitmap and saved back over the same file before cropping.
                if (cameraFile != null && cameraFile.exists()) {
                    Bitmap bitmap = PictureUtil.getSmallBitmap(this, cameraFile.getAbsolutePath());
                    PictureUtil.save(cameraFile.getAbsolutePath(), bitmap);

                    Intent intent = new Intent(this, CerfitionCropActivity.class);
                    intent.setData(Uri.fromFile(new File(cameraFile.getAbsolutePath())));

                    startActivityForResult(intent,
                            9006);
                }
                break;
            case 9006:
                if (data != null) {
                    // The crop screen returns the saved file path in the PATH extra; photoType 1
                    // or 2 picks the side, and any other value drops the result.
                    String path = data.getStringExtra("PATH");
                    if (path != null) {
                        if (photoType == 1) {
                            rl_front_cerfity.setVisibility(View.VISIBLE);
                            ll_edit_front.setVisibility(View.GONE);
                            frontPath = path;
                            iv_front.setImageURI(Uri.fromFile(new File(path)));
                        } else if (photoType == 2) {
                            rl_back_cerfity.setVisibility(View.VISIBLE);
                            ll_edit_back.setVisibility(View.GONE);
                            backPath = path;
                            iv_back.setImageURI(Uri.fromFile(new File(path)));
                        }
                    }
                }
                break;
        }
    }


    // 提交图片
    public class uploadPhotos extends AsyncWeakTask<Object, Object, Object> {
        /**
         * Set by the dismiss listener when pDialog is closed; the callbacks then do nothing,
         * though the request itself still runs to its end.
         */
        boolean isCancelled = false;
        /**
         * True selects frontPath and the first step of the chain, false selects backPath and the
         * second step.
         */
        boolean isFront = false;

        public uploadPhotos(boolean isFront) {
            this.isFront = isFront;
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
            // Each new task replaces the listener, so a dismissal cancels only the task currently
            // running in the chain.
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCancelled = true;
                }
            });
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            File file;
            if (isFront) {
                file = new File(frontPath);
            } else
                file = new File(backPath);

            // The file is passed both as a FileItem under the field name file and as an open
            // stream to requestIcon.
            FileInputStream input = new FileInputStream(file);
            FileItem fileItem = new FileItem(file);
            Map<String, FileItem> fileParams = new HashMap<>();
            fileParams.put("file", fileItem);
            return BaseNetController.requestIcon("https://mall.example/user/upload?preFixType=memberIDcard", null,
                    null, fileParams, input);
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            if (!isCancelled) {
                // The listener is removed before any dismiss below, so a normal dismissal is not
                // taken as a cancellation.
                pDialog.setOnDismissListener(null);
                if (result != null) {
                    String rsp = String.valueOf(result);
                    try {
                        JSONObject json = new JSONObject(rsp);
                        String responseCode = json.getString("resCode");
                        // On resCode "1" the server's relative path is stored; the front result
                        // starts a second task for the back, and the back result starts
                        // uploadInfo, keeping pDialog open throughout. Example: front ok then back
                        // ok leaves imageFrontPath and imageBackPath set and sends one info
                        // request.
                        if (responseCode.equals("1")) {
                            String path = json.getJSONObject("data").getString("relativePath");
                            if (isFront) {
                                imageFrontPath = path;
                                new uploadPhotos(false).execute();
                            } else {
                                imageBackPath = path;
                                uploadInfo();
                            }
                            // Returning skips the failure handling below; a null result, any other
                            // code, a missing field or a parse error falls through to it.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pDialog.dismiss();
                ToastManager.showLong(CertificationActivity.this, R.string.certification_info22);
            }
        }

        @Override
        protected void onException(Object[] objs, Exception e) {

            LogManager.logE(PersonalInfoFragment.class, "upload head failed", e);

            if (!isCancelled) {
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();

                // Server codes "0" and "3" show the server's own detail message; other codes and
                // other exceptions show the generic failure text.
                if (e instanceof CodeException) {
                    CodeException codeException = (CodeException) e;
                    String code = codeException.getCode();
                    if ("0".equals(code) || "3".equals(code)) {
                        ToastManager.showLong(CertificationActivity.this, codeException.getDetailMessage());
                    } else {
                        ToastManager.showLong(CertificationActivity.this, R.string.certification_info22);
                    }
                } else {
                    ToastManager.showLong(CertificationActivity.this, R.string.certification_info22);
                }
            }
        }
    }

    // 提交实名认证信息
    public class uploadInfos extends AsyncWeakTask<Object, Object, Object> {
        /**
         * Same cancellation flag as in uploadPhotos, set when pDialog is dismissed while this task
         * is pending.
         */
        boolean isCancelled = false;

        public uploadInfos() {
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCancelled = true;
                }
            });
        }


        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            String result = null;
            String uri;
            Map<String, String> fileParams = new HashMap<>();

            if (model != null) {
                // 如果传递过来的参数不为空，就是编辑实名认证的资料
                uri = "https://mall.example/member/certification/updateCardImg";
                fileParams.put("id", model.getId());
            } else {
                fileParams.put("name", et_true_name.getText().toString());
                // The ID number is encrypted with DesEncryptPwd before sending, while the name
                // goes as typed.
                fileParams.put("idNumber", BaseNetController.DesEncryptPwd(et_certifition_num.getText().toString()));
                uri = "https://mall.example/member/certification/save";
            }

            // Image paths are attached only as a pair; a new certification without photos is sent
            // with name and number alone, while editing without both returns null and no request
            // is made.
            if (imageFrontPath != null && imageBackPath != null) {
                fileParams.put("cardImg1", imageFrontPath);
                fileParams.put("cardImg2", imageBackPath);
            } else if(model != null) {
                // 编辑状态下，必须有已上传的图片
                ToastManager.showShort(CertificationActivity.this, R.string.certification_info22);
                return result;
            }
            result = BaseNetController.request(
                    uri,
                    null,
                    null,
                    fileParams);
            return result;
        }

        @Override
        protected void onPostExecute(Object[] objs, Object result) {
            if (!isCancelled) {
                pDialog.setOnDismissListener(null);
                if (result != null) {
                    String rsp = String.valueOf(result);
                    try {

                        JSONObject json = new JSONObject(rsp);
                        String responseCode = json.getString("resCode");
                        // Success sends a broadcast with the action string
                        // CertificationListFragment, then closes the progress dialog and the
                        // screen.
                        if (responseCode.equals("1")) {
                            Intent intent = new Intent("CertificationListFragment");
                            sendBroadcast(intent);
                            pDialog.dismiss();
                            finish();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A null result, a code other than "1" or unparsable JSON all end here with the
                // generic failure toast.
                pDialog.dismiss();
                ToastManager.showLong(CertificationActivity.this, R.string.certification_info22);
            }
        }

        @Override
        protected void onException(Object[] objs, Exception e) {

            LogManager.logE(PersonalInfoFragment.class, "upload head failed", e);

            // Unlike uploadPhotos, only a CodeException with a non-empty detail message shows
            // anything; other failures just close the dialog.
            if (!isCancelled) {
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();

                if (e instanceof CodeException) {
                    CodeException codeException = (CodeException) e;
                    String resMsg = codeException.getDetailMessage();
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastManager.showLong(CertificationActivity.this, resMsg);
                    }
                }
            }
        }
    }
}
