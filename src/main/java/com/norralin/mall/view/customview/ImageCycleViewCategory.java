/*
 * Auto-rotating banner that inflates its own layout, shows one pager page per ad, and builds a row
 * of dot indicators, one per ad. setImageResources must run first, because mImageViews stays null
 * until then and the timer does nothing while it is null. The timer task and the page listener
 * share mCurrentIndex as a 1-based page number. The task advances it every 3 seconds, and
 * onPageSelected overwrites it with the page actually shown. Touching the pager stops the
 * rotation, and lifting the finger or the pager going idle restarts it.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norralin.mall.R;
import com.norralin.mall.model.ADInfo;
import com.norralin.mall.util.DensityUtil;

import java.util.ArrayList;

/*
* 滚动广告
* */
public class ImageCycleViewCategory extends LinearLayout {

    private Context mContext;

    private CycleViewPager mBannerPager = null;
    private ImageView mImageView = null;
    private ImageView[] mImageViews = null;
    private ViewGroup mGroup;
    /**
     * Static: the 1-based page of the banner that moved last. Each banner pages by its own
     * mCurrentIndex.
     */
    public static int mImageIndex = 1;
    private int mCurrentIndex = 1;
    private ImageCycleAdapter mAdvAdapter;

    /**
     * The handler is bound to the thread that builds the view. Every post and every removal of
     * mImageTimerTask goes through it, so a pending advance can be cancelled by reference.
     */
    private Handler mHandler = new Handler();
    private float mScale;

    public ImageCycleViewCategory(Context context) {
        this(context, null);
    }

