/*
 * Shows an "about" page with a QR code for a fixed address. createQRImage encodes the text into a
 * 250x250 bit matrix, turns it into black and white ARGB pixels and puts the resulting bitmap in
 * the ImageView. It must run after onCreateView has found that ImageView.
 */
package com.norralin.mall.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norralin.mall.R;

import java.util.Hashtable;

/**
 * <p>Class: PersonalSettingAboutFragment<p>
 * <p>Description: AboutUsFragment<p>
 * 
 */
public class PersonalSettingAboutFragment extends BaseFragment {

    /**二维码的宽度*/
    private static final int QR_WIDTH = 250;
    /**二维码的高度*/
    private static final int QR_HEIGHT = 250;
    /**二维码的显示控件*/
    private ImageView qrcodeImage;
    
    public PersonalSettingAboutFragment() {
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.personal_setting_about, null);
        rootView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Must be assigned before createQRImage runs, because that method writes the bitmap into
        // this view.
        qrcodeImage = (ImageView) rootView.findViewById(R.id.img_qr_code);
        
        //生产二维码
        createQRImage("http://www.shop.example/open/dailystatistics/qrcode?logType=BUYER&appType=BUYER");
        return rootView;
    }

    @Override
    protected String getRefreshType() {
        return null;
    }

    /**
     * <li>描述:生成二维码图片
     * @param url 二维码中包含的文本信息
     */
    public void createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // The encode hint sets the character set to UTF-8 for the encoded text.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维码矩阵信息
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst);
            
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            // Pixels are stored row by row at index y * QR_WIDTH + x; for example x=3, y=2 gives 2
            // * 250 + 3 = 503.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and all others opaque white, so the code
                    // stays readable on any background.
                    if (bitMatrix.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    }else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-by-row layout of the pixel array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // 显示到一个ImageView上面
            qrcodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, no bitmap is set and the page shows without a code.
            e.printStackTrace();
        }
    }
}
