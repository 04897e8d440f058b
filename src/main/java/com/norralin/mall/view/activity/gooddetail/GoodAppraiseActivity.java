/*
 * Screen for writing a product review. BaseLoadActivity runs the loader from onCreateLoader and
 * passes its CommentUser to onCreateResult, which builds the form: product picture and name, grade
 * radio group, text box and a picture grid. Pictures come back through onActivityResult from the
 * gallery, the camera or the delete preview; they are kept in mPicPaths, and updatePics redraws
 * the grid from that list. Submit sends item id, grade, text and pictures through PicUpLoadTask.
 * Subclasses change the loader, title, submit URL and initComment to reuse the flow for adding to
 * or editing a review.
 */
package com.norralin.mall.view.activity.gooddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.loader.GoodAppiaiseLoader;
import com.norralin.mall.model.CommentUser;
import com.norralin.mall.task.PicUpLoadTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.norralin.mall.view.activity.personal.AfterMarketPicActivity;
import com.norralin.mall.view.adapterview.AfterMarketPicDataHolder;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.GenericAdapter;
import com.wowpower.tools.view.customview.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评价订单商品(flat为订单项id)：选择好评/中评/差评，填写评价内容，最多上传5张图片
 */
public class GoodAppraiseActivity extends BaseLoadActivity<CommentUser> {

    /**
     * Grid limit: once this many pictures are chosen, the add tile is no longer shown.
     */
    private static final int MAX_PIC = 5;
    /**
     * Request code for the picture preview; 1 and 2 are the gallery and camera codes handled in
     * onActivityResult.
     */
    private static final int REQUEST_PIC_DELETE = 3;

    /**
     * Protected so subclasses that replace onCreateLoader can set it the same way; it is also the
     * itemId sent on submit.
     */
    protected String mItemId;
    /**
     * File name for the camera photo, created before the picker dialog opens and kept across
     * recreation, because the camera result carries no path.
     */
    private String mTakePhotoPath;
    /**
     * Absolute file paths in grid order; grid position i shows element i, which the click handler
     * relies on.
     */
    private ArrayList<String> mPicPaths = new ArrayList<String>();
    /**
     * Index of the picture opened for preview, used when the preview reports a delete.
     */
    private int mDeleteIndex;
    private GenericAdapter mPicAdapter;

    @Override
    protected BaseTaskLoader<CommentUser> onCreateLoader() {
        // The "flat" extra is read here because this is the first hook the base class calls.
        mItemId = getIntent().getStringExtra("flat");
        return new GoodAppiaiseLoader(this, mItemId);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<CommentUser> loader, CommentUser data) {
        // Built without a parent; the base activity places the returned view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_appraise, null);
        ((TextView) view.findViewById(R.id.tvGenericSecondTopToolbar)).setText(getTitleRes());
        view.findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.getInstance().displayImage(data.getProductImagePathAbs(),
                (ImageView) view.findViewById(R.id.iv_appraise_good),
                Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true, true));
        ((TextView) view.findViewById(R.id.tv_appraise_good_name)).setText(data.getFullName());
        final RadioGroup rgGrade = (RadioGroup) view.findViewById(R.id.rg_appraise_grade);
        final EditText edtContent = (EditText) view.findViewById(R.id.et_appraise_content);

