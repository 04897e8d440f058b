/*
 * Community post editor with title, content, a picture grid and an optional linked product.
 * Pictures are added from the gallery or camera through onActivityResult into PostOrderPicAdapter,
 * which also holds the add tile. The linked product comes back from GenericActivity under request
 * code 3. The publish button sends the trimmed text, the product id and the adapter's picture
 * paths through PicUpLoadTask.
 */
package com.norralin.mall.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.FootmarkProduct;
import com.norralin.mall.task.PicUpLoadTask;
import com.norralin.mall.util.DialogUtils;
import com.norralin.mall.view.activity.BaseActivity;
import com.norralin.mall.view.activity.GenericActivity;
import com.norralin.mall.view.activity.personal.AfterMarketActivity;
import com.norralin.mall.view.adapterview.PostOrderPicAdapter;
import com.norralin.mall.view.customview.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社区发帖：标题、内容、最多6张图片和一件关联商品
 */
public class PostOrderActivity extends BaseActivity {

    /**
     * Holds the chosen picture paths and is the source of the list sent on publish.
     */
    private PostOrderPicAdapter mPicAdapter;
    /**
     * File name of the pending camera photo, saved across recreation because the camera result has
     * no path.
     */
    private String mTakePhotoPath;
    /**
     * Null until a product is picked; then its id is sent with the post.
     */
    private FootmarkProduct mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_order);
        // Restored in onCreate because the camera result can arrive after the activity was
        // recreated.
        if (savedInstanceState != null) {
            mTakePhotoPath = savedInstanceState.getString("takePhotoPath");
        }
        ((TextView) findViewById(R.id.tvGenericSecondTopToolbar)).setText("发帖");
        findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText edtTitle = (EditText) findViewById(R.id.et_post_title);
        final EditText edtContent = (EditText) findViewById(R.id.et_post_content);
        RecyclerView rvPic = (RecyclerView) findViewById(R.id.rv_post_pic);
        // Pictures are shown four per row.
        rvPic.setLayoutManager(new GridLayoutManager(this, 4));
        // Starts empty; insertData adds pictures as results arrive.
        mPicAdapter = new PostOrderPicAdapter(this, new ArrayList<String>(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击添加图片格
                if (position == mPicAdapter.getAddIconPos()) {
                    // Only the add tile reacts; taps on existing pictures do nothing.
                    mTakePhotoPath = AfterMarketActivity.getPhotoFileName();
                    DialogUtils.getInstance(PostOrderActivity.this).showAfterMarketPicDialog(PostOrderActivity.this,
                            mTakePhotoPath);
                }
            }
        });
        rvPic.setAdapter(mPicAdapter);

        // 关联商品：选中的商品由关联商品页面返回
        findViewById(R.id.tv_post_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action type names the page GenericActivity opens; its result comes back
                // under request code 3.
                Action action = new Action();
                action.setType("AssociationGoodsFragment");
                Intent intent = new Intent(PostOrderActivity.this, GenericActivity.class);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                startActivityForResult(intent, 3);
            }
        });

        TextView tvPost = (TextView) findViewById(R.id.tvGenericSecondTopToolbarRight);
        tvPost.setText("发布");
        tvPost.setVisibility(View.VISIBLE);
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("title", edtTitle.getText().toString().trim());
                params.put("content", edtContent.getText().toString().trim());
                // productId is sent only when a product was chosen.
                if (mProduct != null) {
                    params.put("productId", mProduct.productId);
                }
                // Sends whatever paths the adapter holds at the moment of the tap.
                new PicUpLoadTask(PostOrderActivity.this, "article", mPicAdapter.getData(), "imgs", params,
                        "https://www.shop.example/app/article/save", true).execute();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file name is saved here; the picture list lives in the adapter.
        outState.putString("takePhotoPath", mTakePhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery result: the content Uri is turned into a file path, and the result is ignored if
        // no path is found.
        if (requestCode == 1 && intent != null && intent.getData() != null) { // 相册
            String path = AfterMarketActivity.getPath(this, intent.getData());
            if (path == null) {
                return;
            }
            mPicAdapter.insertData(path);
        } else if (requestCode == 2 && resultCode == RESULT_OK) { // 拍照
            // The camera saved under external storage with the name made before the dialog opened,
            // so the full path is rebuilt here.
            mPicAdapter.insertData(new File(Environment.getExternalStorageDirectory(), mTakePhotoPath).getPath());
        } else if (requestCode == 3 && resultCode == RESULT_OK) { // 关联商品
            // A new pick replaces any earlier product, and the button text shows its title.
            mProduct = (FootmarkProduct) intent.getSerializableExtra("product");
            ((TextView) findViewById(R.id.tv_post_goods)).setText(mProduct.title);
        }
    }

}
