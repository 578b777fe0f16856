/*
 * Shared UI helpers for screen-relative pixel scaling, a blurred full-screen background built from
 * a bitmap, and a styled progress dialog. scaleDip measures the screen through the window service,
 * caches the result, and reads the orientation that OrientationActivity keeps in a static field.
 * createBlurredBackground crops to the screen's aspect ratio, blurs, then darkens with the overlay
 * chosen by computeOverlayColor. Failures are logged as warnings and lead to fallbacks or null.
 */
package cn.milalia.core.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.layouts.SrecProgressDialog;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

public class GuiHelper {
	/**
	 * Cached screen size as {shorter side, longer side}; it stays null until measuring succeeds,
	 * so later calls retry while measurement keeps failing.
	 */
	private static int[] screenSize;

	private static int[] measureScreen() {
		WindowManager wm;
		try {
			wm = (WindowManager) MobSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			wm = null;
		}
		if (wm == null) {
			return null;
		}

		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return new int[] { outMetrics.widthPixels, outMetrics.heightPixels };
	}

	public static int scaleDip(int dip, boolean scale) {
		if (!scale) {
			return ResHelper.dipToPx(MobSDK.getContext(), dip);
		}

		if (screenSize == null) {
			screenSize = measureScreen();
			// Swap so that index 0 holds the shorter side, whatever the orientation was at the
			// first measure.
			if (screenSize != null && screenSize[0] > screenSize[1]) {
				int temp = screenSize[0];
				screenSize[0] = screenSize[1];
				screenSize[1] = temp;
			}
		}

		if (screenSize == null) {
			return ResHelper.dipToPx(MobSDK.getContext(), dip);
		}

		int maxWidth;
		int width;
		if (Configuration.ORIENTATION_LANDSCAPE == OrientationActivity.getOrientation2()) {
			maxWidth = 1920;
			width = screenSize[1];
		} else {
			maxWidth = 1080;
			width = screenSize[0];
		}

		// Scales against a 1080-wide portrait or 1920-wide landscape reference: portrait, width
		// 720, dip 10 gives 10*2.75*720/1080 + 0.5 = 18.8, truncated to 18.
		return (int) (dip * 2.75F * width / maxWidth + 0.5F);
	}

	public static int scaleDip(int dip) {
		return scaleDip(dip, true);
	}

	public static BitmapDrawable createBlurredBackground(Bitmap bmp) {
		// A bundled custom background, when present and decodable, replaces the passed bitmap.
		int resId = ResHelper.getBitmapRes(MobSDK.getContext(), "srec_community_custom_bg");
		if (resId > 0) {
			Bitmap customBg;
			try {
				customBg = BitmapFactory.decodeResource(MobSDK.getContext().getResources(), resId);
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				customBg = null;
			}
			if (customBg != null && !customBg.isRecycled()) {
				bmp = customBg;
			}
		}
		if (bmp == null || bmp.isRecycled()) {
			return null;
		}

		try {
			int[] bmpSize = new int[] { bmp.getWidth(), bmp.getHeight() };
			int[] screenSize = new int[] {
					MobSDK.getContext().getResources().getDisplayMetrics().widthPixels,
					MobSDK.getContext().getResources().getDisplayMetrics().heightPixels };
			// This is the height the bitmap would need at its current width to match the screen's
			// aspect. For example, 1000x1000 on a 1080x1920 screen gives 1777, which is too tall,
			// so the width is cut to 1080*1000/1920 = 562, trimming 219 px from each side.
			int newHeight = screenSize[1] * bmpSize[0] / screenSize[0];
			if (newHeight != bmpSize[1]) {
				int[] padding = new int[] { 0, 0, 0, 0 };
				if (newHeight < bmpSize[1]) {
					padding[1] = (bmpSize[1] - newHeight) / 2;
					padding[3] = padding[1];
				} else {
					int newWidth = screenSize[0] * bmpSize[1] / screenSize[1];
					padding[0] = (bmpSize[0] - newWidth) / 2;
					padding[2] = padding[0];
				}

				bmp = BitmapHelper.cropBitmap(bmp, padding[0], padding[1], padding[2], padding[3]);
			}

			if (BitmapHelper.isBlackBitmap(bmp)) {
				return null;
			}

			bmp = BitmapHelper.blur(bmp, 10, 4);
			Canvas c = new Canvas(bmp);
			c.drawColor(computeOverlayColor(bmp));
			return new BitmapDrawable(MobSDK.getContext().getResources(), bmp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		return null;
	}

	private static int computeOverlayColor(Bitmap bmp) {
		int[] pix = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pix, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

		// The loop adds 3 besides i++, so it samples every fourth pixel; the denominator is about
		// a quarter of the pixel count times 0xFFFFFF, so r/c is the mean packed RGB value.
		long c = pix.length * 4194303L;
		long r = 0;
		for (int i = 0; i < pix.length; i ++) {
			int rgb = pix[i] & 0x00FFFFFF;
			r += rgb;
			i += 3;
		}

		float scale = 1.0F - ((float) r) / c;
		if (scale > 0.5F) {
			return 0;
		}

		// A mean at or below half gives no overlay, and brighter images get a black overlay; for
		// example, a ratio of 0.8 gives scale 0.2 and alpha 76.
		int alpha = (int) ((0.5F - scale) * 255);
		return alpha << 24;
	}

	public static final Dialog createProgressDialog(Context context) {
		int resId = ResHelper.getStyleRes(context, "srec_common_dialog");
		if (resId > 0) {
			Dialog dialog = new Dialog(context, resId);
			dialog.setContentView(new SrecProgressDialog(context));
			return dialog;
		}
		return null;
	}

	public static final void setDialogMessage(Dialog dialog, String msg) {
		// Relies on a TextView with id 2 in the dialog's content; without one the call changes
		// nothing.
		TextView tv = (TextView) dialog.findViewById(2);
		if (tv != null) {
			tv.setText(msg);
		}
	}

}
