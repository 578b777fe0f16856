/*
 * Paints a speech-bubble background under the text: a capsule across the top in the set color,
 * plus a small circle centred on the capsule's bottom edge that forms the tip. The shape is drawn
 * before super.onDraw, so the text lands on top of it.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renvelia.androidbase.utils.DisplayUtils;

/**
 * desc   : 挥拍数展示文本控件
 */
public class SwingCountTextView extends AppCompatTextView {

    private int color;
    private float sharpRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwingCountTextView(Context context) {
        this(context, null);
    }

    public SwingCountTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwingCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Also the height of the strip left below the capsule for the tip.
        sharpRadius = DisplayUtils.dip2px(context, 3f); // 默认尖角部分的圆弧半径
        paint.setStyle(Paint.Style.FILL);
    }

    public void setBgColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Radius of the capsule's end circles, half the capsule height; with height 40 and
        // sharpRadius 6 it is 17, so the capsule fills y 0 to 34 and the tip circle at y 34
        // reaches exactly 40.
        float decrease = (height - sharpRadius) / 2f;
        RectF rect = new RectF(decrease, 0, width - decrease, height - sharpRadius);
        paint.setColor(color);
        // 画左侧圆形
        canvas.drawCircle(decrease, decrease, decrease, paint);
        // 画右侧圆形
        canvas.drawCircle(width - decrease, decrease, decrease, paint);
        // 画尖角形状
        canvas.drawCircle(width / 2f, height - sharpRadius, sharpRadius, paint);
        paint.setColor(Color.WHITE);
        // 先画白色背景
        canvas.drawRect(rect, paint);
        paint.setColor(color);
        // 绘制颜色
        canvas.drawRect(rect, paint);
        super.onDraw(canvas);
    }
}
