/*
 * Draws a vertical capsule in one caller-chosen color: a circle of radius half the width at each
 * end, joined by a rectangle between the two centres. The color starts at 0, which Android treats
 * as fully transparent, so setBgColor must be called before anything shows.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * desc   : 挥拍数控件
 */
public class SwingCountColumnView extends View {

    private int color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwingCountColumnView(Context context) {
        this(context, null);
    }

    public SwingCountColumnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwingCountColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setBgColor(int color) {
        // Does not call invalidate, so the new color only appears on the next draw pass.
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float cR = width / 2f;
        // Spans the two circle centres; with width 20 and height 100, cR is 10 and the rect runs
        // from y 10 to 90.
        RectF rect = new RectF(0, cR, width, height - cR);
        paint.setColor(color);
        // 画头部的圆形
        canvas.drawCircle(cR, cR, cR, paint);
        // 画尾部的圆形
        canvas.drawCircle(cR, height - cR, cR, paint);
        paint.setColor(Color.WHITE);
        // 先画白色背景
        canvas.drawRect(rect, paint);
        paint.setColor(color);
        // 再用设定颜色画柱子
        canvas.drawRect(rect, paint);
        super.onDraw(canvas);
    }
}