        GridView gvPic = (GridView) view.findViewById(R.id.gv_appraise_pic);
        mPicAdapter = new GenericAdapter(this);
        gvPic.setAdapter(mPicAdapter);
        // Draws the current list once; after recreation the list may already hold restored paths.
        updatePics();
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile sits just after the last picture, so a position equal to the list
                // size means add; e.g. with 2 pictures, position 2 is the add tile.
                if (position == mPicPaths.size()) {
                    // The name is made before the dialog opens so the camera result can find the
                    // file later.
                    mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
                    DialogUtils.getInstance(GoodAppraiseActivity.this).showAfterMarketPicDialog(GoodAppraiseActivity.this,
                            mTakePhotoPath);
                } else {
                    mDeleteIndex = position;
                    Intent intent = new Intent(GoodAppraiseActivity.this, AfterMarketPicActivity.class);
                    intent.putExtra("path", "file://" + mPicPaths.get(position));
                    startActivityForResult(intent, REQUEST_PIC_DELETE);
                }
            }
        });
        initComment(view, data);

        view.findViewById(R.id.btn_appraise_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming is rejected with a toast and nothing is sent.
                if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
                    ToastManager.showShort(GoodAppraiseActivity.this, R.string.appraise_content_empty);
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("itemId", mItemId);
                // 评分：1好评，2中评，0差评
                int checkedId = rgGrade.getCheckedRadioButtonId();
                // No selection, or any button other than middle or bad, sends "1", so the default
                // is a good review.
                params.put("grade", checkedId == R.id.rb_appraise_middle ? "2" : checkedId == R.id.rb_appraise_bad ? "0" : "1");
                params.put("comment", edtContent.getText().toString().trim());
                // Passes the picture paths, the form fields and getSubmitUrl() to PicUpLoadTask,
                // so subclasses change the target only by overriding that method.
                new PicUpLoadTask(GoodAppraiseActivity.this, "comment", mPicPaths, "imgs", params, getSubmitUrl(), true)
                        .execute();
            }
        });
        return view;
    }

    /**
     * 按已有评价设置页面，首次评价时没有
     */
    protected void initComment(View view, CommentUser data) {
    }

    /**
     * Hook for the toolbar title string resource.
     */
    protected int getTitleRes() {
        return R.string.personal_my_btn_wait_evaluate;
    }

    /**
     * Hook for the endpoint the review is posted to.
     */
    protected String getSubmitUrl() {
        return "http://www.store.example/user/comment/save";
    }

    /**
     * Rebuilds every tile from mPicPaths; with 3 pictures the grid gets 3 picture tiles plus one
     * empty-path add tile, and with 5 it gets 5 and no add tile.
     */
    private void updatePics() {
        int width = getResources().getDimensionPixelSize(R.dimen.personal_evaluate_width);
        List<DataHolder> holders = new ArrayList<DataHolder>();
        for (String path : mPicPaths) {
            holders.add(new AfterMarketPicDataHolder("file://" + path, null, width));
        }
        // 空地址显示为添加图片
        if (mPicPaths.size() < MAX_PIC) {
            holders.add(new AfterMarketPicDataHolder("", null, width));
        }
        mPicAdapter.setDataHolders(holders);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both the pending camera file name and the chosen pictures survive process death or
        // rotation.
        outState.putString("takePhotoPath", mTakePhotoPath);
        outState.putStringArrayList("picPaths", mPicPaths);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTakePhotoPath = savedInstanceState.getString("takePhotoPath");
        ArrayList<String> paths = savedInstanceState.getStringArrayList("picPaths");
        if (paths != null) {
            // A missing list leaves the current one in place.
            mPicPaths = paths;
        }
        // The adapter exists only after the result view has been built, so the grid is refreshed
        // only if it is already there.
        if (mPicAdapter != null) {
            updatePics();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery result: the returned content Uri is turned into a file path, and the result is
        // ignored if no path can be found.
        if (requestCode == 1 && intent != null && intent.getData() != null) { // 相册
            String path = AfterMarketActivity.getPath(this, intent.getData());
            if (path == null) {
                return;
            }
            mPicPaths.add(path);
        } else if (requestCode == 2 && resultCode == RESULT_OK) { // 拍照
            // The camera wrote to the file named earlier under external storage, so the full path
            // is rebuilt from that name.
            mPicPaths.add(new File(Environment.getExternalStorageDirectory(), mTakePhotoPath).getPath());
        } else if (requestCode == REQUEST_PIC_DELETE && resultCode == 99) {
            // Result code 99 from the preview screen means delete; mDeleteIndex was set when that
            // preview was opened.
            mPicPaths.remove(mDeleteIndex);
        } else {
            // Any other result changes nothing, so the grid refresh below is skipped.
            return;
        }
        if (mPicAdapter != null) {
            updatePics();
        }
    }

}
