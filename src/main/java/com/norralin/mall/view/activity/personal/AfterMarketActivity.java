/*
 * Lets the user apply for after-sales service on one order item. AfterMarketStartLoader gets
 * orderItemId, type and orderStatus from the intent and loads an AfterDetailModel, from which
 * onCreateResult fills the form and wires the type and reason dialogs, the picture grid and the
 * submit button. Picture paths live in mPicPaths. onActivityResult adds to it from gallery or
 * camera results and removes from it when the preview screen returns 99, and updatePics redraws
 * the grid after each change. Submit gathers type, reason, amount and remark and hands them, with
 * the pictures, to PicUpLoadTask.
 */
package com.norralin.mall.view.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.AfterMarketStartLoader;
import com.norralin.mall.model.AfterDetailModel;
import com.norralin.mall.model.AfterMarketType;
import com.norralin.mall.model.Reason;
import com.norralin.mall.task.PicUpLoadTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.adapterview.AfterMarketPicDataHolder;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 申请售后：选择售后类型、原因，填写退款金额和说明，最多上传3张图片。
 * type为"0"时申请，"1"时修改已有申请
 */
public class AfterMarketActivity extends BaseLoadActivity<AfterDetailModel> {

    /**
     * Once this many pictures are chosen, updatePics stops adding the add cell, so no more can be
     * picked.
     */
    private static final int MAX_PIC = 3;
    /**
     * Kept apart from 1 and 2, which onActivityResult reads as gallery and camera results.
     */
    private static final int REQUEST_PIC_DELETE = 3;

    private String mOrderItemId;
    /**
     * Set when the add cell is tapped and read back for a requestCode 2 result, so it must be set
     * before that result arrives.
     */
    private String mTakePhotoPath;
    private ArrayList<String> mPicPaths = new ArrayList<String>();
    /**
     * Position of the picture opened in the preview; removed from mPicPaths when the preview
     * returns 99.
     */
    private int mDeleteIndex;
    private GenericAdapter mPicAdapter;