    public ImageCycleViewCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mScale = mContext.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.view_banner_catogroy, this);

        mBannerPager = (CycleViewPager) findViewById(R.id.pager_banner_category);
        mBannerPager.setCanScroll(false);
        mBannerPager.setOnPageChangeListener(new GuidePageChangeListener());
        mBannerPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and cancel all remove the pending advance, and only ACTION_UP
                // schedules a new one. Returning false still lets the pager handle the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 开始图片滚动
                        startImageTimerTask();
                        break;
                    default:
                        // 停止图片滚动
                        stopImageTimerTask();
                        break;
                }
                return false;
            }
        });
        // 滚动图片右下指示器视图
        mGroup = (ViewGroup) findViewById(R.id.viewGroup_category);
    }

    /*
    * 设置广告数据和广告数据回调
    * */
    public void setImageResources(ArrayList<ADInfo> mAdList, ImageCycleView.ImageCycleViewListener mAdCycleViewListener,boolean isForwardSale) {
        // 清除所有子视图
        mGroup.removeAllViews();
        // New data always starts on page 1, whatever page the previous list had reached.
        mCurrentIndex = 1;
        mImageIndex = mCurrentIndex;

        // 图片广告数量
        final int mImageCount = mAdList.size();
        mImageViews = new ImageView[mImageCount];
        for (int i = 0; i < mImageCount; i++) {
            mImageView = new ImageView(mContext);
            int mImageDwidth = (int) (20 * mScale + 0.5f);
            // The padding is 5dp rounded to pixels: at density 2 that is (int) 10.5 = 10 px. The
            // margins set below are raw pixels, not dp.
            int padding = (int) (5 * mScale + 0.5f);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.height = DensityUtil.dip2px(mContext, 20);
            params.width = DensityUtil.dip2px(mContext, 20);
            params.setMargins(5, 0, 10, 0);
            mImageView.setLayoutParams(params);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setPadding(padding, padding, padding, padding);
            mImageViews[i] = mImageView;

            mGroup.addView(mImageViews[i]);
        }
        // The cast only works if the indicator group sits inside a RelativeLayout in
        // view_banner_catogroy.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGroup.getLayoutParams();
        if (isForwardSale){
            layoutParams.setMargins(0,0,0,0);
        }else {
            layoutParams.setMargins(0,0,0,0);
        }
        // A new adapter is created on each call, so its view cache starts empty for the new list.
        mAdvAdapter = new ImageCycleAdapter(mContext, mAdList, mAdCycleViewListener);
        mBannerPager.setAdapter(mAdvAdapter);

        // 开始图片滚动
        startImageTimerTask();
    }

    /*
    * 开始图片滚动
    * */
    public void startImageCycle() {
        startImageTimerTask();
    }


    public void pushImageCycle() {
        stopImageTimerTask();
    }


    /*
    * 启动图片滚动,延时3s后滚动
    * */
    private void startImageTimerTask() {
        // Removing first keeps at most one advance pending, so repeated calls only push the
        // deadline back to 3 seconds from now.
        stopImageTimerTask();
        // 下次执行图片滚动任务
        mHandler.postDelayed(mImageTimerTask, 3000);
    }


    /*
    * 停止图片滚动
    * */
    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }


    /*
   * 图片滚动任务
   * */
    private Runnable mImageTimerTask = new Runnable() {
        // The task does not repost itself. The next run is scheduled when the pager reports
        // SCROLL_STATE_IDLE after the page change this call starts.
        public void run() {
            if (mImageViews != null) {
                // 当图片播放到最后一张时重第一张开始播放
                if (++mCurrentIndex == mImageViews.length + 1) {
                    mCurrentIndex = 1;
                }
                mImageIndex = mCurrentIndex;
                mBannerPager.setCurrentItem(mCurrentIndex);
            }
        }
    };


    /*
    * 轮播图片状态监听
    * */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int pos) {
            // Each scroll that settles, whether a swipe or a timer advance, schedules the next
            // advance. This keeps the rotation looping.
            if (pos == ViewPager.SCROLL_STATE_IDLE) {
                // 开始图片滚动
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {

        }


        /*
        * 当pos位置改变图片切换的时候指示圈也改变
        * */
        @Override
        public void onPageSelected(int pos) {
            // Pages 0 and length + 1 are ignored. For 3 ads, selecting page 2 highlights dot index
            // 1 and resets dots 0 and 2 to the default point.
            if (pos != 0 && pos != mImageViews.length + 1) {
                // mImageIndex改变
                mCurrentIndex = pos;
                mImageIndex = pos;
                pos = pos - 1;
                //修改当前页面背景
                mImageViews[pos].setBackgroundResource(R.drawable.good_detail_select_point);
                for (int i = 0; i < mImageViews.length; i++) {
                    if (pos != i) {
                        mImageViews[i].setBackgroundResource(R.drawable.good_detail_default_point);
                    }
                }
            }
        }
    }


    /*
    * 填充ViewPager的数据适配器
    * */
    private class ImageCycleAdapter extends PagerAdapter {
        private ArrayList<ADInfo> mAdList = new ArrayList<ADInfo>();
        private Context mContext;
        private ImageCycleView.ImageCycleViewListener mImageCycleViewListener;
        /**
         * destroyItem parks removed views here, and instantiateItem takes the first parked view
         * before creating a new one.
         */
        private ArrayList<SimpleDraweeView> mImageViewCacheList;

        public ImageCycleAdapter(Context context, ArrayList<ADInfo> adList, ImageCycleView.ImageCycleViewListener mAdCycleViewListener) {
            this.mContext = context;
            this.mAdList = adList;
            mImageCycleViewListener = mAdCycleViewListener;
            mImageViewCacheList = new ArrayList<SimpleDraweeView>();
        }

        /*
        * 广告图片数量
        * */
        @Override
        public int getCount() {
            return mAdList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String imageUrl = null;
            SimpleDraweeView view = null;
            // With an empty list nothing is added to the container, and null is returned.
            if (mAdList.size() > 0) {
                imageUrl = mAdList.get(position).getUrl();
                if (mImageViewCacheList.isEmpty()) {
                    view = new SimpleDraweeView(mContext);
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    view = mImageViewCacheList.remove(0);
                }
                // 设置图片点击监听
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImageCycleViewListener.onImageClick(mAdList.get(position), position, v);
                    }
                });
                view.setTag(imageUrl);
                container.addView(view);
                // The adapter only tags the view with the URL. Putting the image into the view is
                // left to the listener's displayImage.
                mImageCycleViewListener.displayImage(imageUrl, view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast relies on instantiateItem having returned a SimpleDraweeView for this page.
            SimpleDraweeView view = (SimpleDraweeView) object;
            container.removeView(view);
            mImageViewCacheList.add(view);
        }
    }

    public interface ImageCycleViewListener {

        /*
        * 更新图片
        * */
        public void displayImage(String imageURL, SimpleDraweeView imageView);


        /*
        * 用户点击监听
        * */
        public void onImageClick(ADInfo info, int postion, View imageView);
    }
}
