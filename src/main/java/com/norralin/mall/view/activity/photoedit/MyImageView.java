/*
 * Cropping view driven by an image matrix. setImageBitmap centers the bitmap, and onTouchEvent
 * snapshots the matrix into mSavedMatrix when a gesture starts. Each move rebuilds mMatrix from
 * that snapshot plus either the drag offset or the scale ratio since the start.
 */
package com.norralin.mall.view.activity.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪用的图片控件：图片居中显示在width x height的区域内，单指拖动、双指缩放
 */
public class MyImageView extends ImageView {

	private final int mWidth;
	private final int mHeight;
	private final Matrix mMatrix = new Matrix();
	private final Matrix mSavedMatrix = new Matrix();
	private float mStartX, mStartY, mStartDistance;
	private boolean mZoom = false;

	public MyImageView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// 图片中心对齐区域中心
		mMatrix.reset();
		if (bm != null) {
			// Example: a 600x400 area and an 800x600 bitmap give a translation of (-100, -100), so
			// the bitmap overhangs equally on each side.
			mMatrix.postTranslate((mWidth - bm.getWidth()) / 2f, (mHeight - bm.getHeight()) / 2f);
		}
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Every move applies its full offset from this snapshot rather than adding up
				// per-event deltas.
				mSavedMatrix.set(mMatrix);
				mStartX = event.getX();
				mStartY = event.getY();
				mZoom = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mStartDistance = distance(event);
				// A second finger closer than 10 pixels does not start zoom, which keeps the scale
				// ratio from dividing by a tiny start distance.
				if (mStartDistance > 10f) {
					mSavedMatrix.set(mMatrix);
					mZoom = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mMatrix.set(mSavedMatrix);
				if (mZoom && event.getPointerCount() >= 2) {
					// Example: a start distance of 100 and a current distance of 150 give scale
					// 1.5, centered on the midpoint of the first two pointers.
					float scale = distance(event) / mStartDistance;
					mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				} else if (!mZoom) {
					// While mZoom is set but only one finger remains, moves just restore the
					// snapshot, so the image stays put until the next ACTION_DOWN.
					mMatrix.postTranslate(event.getX() - mStartX, event.getY() - mStartY);
				}
				setImageMatrix(mMatrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后不再跟随剩下的手指，避免图片跳动
				mSavedMatrix.set(mMatrix);
				break;
			default:
				break;
		}
		// Returns true to receive every event of the gesture.
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
