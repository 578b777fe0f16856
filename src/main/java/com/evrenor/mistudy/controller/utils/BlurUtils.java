/*
 * Blurs a bitmap with a separable box filter: a horizontal pass from pixels into temp, then a
 * vertical pass back. Each pass averages up to 17 neighbours per channel, alpha included.
 */
package com.evrenor.mistudy.controller.utils;

import android.graphics.Bitmap;

/**
 * <p>描述：图片模糊（两遍方框模糊）</p>
 */
public class BlurUtils {

    private static final int RADIUS = 8;

    public static Bitmap blurBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Rows: each line is width pixels long with step 1, and lines start width apart.
        blur(pixels, temp, width, height, 1, width);
        // Columns: each line is height pixels long with step width, and lines start one apart;
        // this pass writes back over the original array.
        blur(temp, pixels, height, width, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 沿一个方向做方框模糊：每行length个像素，步长step，行与行相隔lineStep
     */
    private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is cut off at the edges; for example, i = 0 averages pixels 0 to 8,
                // nine of them, so the borders are not darkened.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                // Integer division truncates each channel's average.
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
