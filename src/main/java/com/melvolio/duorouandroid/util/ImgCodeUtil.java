/*
 * Keeps one shared instance. createBitmap picks CODE_LENGTH random characters, stores them as
 * code, and draws them in random colours and heights on a 200×80 bitmap, crossed by LINE_NUMBER
 * random lines. getCode returns null until createBitmap has run, and each new bitmap replaces the
 * code.
 */
package com.melvolio.duorouandroid.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码: draws a random four-character code; getCode returns the last one drawn.
 */
public class ImgCodeUtil {

	/**
	 * Leaves out look-alikes such as 0, 1, O, I, o, i and l.
	 */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 200;
	private static final int HEIGHT = 80;
	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 4;

	private static ImgCodeUtil imgCodeUtil;

	private Random random = new Random();
	private String code;

	public static ImgCodeUtil getInstance() {
		if (imgCodeUtil == null) {
			imgCodeUtil = new ImgCodeUtil();
		}
		return imgCodeUtil;
	}

	/** 生成新的验证码图片 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			// The characters sit at x 15, 60, 105 and 150 (15 + i * 180 / 4), with the baseline
			// between 52 and 67 because HEIGHT / 5 gives offsets 0 to 15.
			canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * (WIDTH - 20) / CODE_LENGTH,
					HEIGHT * 0.65f + random.nextInt(HEIGHT / 5), paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels stay below 160, so text and lines are darker than the 238 grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
