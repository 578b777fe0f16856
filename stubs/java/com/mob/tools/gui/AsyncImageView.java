/*
 * Stand-in for the tool library's (com.mob) image view that loads its picture off the UI thread:
 * from a local path or over HTTP (kept in the image cache), showing a default image meanwhile,
 * with optional rounded corners.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.mob.tools.utils.Data;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageView extends ImageView {
	private int round;
	private float[] corners;
	private String url;
	private final Path clip = new Path();

	public AsyncImageView(Context context) {
		super(context);
	}

	public void setRound(int radius) {
		round = radius;
		invalidate();
	}

	/** Each corner its own radius: left top, right top, right bottom, left bottom. */
	public void setRound(int leftTop, int rightTop, int rightBottom, int leftBottom) {
		corners = new float[] {leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
		invalidate();
	}

	public void setScaleToCropCenter(boolean crop) {
		setScaleType(crop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
	}

	/** Shows defaultRes (when not 0) now and the picture at url once it is loaded. */
	public void execute(final String url, int defaultRes) {
		if (defaultRes != 0) {
			setImageResource(defaultRes);
		}
		loadLater(url);
	}

	/** Shows the default bitmap (when given) now and the picture at url once it is loaded. */
	public void execute(final String url, Bitmap defaultBitmap) {
		if (defaultBitmap != null) {
			setImageBitmap(defaultBitmap);
		}
		loadLater(url);
	}

	private void loadLater(final String url) {
		this.url = url;
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread("AsyncImageView") {
			@Override
			public void run() {
				final Bitmap bm = load(url);
				if (bm != null) {
					post(new Runnable() {
						public void run() {
							if (url.equals(AsyncImageView.this.url)) {
								setImageBitmap(bm);
							}
						}
					});
				}
			}
		}.start();
	}

	private Bitmap load(String url) {
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return BitmapFactory.decodeFile(url);
			}
			File cached = new File(ResHelper.getImageCachePath(getContext()), Data.CRC32(url.getBytes("utf-8")) + ".img");
			if (!cached.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(cached);
				byte[] buf = new byte[8192];
				for (int n = in.read(buf); n > 0; n = in.read(buf)) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				conn.disconnect();
			}
			return BitmapFactory.decodeFile(cached.getAbsolutePath());
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (round > 0 || corners != null) {
			clip.reset();
			RectF bounds = new RectF(0, 0, getWidth(), getHeight());
			if (corners != null) {
				clip.addRoundRect(bounds, corners, Path.Direction.CW);
			} else {
				clip.addRoundRect(bounds, round, round, Path.Direction.CW);
			}
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
