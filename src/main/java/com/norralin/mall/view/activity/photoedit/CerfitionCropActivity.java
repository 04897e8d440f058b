/*
 * Lets the user crop an image, given as the launching intent's data Uri, to a fixed-height band of
 * a square preview, and returns the result as a file path. initView drives the loading:
 * getFilePath and isRotateImage read the EXIF orientation, getBitmapSize stores the source
 * dimensions in width and height, and getBitmap uses them to pick sampleSize and decode a bitmap
 * scaled to the screen width, all before any views are built. The rotate button turns mBitmap a
 * quarter turn. Saving captures the screen pixels inside the frame, compresses them through
 * ImageUtils and returns the path under the "PATH" extra with RESULT_OK.
 */
package com.norralin.mall.view.activity.photoedit;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.util.ImageUtils;
import com.norralin.mall.view.activity.BaseActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CerfitionCropActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Power-of-two decode factor set by getBitmap; it stays on the instance, and initBitmap reuses
	 * it to shrink the image when rotation runs out of memory.
	 */
	private int sampleSize = 1;
	private ContentResolver mContentResolver;
	private MyImageView mImageView;
	private Uri fileUri;
	/**
	 * Source image dimensions from the bounds-only decode; they stay 0 if that decode fails, which
	 * leaves sampleSize at 1.
	 */
	private int width;
	private int height ;
	private static final int DEFAULT_WIDTH = 720;
	private static final int DEFAULT_HEIGHT = 1280;
	private Bitmap mBitmap;
	/**
	 * Fraction of the square preview's height left visible as the crop window; the rest is split
	 * evenly between the shaded bands at the top and bottom.
	 */
	private float scale = 0.6308f;
	private RelativeLayout mCrViewLayout;
	private RelativeLayout rl_pic_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cerfition_clip);
		fileUri = getIntent().getData();
		mContentResolver = getContentResolver();
		initView();

	}

	private void initView() {
		rl_pic_bg = (RelativeLayout) findViewById(R.id.rl_pic_bg);
		mCrViewLayout = new RelativeLayout(this);
		// The container is square, screenWidth on each side, matching the size handed to
		// MyImageView.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BaseNetController.screenWidth, BaseNetController.screenWidth);
		FrameLayout.LayoutParams paramm = new FrameLayout.LayoutParams(-1, -1);
		if(mBitmap == null) {
			String path = getFilePath(fileUri);
			// The orientation is read from the file before decoding; only a 90-degree tag triggers
			// the clockwise turn applied after scaling.
			boolean rotate = path != null && isRotateImage(path);
			// getBitmapSize must run first, because getBitmap picks sampleSize from the width and
			// height it stores.
			getBitmapSize();
			getBitmap();
			if (rotate && mBitmap != null) {
				Matrix m = new Matrix();
				m.setRotate(90.0f);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
			}
		}

		// Without a decoded bitmap the activity closes and no click listeners are set.
		if(mBitmap == null ) {
			finish();
		}else {
			mImageView = new MyImageView(this,BaseNetController.screenWidth, BaseNetController.screenWidth);
			mImageView.setImageBitmap(mBitmap);

			mCrViewLayout.addView(mImageView, paramm);
			// Height of each shaded band: with screenWidth 1080, 1080 * 0.3692 / 2 = 199.37,
			// truncated to 199, which leaves a 682-pixel crop window between the bands.
			int delY = (int) (BaseNetController.screenWidth * (1-scale)/2);
			ImageView viewUp = new ImageView(this);
			FrameLayout.LayoutParams paramt = new FrameLayout.LayoutParams(-1, delY);
			viewUp.setBackgroundColor(getResources().getColor(R.color.crop_touming));
			mCrViewLayout.addView(viewUp, paramt);

			ImageView viewDown = new ImageView(this);
			RelativeLayout.LayoutParams paraml = new RelativeLayout.LayoutParams(-1, delY);
			paraml.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			viewDown.setBackgroundColor(getResources().getColor(R.color.crop_touming));
			mCrViewLayout.addView(viewDown, paraml);
			
			ImageView viewCenter = new ImageView(this);
			RelativeLayout.LayoutParams paramc = new RelativeLayout.LayoutParams(-1, BaseNetController.screenWidth -  delY*2);
			paramc.addRule(RelativeLayout.CENTER_VERTICAL);
			viewCenter.setBackgroundResource(R.drawable.bg_bored_stroke);
			mCrViewLayout.addView(viewCenter, paramc);
	        viewCenter.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        rl_pic_bg.addView(mCrViewLayout, params);
			
			findViewById(R.id.back_rl).setOnClickListener(this);
			findViewById( R.id.delete_rl).setOnClickListener(this);

			findViewById(R.id.iv_rotate_btn).setOnClickListener(this);
		}
	}
	
	
	/**
	 * 获取URI文件的路径
	 * @param mUri
	 * @return String
	 */
	private String getFilePath(Uri mUri) {
		String path = null;
		try {
			// A "file" Uri carries the path directly, and any other scheme is resolved through the
			// content resolver; a failed lookup yields null, which makes initView skip the EXIF
			// check.
			if(mUri.getScheme().equals("file")){
				path = mUri.getPath();
			}else{
				//contentUri
				path = getFilePathByUri(mUri);
			}
		    
		} catch (FileNotFoundException e) {

		}

		return path;
	}
	
	/**
	 * Reads the data column of the first row as the file path, or returns null when there is none.
	 */
	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		Cursor cursor = mContentResolver.query(mUri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		String imgPath = null;
		try {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// Both a first row and the presence of the data column are required, so a provider
			// without that column gives null rather than an error.
			if (cursor.moveToFirst() && index >= 0) {
				imgPath = cursor.getString(index); // 图片文件路径
			}
		} finally {
			cursor.close();
		}
	

		return imgPath;
	}
	
	/**
	 * 检查图片是否需要旋转
	 * @param imagePath
	 * @return
	 */
	private boolean isRotateImage(String imagePath){

		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(imagePath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				// Only a 90-degree tag counts; 180 and 270 tags report false, as do a missing tag
				// and an unreadable file.
				case ExifInterface.ORIENTATION_ROTATE_90:
					return true;
				default:
					return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	
	}
	
	/**
	 * 
	 * 获取图片尺寸
	 */
	private void getBitmapSize(){

		InputStream is = null;
		try {
			is = getInputStream(fileUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			
			int resultWith = options.outWidth;
			int resultHeight  = options.outHeight;
			width = resultWith;
			height = resultHeight;
			
			
		} catch (IOException e){
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	
	}
	
	
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream inputStream = null;
		try {
			if(mUri.getScheme().equals("file")){
				// A missing file makes this return null instead of throwing.
				inputStream = new FileInputStream(mUri.getPath());
			}else{
				inputStream = mContentResolver.openInputStream(mUri);
			}
			
		} catch (FileNotFoundException e) {
		
		}

		return inputStream;
	}
	
	/**
	 * 获取Bitmap
	 */
	private void getBitmap() {
		InputStream is = null;
		try {
			
			
			is = getInputStream(fileUri);
			
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		
		//保存图片的尺寸不超过1440x2560
		while( width / sampleSize > 1440||height / sampleSize > 2560){
			sampleSize *= 2;
		} 

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			mBitmap = BitmapFactory.decodeStream(is, null, options);
			if (mBitmap == null) {
				return;
			}
				
			//放大roi倍
			int bmpWidth = mBitmap.getWidth();
			int bmpHeight = mBitmap.getHeight();

			float wantWidth = BaseNetController.screenWidth;

			float roi = 1;
			// Scales so the shorter side equals the screen width. Continuing the example with
			// screenWidth 1080, roi = 1080 / 750 = 1.44, which turns the 1000x750 decode into a
			// 1440x1080 bitmap.
			if(bmpWidth > bmpHeight) {
				roi = wantWidth / (bmpHeight);
			}else {
				roi = wantWidth / (bmpWidth);
			}

			Matrix matrix = new Matrix();
			matrix.postScale(roi, roi);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
	}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The delete_rl control saves the crop, while back_rl closes without setting a
				// result.
				case R.id.iv_rotate_btn:
					onRotateClicked(true);
					break;
				case R.id.back_rl:
					finish();
					break;
				case R.id.delete_rl:
					onSaveClicked();
					break;
				default:
					break;
			}

		}
	
	/**
	 * 旋转图片
	 */
	private void onRotateClicked(boolean isRotate){
		if (!isFinishing()) {
			if(isRotate){
				initBitmap();
			}
			mImageView.setImageBitmap(mBitmap);

		}
	}
	
	private void initBitmap(){
			Matrix m = new Matrix();
			// Turns counter-clockwise, the opposite direction to the EXIF correction in initView,
			// and replaces mBitmap with the turned copy.
			m.setRotate(-90.0f);
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			try {
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, m, true);
			} catch (OutOfMemoryError e) {
				// On an out-of-memory error the rotation is retried with each side divided by
				// sampleSize. With sampleSize 4, a 1440x1080 bitmap comes back as 270x360; with
				// sampleSize 1 the retry has the same size.
				m.postScale(1.0f / sampleSize, 1.0f /sampleSize);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, m, true);
			}
			
	
	}
	
	
	private void onSaveClicked(){
		// The crop is taken from what is drawn in the window, not from mBitmap, so any rotation
		// shown on screen is included.
		Bitmap croppedImage = shot();
		String imgPath = ImageUtils.getCompressPicPath(croppedImage);

		Intent intent = new Intent();
		intent.putExtra("PATH", imgPath);

		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 截取屏幕上裁剪框内的区域
	 */
	private Bitmap shot() {
        // Copies the whole window into the drawing cache, from which the frame region is then cut
        // out.
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();  
		 Bitmap b1 = view.getDrawingCache();  
		 Rect frame = new Rect();
		  getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		  // The top of the visible display frame is taken as the status bar height and added to
		  // the layout offsets below to place the crop in window coordinates.
		  int statusBarHeight = frame.top;
		Log.i("TAG", ""+statusBarHeight);
	      int width = getWindowManager().getDefaultDisplay().getWidth();
	      int height = getWindowManager().getDefaultDisplay().getHeight();
	      // The rectangle starts 2 pixels in from the left edge and from the top edge of the crop
	      // window, and it is 4 pixels narrower and shorter. On a 1080-pixel-wide display it is
	      // 1076 pixels wide and (int)(1080 * 0.6308) - 4 = 677 tall. Its vertical start adds the
	      // top offsets of rl_pic_bg and mCrViewLayout to the 199-pixel band height.
	      Bitmap b = Bitmap.createBitmap(b1, 2, rl_pic_bg.getTop()+mCrViewLayout.getTop()+(int) (width*(1-scale)*1/2f) + statusBarHeight + 2, 
	    		  width - 4, (int) (width*scale) - 4);
	      view.destroyDrawingCache();  
		return b;
    }

}
