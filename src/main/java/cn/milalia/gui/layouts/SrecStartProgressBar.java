/*
 * Draws every star from one reused Path in onDraw. Each setter only stores its value and calls
 * invalidate, so the bar redraws on the next frame.
 */
package cn.milalia.gui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 星级条：starCount颗星，按progress/max的比例从左到右涂亮，其余为暗色。
 */
public class SrecStartProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private int starCount = 5;
	private int max = 100;
	private int progress;

	public SrecStartProgressBar(Context context) {
		super(context);
	}

	public void setStarCount(int count) {
		starCount = count;
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A count or max of 0 or less draws nothing, which also keeps the divisions below from
		// dividing by zero.
		if (starCount <= 0 || max <= 0) {
			return;
		}
		// Stars are square and sized to fit both ways. For example, 250 by 40 px with 5 stars
		// gives min(40, 50) = 40.
		float size = Math.min(getHeight(), getWidth() / (float) starCount);
		// Progress 50 of 100 with 5 stars gives 2.5. The test i < lit then lights stars 0, 1 and
		// 2, so a partly reached star is lit whole.
		float lit = starCount * Math.min(progress, max) / (float) max;
		for (int i = 0; i < starCount; i++) {
			star.reset();
			for (int p = 0; p < 10; p++) {
				// Ten points 36 degrees apart, starting at the top and alternating between the
				// full radius and 0.4 of it. y is subtracted because canvas y grows downward.
				double angle = Math.PI / 2 + p * Math.PI / 5;
				float r = (p % 2 == 0 ? size : size * 0.4f) / 2;
				float x = i * size + size / 2 + (float) (r * Math.cos(angle));
				float y = size / 2 - (float) (r * Math.sin(angle));
				if (p == 0) {
					star.moveTo(x, y);
				} else {
					star.lineTo(x, y);
				}
			}
			star.close();
			paint.setColor(i < lit ? 0xfffcb900 : 0x66ffffff);
			canvas.drawPath(star, paint);
		}
	}
}
