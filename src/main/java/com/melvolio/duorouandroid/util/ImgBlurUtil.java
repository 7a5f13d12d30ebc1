/*
 * Shrinks a screen bitmap by SCALE and blurs it with two box-blur passes. The result is cached
 * under HOME_BG_BLUR_URL, passed to the application's blur listener, and sent to
 * PersonalCenterActivity as the "blurBG" extra. blurPass averages along rows or along columns
 * depending on its step arguments.
 */
package com.melvolio.duorouandroid.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.activity.PersonalCenterActivity;

/**
 * 模糊背景工具: blurs a capture of the current screen and opens the personal center over it.
 */
public class ImgBlurUtil {

	/** 缩小倍数，缩小后的图既更模糊，也小到能放进 Intent */
	private static final int SCALE = 8;
	/** 模糊半径（缩小后的像素） */
	private static final int RADIUS = 4;

	public static void blur(Activity activity, Bitmap bkg, int width, int height) {
		// A 1080×1920 screen becomes 135×240; Math.max keeps each side at least 1 for inputs
		// narrower than 8 pixels.
		Bitmap small = Bitmap.createScaledBitmap(bkg, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
		Bitmap blurBG = boxBlur(small);

		// 保存模糊图并通知等待模糊背景的界面
		DRApplication drApplication = (DRApplication) activity.getApplication();
		drApplication.imageLoadUtil.addBitmapToMemoryCache(Constants.HOME_BG_BLUR_URL, blurBG);
		if (drApplication.onBlurChangeListener != null) {
			drApplication.onBlurChangeListener.onBlurChangeListener(blurBG);
		}

		Intent intent = new Intent(activity, PersonalCenterActivity.class);
		intent.putExtra("blurBG", blurBG);
		activity.startActivity(intent);
	}

	/** 横向、纵向各做一次均值模糊 */
	private static Bitmap boxBlur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		// The first pass runs along rows (step 1, each row w further on) from pixels into temp;
		// the second runs along columns (step w, each column 1 further on) from temp back into
		// pixels.
		blurPass(pixels, temp, w, h, 1, w);
		blurPass(temp, pixels, h, w, w, 1);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** 沿一个方向求均值：每条线有 length 个像素，相邻像素相隔 step，相邻的线相隔 lineStep */
	private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				// The window is clipped at the edges, so count is 5 at i = 0 and 9 in the middle
				// with RADIUS 4.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
					int c = in[start + k * step];
					// >>> keeps alpha within 0–255 where a signed shift would carry the sign bit
					// into it.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					count++;
				}
				// Integer division rounds each channel down.
				out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
			}
		}
	}
}
