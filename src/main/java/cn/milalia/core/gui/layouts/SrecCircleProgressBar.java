/*
 * Circular progress ring drawn into an offscreen bitmap and then copied to the view's canvas. The
 * setters clamp their input, redraw only on change and are synchronized, and they use
 * postInvalidate so they can be called off the UI thread.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class SrecCircleProgressBar extends View {
	private int max;
	private int strokeWidth;
	private int progress;
	private Bitmap buffer;

	public SrecCircleProgressBar(Context context) {
		super(context);
	}

	public SrecCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SrecCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	synchronized public void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		if (max != this.max) {
			this.max = max;
			if (progress > this.max) {
				progress = this.max;
			}
			postInvalidate();
		}
	}

	/**
	 * Progress is clamped to [0, max], so set max first: with the default max of 0, every progress
	 * becomes 0.
	 */
	synchronized public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress != this.progress) {
			this.progress = progress;
			postInvalidate();
		}
	}

	synchronized public void setStrokeWidth(int strokeWidth) {
		if (strokeWidth <= 0) {
			strokeWidth = 0;
		}
		if (this.strokeWidth != strokeWidth) {
			this.strokeWidth = strokeWidth;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The buffer is recreated only on a size change, so repeated draws at the same size
		// allocate no bitmap.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}

		Canvas c = new Canvas(buffer);
		drawRing(w, h, c);

		Paint p = new Paint();
		canvas.drawBitmap(buffer, 0, 0, p);
	}

	private void drawRing(int w, int h, Canvas c) {
		Paint p = new Paint();

		// 先绘制一个白色的圆形
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		RectF r = new RectF(0, 0, w, h);
		c.drawArc(r, 0, 360F, true, p);

		// 从画布上擦出一个圆环
		Xfermode oldMode = p.getXfermode();
		// SRC_OUT with a transparent source clears the inset disc, leaving only a 1 px white
		// outline.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		p.setColor(0x00000000);
		r.set(1, 1, w - 1, h - 1);
		c.drawArc(r, 0, 360F, true, p);
		p.setXfermode(oldMode);

		// 进度
		int progressDegree = max > 0 ? progress * 360 / max : 0;
		p.setColor(0xFF047CFF);
		r.set(0, 0, w, h);
		c.drawArc(r, 270F, progressDegree, true, p);

		// 绘制中心圆，大小就是ringWidth的值
		p.setColor(Color.WHITE);
		// Covering the centre in white leaves a ring strokeWidth pixels thick, at least 1 and at
		// most half the smaller side.
		int ringWidth = strokeWidth == 0 ? 1 : strokeWidth;
		if (ringWidth > w / 2 || ringWidth > h / 2) {
			ringWidth = Math.min(w / 2, h / 2);
		}
		r.set(ringWidth, ringWidth, w - ringWidth, h - ringWidth);
		c.drawArc(r, 0, 360F, true, p);
	}

}
