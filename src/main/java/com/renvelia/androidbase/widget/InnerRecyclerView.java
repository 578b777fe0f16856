/*
 * A RecyclerView meant to sit inside another scrolling view: it measures itself at the height of
 * all its items and leaves scrolling to the parent.
 */
package com.renvelia.androidbase.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 嵌在滚动视图中的列表：按全部内容的高度测量，不自己滚动
 */
public class InnerRecyclerView extends RecyclerView {

    public InnerRecyclerView(Context context) {
        this(context, null);
    }

    public InnerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Nested scrolling is off so that flings are handled by the outer scroll container rather
        // than split with this list.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // MeasureSpec keeps the mode in the top 2 bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry; AT_MOST with it lets the list take its full content height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
