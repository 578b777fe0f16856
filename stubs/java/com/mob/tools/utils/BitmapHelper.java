/*
 * Stand-in for the tool library's (com.mob) bitmap helper: colour mixing, crop, scale, rounded
 * corners, a box blur, size fitting and saving to the image cache.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapHelper {

	/** Lays an ARGB colour over an RGB background: the RGB is blended by the alpha, which is kept. */
	public static int mixAlpha(int argb, int rgb) {
		int a = argb >>> 24;
		int r = mix((argb >> 16) & 0xff, (rgb >> 16) & 0xff, a);
		int g = mix((argb >> 8) & 0xff, (rgb >> 8) & 0xff, a);
		int b = mix(argb & 0xff, rgb & 0xff, a);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static int mix(int fg, int bg, int alpha) {
		return (fg * alpha + bg * (255 - alpha)) / 255;
	}

	/** Cuts the given number of pixels from the left, top, right and bottom. */
	public static Bitmap cropBitmap(Bitmap bm, int left, int top, int right, int bottom) {
		return Bitmap.createBitmap(bm, left, top, bm.getWidth() - left - right, bm.getHeight() - top - bottom);
	}

	public static boolean isBlackBitmap(Bitmap bm) {
		if (bm == null) {
			return true;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			bm.getPixels(row, 0, w, 0, y, w, 1);
			for (int p : row) {
				if ((p & 0xffffff) != 0) {
					return false;
				}
			}
		}
		return true;
	}

	/** A mutable blurred copy: shrunk by scale, box-blurred with the radius, grown back. */
	public static Bitmap blur(Bitmap bm, int radius, int scale) {
		int w = Math.max(1, bm.getWidth() / scale);
		int h = Math.max(1, bm.getHeight() / scale);
		Bitmap small = Bitmap.createScaledBitmap(bm, w, h, true);
		int[] px = new int[w * h];
		small.getPixels(px, 0, w, 0, 0, w, h);
		int r = Math.max(1, radius / scale);
		px = boxPass(px, w, h, r, true);
		px = boxPass(px, w, h, r, false);
		small = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
		return Bitmap.createScaledBitmap(small, bm.getWidth(), bm.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
	}

	private static int[] boxPass(int[] src, int w, int h, int r, boolean horizontal) {
		int[] out = new int[src.length];
		int len = horizontal ? w : h;
		int lines = horizontal ? h : w;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = horizontal ? src[line * w + k] : src[k * w + line];
					sa += p >>> 24;
					sr += (p >> 16) & 0xff;
					sg += (p >> 8) & 0xff;
					sb += p & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				out[idx] = ((sa / n) << 24) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
			}
		}
		return out;
	}

	/** The largest size of the source's aspect that fits in the target. */
	public static int[] fixRect(int[] src, int[] target) {
		float scale = Math.min((float) target[0] / src[0], (float) target[1] / src[1]);
		return new int[] {(int) (src[0] * scale), (int) (src[1] * scale)};
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap scaleBitmapByHeight(Bitmap bm, int height) {
		int width = Math.max(1, bm.getWidth() * height / bm.getHeight());
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	public static Bitmap scaleBitmapByHeight(Context context, int resId, int height) {
		return scaleBitmapByHeight(BitmapFactory.decodeResource(context.getResources(), resId), height);
	}

	/** The bitmap scaled to width x height with the corner radii top-left, top-right, bottom-right, bottom-left. */
	public static Bitmap roundBitmap(Bitmap bm, int width, int height, float topLeft, float topRight,
			float bottomRight, float bottomLeft) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, width, height), new float[] {topLeft, topLeft, topRight, topRight,
				bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Rect(0, 0, width, height), paint);
		return out;
	}

	public static Bitmap roundBitmap(Bitmap bm, int width, int height, int topLeft, int topRight,
			int bottomRight, int bottomLeft) {
		return roundBitmap(bm, width, height, (float) topLeft, (float) topRight, (float) bottomRight, (float) bottomLeft);
	}

	/** Saves the bitmap as PNG in the image cache and returns its path. */
	public static String saveBitmap(Context context, Bitmap bm) throws Exception {
		File f = new File(ResHelper.getImageCachePath(context), System.currentTimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(f);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return f.getAbsolutePath();
	}
}
