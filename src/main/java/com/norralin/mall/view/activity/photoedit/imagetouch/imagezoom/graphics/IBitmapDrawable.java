/*
 * Declares one accessor for objects that can supply an Android Bitmap.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

    /**
     * 获得Bitmap
     * 
     * @return 返回BitMap
     */
    Bitmap getBitmap();

}
