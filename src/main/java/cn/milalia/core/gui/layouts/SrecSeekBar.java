/*
 * Horizontal seek bar drawn as a rounded track, a progress fill and a round thumb as tall as the
 * view. Touch maps the x position linearly to progress and reports each change, plus the start and
 * end of a drag, to one listener. Programmatic changes are reported with fromUser false and touch
 * changes with true.
 */
package cn.milalia.core.gui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SrecSeekBar extends View implements SrecSeekable {
	private int max;
	private int progress;
	/**
	 * This is used as the track's thickness in pixels, not as a progress value; onDraw keeps it
	 * between 1 and the view height.
	 */
	private int secondaryProgress;
	private int progressColor;
	private int trackColor;
	private int thumbColor;
	private boolean tracking;
	private OnSrecSeekBarChangeListener listener;

	public SrecSeekBar(Context context) {
		super(context);
	}

	public SrecSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SrecSeekBar(Context context, AttributeSet attrs, int defStyle) {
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

	synchronized public int getMax() {
		return max;
	}

	/**
	 * Progress is clamped to [0, max]; set max first, since it defaults to 0.
	 */
	synchronized public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress != this.progress) {
			setProgressInternal(progress, false);
			postInvalidate();
		}
	}

	private void setProgressInternal(int progress, boolean fromUser) {
		this.progress = progress;
		if (listener != null) {
			listener.onProgressChanged(this, this.progress, fromUser);
		}
	}

	synchronized public void setSecondaryProgress(int progress) {
		this.secondaryProgress = progress;
		postInvalidate();
	}

	synchronized public void setProgressColor(int color) {
		this.progressColor = color;
		postInvalidate();
	}

	/**
	 * This sets the track colour instead of the view background.
	 */
	@Override
	synchronized public void setBackgroundColor(int color) {
		this.trackColor = color;
		postInvalidate();
	}

	synchronized public void setThumbColor(int color) {
		this.thumbColor = color;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		clampSecondaryProgress(h);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(trackColor);
		float top = (h - secondaryProgress) / 2F;
		RectF r = new RectF(0, top, w, top + secondaryProgress);
		float hs = secondaryProgress / 2F;
		canvas.drawRoundRect(r, hs, hs, p);

		if (max > 0) {
			p.setColor(progressColor);
			// The fill and the thumb are drawn only when max is positive, which also avoids
			// dividing by zero.
			float pw = w * (float) progress / max;
			r = new RectF(0, top, pw, top + secondaryProgress);
			canvas.drawRoundRect(r, hs, hs, p);

			p.setColor(thumbColor);
			float radius = (float) h / 2;
			// The thumb centre runs from radius to w - radius, so the thumb stays inside the view;
			// w 400, h 40 and progress 50 of 100 give 20 + 360*0.5 = 200.
			float cx = radius + (w - h) * (float) progress / max;
			r = new RectF(cx - radius, 0, cx + radius, h);
			canvas.drawArc(r, 0, 360F, true, p);
		}
	}

	private void clampSecondaryProgress(int h) {
		if (secondaryProgress <= 0) {
			secondaryProgress = 1;
		}
		if (secondaryProgress > h) {
			secondaryProgress = h;
		}
	}

	public void setOnSrecSeekBarChangeListener(OnSrecSeekBarChangeListener l) {
		this.listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				// A down event jumps straight to the touched spot: width 400, max 100 and x 100
				// give progress 25. Returning true keeps the move and up events coming.
				setProgressFromTouch((int) (max * x / getWidth()));
				return true;
			case MotionEvent.ACTION_MOVE:
				// The first move, not the down, marks the start of a drag, so a plain tap fires no
				// start or stop callback.
				if (!tracking) {
					tracking = true;
					if (listener != null) {
						listener.onStartTrackingTouch(this);
					}
				}
				x = event.getX();
				setProgressFromTouch((int) (max * x / getWidth()));
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (tracking) {
					tracking = false;
					if (listener != null) {
						listener.onStopTrackingTouch(this);
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	private void setProgressFromTouch(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress != this.progress) {
			setProgressInternal(progress, true);
			postInvalidate();
		}
	}

	public int getProgress() {
		return progress;
	}

}
