/*
 * Circular progress indicator drawn behind a centered white label. onDraw takes the smaller side
 * as the diameter and draws a faint full ring, a brighter arc running clockwise from the top for
 * the progress share, and round white dots at the arc's two ends. setProgress clamps the value and
 * redraws, while setEvaluate only changes the label text. Child views are drawn after onDraw, so
 * the label sits over the ring.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvelia.androidbase.utils.DisplayUtils;

public class ReportProgressBar extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Percentage from 0 to 100, kept in range by setProgress.
     */
    private int progress;
    /**
     * Ring stroke width in pixels; half of it is used both as the inset and as the dot radius.
     */
    private int progressWidth;
    private Context mContext;
    private TextView tvEvaluate;
    private TextView tvProgress;

    public ReportProgressBar(Context context) {
        this(context, null);
    }

    public ReportProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        initEvaluateView(context);
        progressWidth = DisplayUtils.dip2px(context, 13);
        // FrameLayout skips onDraw by default; without this line the ring is never painted.
        setWillNotDraw(false);
    }


    private void initEvaluateView(Context context) {
        tvEvaluate = new TextView(context);
        FrameLayout.LayoutParams evaluateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        evaluateParams.gravity = Gravity.CENTER;

        tvEvaluate.setLayoutParams(evaluateParams);
        tvEvaluate.setTextColor(Color.WHITE);
        tvEvaluate.setTextSize(32);

        addView(tvEvaluate);
    }

    private void initProgressView(Context context) {
        tvProgress = new TextView(context);
        FrameLayout.LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressParams.topMargin = DisplayUtils.dip2px(context, 65);

        tvProgress.setLayoutParams(progressParams);
        tvProgress.setTextColor(Color.WHITE);
        tvProgress.setTextSize(32);

        addView(tvProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 全部都画成圆形，width ＝ height
        float width = Math.min(getWidth(), getHeight());
        float arcRadius = width / 2;
        // Integer division: a 39 px stroke gives an inset of 19.
        final float shift = progressWidth / 2;

        // Integer math truncates: progress 37 gives 133 degrees.
        int sweepAngle = progress * 360 / 100;

        final RectF arcRect = new RectF(shift, shift, width - shift, width - shift);

        // 最底层的圆，画为半透明白色
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x33FFFFFF);
        paint.setStrokeWidth(progressWidth);

        // At 100 the bright arc covers the whole ring, so the faint ring and both dots are
        // skipped.
        if (progress < 100) {
            canvas.drawCircle(arcRadius, arcRadius, arcRadius - shift, paint);
        }

        if (progress > 0) {
            // 中间弧线，半透明白色
            paint.setColor(0x88FFFFFF);

            // 从顶部(270度)开始，顺时针方向画sweepAngle度
            canvas.drawArc(arcRect, 270, sweepAngle, false, paint);
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // 画圆点

        // 头点
        if (progress < 100) {
            // Sits on the ring's centerline at the top, where the arc starts at 270 degrees.
            canvas.drawCircle(arcRadius, shift, shift, paint);
        }

        // 尾巴点
        if (0 < progress && progress < 100) {
            // Turns the arc's end angle into a point on the ring. For progress 25 the sweep is 90
            // and the angle 360, so cos is 1 and sin is 0, which places the dot at 3 o'clock
            // (arcRadius + radius, arcRadius).
            int tailStartAngle = 270 + sweepAngle;

            double arcAngle = Math.toRadians(tailStartAngle);
            double sinValue = Math.sin(arcAngle);

            double arcCircleRadius = arcRadius - shift;

            double circleStartX = arcRadius + Math.cos(arcAngle) * arcCircleRadius;
            double circleStartY = arcRadius + sinValue * arcCircleRadius;
            canvas.drawCircle((float) circleStartX, (float) circleStartY, shift, paint);
        }
    }

    public void setProgress(int progress) {
        // Values out of range are clamped before they are stored.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }

        if (tvProgress != null) {
            tvProgress.setText(progress + "%");
        }

        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    public void setEvaluate(String evaluate) {
        if (tvEvaluate != null) {
            tvEvaluate.setText(evaluate);
        }
    }

}
