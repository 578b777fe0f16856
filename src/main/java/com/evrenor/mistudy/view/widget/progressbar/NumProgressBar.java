/*
 * Animates a horizontal ProgressBar toward a target value with a ValueAnimator and draws the
 * current value as text on top in onDraw. Only the XML constructor exists, and it forces the
 * horizontal style and a range of 0 to 100. startProgress may be called from any current value,
 * and the handler is told when the animation ends.
 */
package com.evrenor.mistudy.view.widget.progressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (0 to 100) that writes its percentage in the middle; startProgress fills
 * it up to a target, then sends message 0 to the given handler.
 */
public class NumProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ten scaled pixels, converted to pixels so the text follows the user's font size setting.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void startProgress(int target, final Handler handler) {
        ValueAnimator animator = ValueAnimator.ofInt(getProgress(), target);
        // Ten milliseconds per step: going from 20 to 80 lasts 600 ms, and a target equal to the
        // current value gives 0 ms.
        animator.setDuration(10L * Math.abs(target - getProgress()));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The message is sent when the animation ends, which also happens if it is
                // cancelled.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        animator.start();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the text vertically. Ascent is negative, so with height 40, ascent -9 and
        // descent 3 the baseline is at 20 + 3 = 23.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getProgress() + "%", getWidth() / 2f, y, textPaint);
    }
}
