/*
 * A circular progress button: an ImageButton that draws a ring in one color and, over it, a
 * clockwise arc in a second color whose length follows a 0–100 progress value. The ring colors and
 * stroke width come from XML attributes in the constructor. setProgress stores a clamped value and
 * asks for a redraw, and onDraw turns that value into the arc's sweep angle on top of the button's
 * normal image drawing.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evrenor.mistudy.R;

public class CustomProgressButton extends ImageButton {

    /**
     * The fields below are read by index from the CustomProgressButton styleable and keep 0 when
     * the attribute is absent.
     */
    private int backgroundColor;
    private int progressColor;
    private int strokeWidth;

    /**
     * Always held in 0..100 by setProgress.
     */
    private int progress = 0;

    private final Paint paint = new Paint();

    /**
     * The last id passed to setImageResource. Starting at 0 means a first call with id 0 is
     * ignored.
     */
    private int resId = 0;

    public CustomProgressButton(Context context) {
        this(context, null);
    }

    public CustomProgressButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomProgressButton(Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With no attribute set the constructor returns here, before the paint is configured, so
        // colors and stroke width stay 0 and anti-aliasing stays off.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressButton);
        if (typedArray != null) {
            try {
                backgroundColor = typedArray.getColor(0, 0);
                progressColor = typedArray.getColor(1, 0);
                strokeWidth = typedArray.getDimensionPixelSize(2, 0);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not reading failed, so the TypedArray is always returned to the
                // pool.
                typedArray.recycle();
            }
        }
        // The stroke width is set once here; onDraw only changes color and style.
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    /**
     * 设置进度,值在 0 ~ 100 之间
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. -5 becomes 0 and 150 becomes 100.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        // postInvalidate schedules the redraw and, unlike invalidate, may be called from a non-UI
        // thread.
        postInvalidate();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Skips reloading the drawable when the same resource is set again, e.g. on repeated
        // progress updates.
        if (this.resId == resId) {
            return;
        }
        this.resId = resId;
        super.setImageResource(resId);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring uses the smaller side and is anchored at the top-left, so in a 100x60 view it
        // fits inside a 60x60 square.
        float wh = Math.min(getWidth(), getHeight());
        float radius = wh/2;
        // Half the stroke is inset on every side so the stroked edge stays inside the view. With a
        // 100x100 view and stroke 8 this gives an oval from 4 to 96 and a circle of radius 46 at
        // (50,50).
        float circleWidth = strokeWidth / 2f;
        float borderBoundLength = wh - circleWidth;

        RectF borderOval = new RectF(circleWidth, circleWidth, borderBoundLength, borderBoundLength);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(radius, radius, radius - circleWidth, paint);
        if (progress > 0) {
            // The arithmetic is integer before widening to float, e.g. progress 33 gives 11880 /
            // 100 = 118 degrees.
            float progressSweep = progress * 360 / 100;
            paint.setColor(progressColor);
            // 270 degrees is the top of the circle, so the arc grows clockwise from 12 o'clock;
            // progress 25 reaches 3 o'clock.
            canvas.drawArc(borderOval, 270f, progressSweep, false, paint);
        }
    }
}
