/*
 * Shows one picture full screen from the "path" extra and lets the user leave or delete it. Delete
 * finishes with result code 99. The back icon finishes without setting a result, so the caller
 * receives the default cancelled result.
 */
package com.norralin.mall.view.activity.personal;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.view.activity.BaseActivity;

public class AfterMarketPicActivity extends BaseActivity {

    private DisplayImageOptions mDefaultNoRoundSmallAdvImageOptions = Utilities
            .createNoRoundedDisplayImageOptions(
                    R.drawable.default_icon, true, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aftermarket_pic);
        ImageView ivBack = (ImageView) findViewById(R.id.ivAftermarketPicBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SimpleDraweeView ivPic = (SimpleDraweeView) findViewById(R.id.ivAftermarketPic);
        // Fresco's SimpleDraweeView loads the picture from the "path" extra, parsed as a URI.
        ivPic.setImageURI(Uri.parse(this.getIntent().getStringExtra("path")));
        Button btnDelete = (Button) findViewById(R.id.btnAftermarketPicDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code is the caller's only sign that delete was pressed, since no data
                // intent is attached.
                AfterMarketPicActivity.this.setResult(99);
                AfterMarketPicActivity.this.finish();
            }
        });
    }

}
