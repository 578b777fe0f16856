/*
 * A RecyclerView that measures against an almost unbounded height so it lays out at its full
 * content height, and that claims every touch event for itself.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvelia.androidbase.widget.InnerRecyclerView;

public class VerticalRecyclerView extends InnerRecyclerView {

    public VerticalRecyclerView(Context context) {
        super(context);

    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting by two keeps the size within the 30 bits MeasureSpec leaves beside its mode
        // bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // true时，在recycleView中上下滑动，父ScrollView不跟着滚动
        getParent().requestDisallowInterceptTouchEvent(false);
        // Returning true without calling super marks each event consumed but never passes it on to
        // children or to onTouchEvent.
        return true;
    }

}
