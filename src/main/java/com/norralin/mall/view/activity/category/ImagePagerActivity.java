/*
 * Full-screen black image viewer. It reads the "images" URL array and the "image_index" start
 * position from the launching Intent. It builds a ViewPager whose inline adapter creates one
 * ImageView per page, loads it through the shared ImageLoader and removes it when the pager
 * discards the page. Tapping any image finishes the activity.
 */
package com.norralin.mall.view.activity.category;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.view.activity.BaseActivity;

/**
 * 图片浏览：左右滑动查看images中的图片，从image_index开始，点击图片关闭
 */
public class ImagePagerActivity extends BaseActivity {

    /**
     * Display options are shared by every page; default_image is the placeholder used while a
     * picture loads.
     */
    private DisplayImageOptions mOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_image, true, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final so the anonymous adapter can read it; it can be null when the extra is absent.
        final String[] images = getIntent().getStringArrayExtra("images");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null array gives an empty pager rather than a crash in the later array access.
                return images == null ? 0 : images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a fresh ImageView; destroyItem removes it again, so only the
                // pages the pager keeps stay in memory.
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on the picture closes the viewer.
                        finish();
                    }
                });
                // images[position] is safe here because the pager only asks for positions below
                // getCount().
                ImageLoader.getInstance().displayImage(images[position], imageView, mOptions);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter is attached so the index can be applied; it defaults to 0 when the
        // extra is missing.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }

}
