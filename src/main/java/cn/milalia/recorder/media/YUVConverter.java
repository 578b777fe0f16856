/*
 * Converts RGBA pixels to YUV 4:2:0 using absolute puts into the output buffer. Luma is computed
 * for every pixel, and chroma is taken from the top-left pixel of each 2×2 block. The public
 * overloads only choose the row stride and whether U and V are interleaved.
 */
package cn.milalia.recorder.media;

import java.nio.ByteBuffer;

/**
 * RGBA到YUV420的转换（BT.601）。toI420 输出I420（平面），toNV12 输出NV12（半平面）。
 * A negative height flips the frame vertically; rowStride is the byte distance of two input rows
 * (width * 4 when rows are not padded). The output is left at position 0, limited to the frame.
 */
public class YUVConverter {

	public static void toI420(ByteBuffer rgba, ByteBuffer yuv, int width, int height) {
		convert(rgba, yuv, width, height, width * 4, false);
	}

	public static void toI420(ByteBuffer rgba, ByteBuffer yuv, int width, int height, int rowStride) {
		convert(rgba, yuv, width, height, rowStride, false);
	}

	public static void toNV12(ByteBuffer rgba, ByteBuffer yuv, int width, int height) {
		convert(rgba, yuv, width, height, width * 4, true);
	}

	public static void toNV12(ByteBuffer rgba, ByteBuffer yuv, int width, int height, int rowStride) {
		convert(rgba, yuv, width, height, rowStride, true);
	}

	private static void convert(ByteBuffer rgba, ByteBuffer yuv, int width, int height, int rowStride,
			boolean interleaved) {
		boolean flip = height < 0;
		int h = Math.abs(height);
		int ySize = width * h;
		int cw = width / 2;
		int uBase = ySize;
		// The V plane starts after the U plane in I420; NV12 never uses this offset.
		int vBase = ySize + cw * (h / 2);
		yuv.clear();
		for (int row = 0; row < h; row++) {
			// A flipped frame reads its input rows bottom to top.
			int src = (flip ? h - 1 - row : row) * rowStride;
			for (int col = 0; col < width; col++) {
				int p = src + col * 4;
				int r = rgba.get(p) & 0xFF;
				int g = rgba.get(p + 1) & 0xFF;
				int b = rgba.get(p + 2) & 0xFF;
				// Example: white (255,255,255) gives (220×255+128)>>8 = 219, plus 16 = 235.
				yuv.put(row * width + col, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
				// Chroma comes from the pixel at an even row and column, without averaging the
				// block.
				if ((row & 1) == 0 && (col & 1) == 0) {
					byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					// Example: width 4, row 2, col 2 gives chroma index 1×2+1 = 3.
					int c = (row / 2) * cw + col / 2;
					if (interleaved) {
						yuv.put(uBase + c * 2, u);
						yuv.put(uBase + c * 2 + 1, v);
					} else {
						yuv.put(uBase + c, u);
						yuv.put(vBase + c, v);
					}
				}
			}
		}
		// Absolute puts leave the position at 0; the limit marks 1.5 times the luma size.
		yuv.limit(ySize * 3 / 2);
	}

}
