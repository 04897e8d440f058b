/*
 * Generates a four-character image captcha. getBitmap picks random characters from 62 letters and
 * digits and stores them as the current code. It draws them with random colors, boldness and
 * height on a white 120x48 bitmap, then adds three random lines. getCode returns the text from the
 * latest getBitmap call, or null before the first one, so callers draw first and compare after.
 */
package com.norralin.mall.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 本地图片验证码: getBitmap 生成新的验证码并画成图片, getCode 返回最近一次生成的验证码
 */
public class ProduceCode {

	private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int FONT_SIZE = 30;
	private static final int LINE_COUNT = 3;

	/**
	 * One lazily created instance is shared, so every caller reads and replaces the same current
	 * code.
	 */
	private static ProduceCode instance;

	private Random random = new SecureRandom();
	private String code;

	public static ProduceCode getInstance() {
		if (instance == null) {
			instance = new ProduceCode();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = builder.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// 每个字符随机颜色和上下位置
		int charWidth = WIDTH / (CODE_LENGTH + 1);
		// The width is split into five 24-pixel slots, and characters start at half-slot offsets:
		// x 12, 36, 60 and 84.
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// The baseline runs from 30 to 47, since nextInt(18) adds 0 to 17 to the font size.
			canvas.drawText(code.substring(i, i + 1), charWidth * (i + 0.5f), FONT_SIZE + random.nextInt(HEIGHT - FONT_SIZE), paint);
		}
		// 干扰线
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Keeping each channel below 200 keeps colors darker than the white background.
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}
