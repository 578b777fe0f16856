package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that centers its left or top compound drawable together with the text, by shifting
 * the canvas before the normal drawing.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getCompoundDrawables returns left, top, right, bottom in that order, so only the left
        // and top slots are considered here.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableTop = drawables[1];

            // A left drawable wins over a top one; only one axis is ever shifted.
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The block of icon, padding and text is moved to the middle, e.g. width 300, text
                // 100, icon 24, padding 8 gives body 132 and a shift of (300 - 132) / 2 = 84.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            } else if (drawableTop != null) {
                Rect rect = new Rect();
                // Vertical centering uses the measured text bounds, e.g. height 120, text 20, icon
                // 48, padding 4 gives body 72 and a shift of 24.
                getPaint().getTextBounds(getText().toString(), 0, getText().length(), rect);
                int drawablePadding = getCompoundDrawablePadding();
                int drawableHeight = drawableTop.getIntrinsicHeight();
                float bodyHeight = rect.height() + drawableHeight + drawablePadding;
                canvas.translate(0, (getHeight() - bodyHeight) / 2);
            }
        }

        // Runs after the translate, so the text and its drawables are painted at the shifted
        // position.
        super.onDraw(canvas);
    }
}