    @Override
    protected BaseTaskLoader<AfterDetailModel> onCreateLoader() {
        // Stored for submit, which sends it as orderItemId.
        mOrderItemId = getIntent().getStringExtra("orderItemId");
        return new AfterMarketStartLoader(this, mOrderItemId, getIntent().getStringExtra("type"),
                getIntent().getStringExtra("orderStatus"));
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<AfterDetailModel> loader, final AfterDetailModel data) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_aftermarket, null);
        ((TextView) view.findViewById(R.id.tvGenericSecondTopToolbar)).setText(R.string.personal_my_order_aftermarket);
        view.findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 不能申请售后时(如已申报清关)提示原因
        if (data.getResCode() <= 0 && !TextUtils.isEmpty(data.getResMsg())) {
            ToastManager.showLong(this, data.getResMsg());
        }
        final TextView tvType = (TextView) view.findViewById(R.id.tv_aftermarket_type);
        final TextView tvReason = (TextView) view.findViewById(R.id.tv_aftermarket_reason);
        final EditText edtRefund = (EditText) view.findViewById(R.id.et_aftermarket_refund);
        final EditText edtRemark = (EditText) view.findViewById(R.id.et_aftermarket_remark);
        // Falls back to the intent's "price" when the server gives no maxRefund; it is only used
        // as a hint, and this code does not check the typed amount against it.
        String maxRefund = data.getMaxRefund() != null ? data.getMaxRefund() : getIntent().getStringExtra("price");
        edtRefund.setHint("最多可退¥" + maxRefund);
        ((TextView) view.findViewById(R.id.tv_aftermarket_freight)).setText(data.getFreightDes());
        // 修改申请时按原申请选中售后类型、填入退款金额
        if (data.getServiceApply() != null) {
            // When a type's key equals the existing claimType, every type's selectedName is set to
            // that type's text, the marking getSelectedType relies on. If no key matches, no type
            // counts as selected.
            for (AfterMarketType type : data.getAfterTypeList()) {
                if (type.getKey().equals(data.getServiceApply().getClaimType())) {
                    for (AfterMarketType other : data.getAfterTypeList()) {
                        other.setSelectedName(type.getText());
                    }
                    tvType.setText(type.getText());
                }
            }
            // String.valueOf turns the stored refund into text for editing.
            edtRefund.setText(String.valueOf(data.getServiceApply().getAmountRefund()));
        }
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets both text views and the full type list.
                DialogUtils.getInstance(AfterMarketActivity.this).showAfterMarketTypeDialog(AfterMarketActivity.this,
                        tvType, tvReason, data.getAfterTypeList());
            }
        });
        tvReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reasons belong to a type, so with no type selected the type field's hint is
                // shown as a toast instead of opening the reason dialog.
                AfterMarketType type = getSelectedType(data);
                if (type == null) {
                    ToastManager.showShort(AfterMarketActivity.this, tvType.getHint().toString());
                } else {
                    DialogUtils.getInstance(AfterMarketActivity.this).showAfterMarketReasonDialog(AfterMarketActivity.this,
                            tvReason, type.getReasonList());
                }
            }
        });

        GridView gvPic = (GridView) view.findViewById(R.id.gv_aftermarket_pic);
        mPicAdapter = new GenericAdapter(this);
        gvPic.setAdapter(mPicAdapter);
        updatePics();
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid holds mPicPaths.size() picture cells followed by the add cell while
                // under MAX_PIC, so position == size is the add cell. With 3 pictures, no cell has
                // that position.
                if (position == mPicPaths.size()) {
                    // 最后一格为添加图片
                    mTakePhotoPath = getPhotoFileName();
                    DialogUtils.getInstance(AfterMarketActivity.this).showAfterMarketPicDialog(AfterMarketActivity.this,
                            mTakePhotoPath);
                } else {
                    mDeleteIndex = position;
                    Intent intent = new Intent(AfterMarketActivity.this, AfterMarketPicActivity.class);
                    intent.putExtra("path", "file://" + mPicPaths.get(position));
                    startActivityForResult(intent, REQUEST_PIC_DELETE);
                }
            }
        });

        view.findViewById(R.id.btn_aftermarket_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the reason tap: a type must be selected before anything is sent.
                AfterMarketType type = getSelectedType(data);
                if (type == null) {
                    ToastManager.showShort(AfterMarketActivity.this, tvType.getHint().toString());
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("orderItemId", mOrderItemId);
                params.put("claimType", type.getKey());
                // A reason counts as chosen when its text equals its own selectedName, the same
                // marking used for types. With no match, "reason" is left out of params; with
                // several matches, the last one wins.
                for (Reason reason : type.getReasonList()) {
                    if (reason.getReason().equals(reason.getSelectedName())) {
                        params.put("reason", reason.getReason());
                    }
                }
                // Amount and remark are sent trimmed as typed; an empty amount is not rejected
                // here.
                params.put("amountRefund", edtRefund.getText().toString().trim());
                params.put("remark", edtRemark.getText().toString().trim());
                // Picture paths go under the field name "imgs", together with the form params and
                // the save address.
                new PicUpLoadTask(AfterMarketActivity.this, "serviceApply", mPicPaths, "imgs", params,
                        "http://shop.example/user/serviceapply/save", true).execute();
            }
        });
        return view;
    }

    /**
     * 售后类型对话框选中后，每个类型的selectedName都是选中类型的名称
     */
    private AfterMarketType getSelectedType(AfterDetailModel data) {
        // Returns the first type whose text equals its own selectedName, or null when the list is
        // null or nothing has been marked.
        if (data.getAfterTypeList() != null) {
            for (AfterMarketType type : data.getAfterTypeList()) {
                if (type.getText() != null && type.getText().equals(type.getSelectedName())) {
                    return type;
                }
            }
        }
        return null;
    }

    private void updatePics() {
        // Each cell's size comes from this dimension resource.
        int width = getResources().getDimensionPixelSize(R.dimen.personal_evaluate_width);
        List<DataHolder> holders = new ArrayList<DataHolder>();
        for (String path : mPicPaths) {
            holders.add(new AfterMarketPicDataHolder("file://" + path, null, width));
        }
        // 空地址显示为添加图片
        if (mPicPaths.size() < MAX_PIC) {
            holders.add(new AfterMarketPicDataHolder("", null, width));
        }
        // Replaces all holders on each call, so the grid order always follows mPicPaths.
        mPicAdapter.setDataHolders(holders);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The gallery branch checks the intent, not resultCode, so a cancel with no data changes
        // nothing. A path that cannot be resolved also returns early.
        if (requestCode == 1 && intent != null && intent.getData() != null) { // 相册
            String path = getPath(this, intent.getData());
            if (path == null) {
                return;
            }
            mPicPaths.add(path);
        } else if (requestCode == 2 && resultCode == RESULT_OK) { // 拍照
            // The camera file is expected under the external storage root with the name in
            // mTakePhotoPath.
            mPicPaths.add(new File(Environment.getExternalStorageDirectory(), mTakePhotoPath).getPath());
        } else if (requestCode == REQUEST_PIC_DELETE && resultCode == 99) {
            // Result code 99 from the preview removes the picture at mDeleteIndex.
            mPicPaths.remove(mDeleteIndex);
        } else {
            // Other results return early without redrawing the grid.
            return;
        }
        updatePics();
    }

    /**
     * 拍照等保存图片用的文件名
     */
    public static String getPhotoFileName() {
        // The pattern gives names like IMG_yyyyMMdd_HHmmss.jpg, so two calls within the same
        // second produce the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /**
     * 取得相册返回的图片uri对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        // file URIs carry the path directly; no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        // On KitKat and later, a document URI is redirected to the MediaStore images table and
        // queried by _ID. Only the part after the first colon is kept; with no colon, indexOf
        // gives -1, so the whole id is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // 文档uri的id形如"image:123"
            String id = DocumentsContract.getDocumentId(uri);
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            selectionArgs = new String[] { id.substring(id.indexOf(':') + 1) };
        }
        String path = null;
        // Other content URIs are queried as given for the DATA column. The result is null when the
        // cursor is null or has no rows.
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
                selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed on every non-null path so the cursor is not leaked.
            cursor.close();
        }
        return path;
    }

    /**
     * 图片上传返回的数据
     */
    public static class UploadPic {
        private String relativePath;

        public String getRelativePath() {
            return relativePath;
        }
    }

}
