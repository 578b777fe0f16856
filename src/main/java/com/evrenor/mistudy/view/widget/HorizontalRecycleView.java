/*
 * Horizontal list that decides, gesture by gesture, whether its parent may take over touch events:
 * moves that are mostly horizontal keep them, and moves that are mostly vertical hand them to the
 * parent.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalRecycleView extends RecyclerView {
    public HorizontalRecycleView(Context context) {
        this(context, null);
    }

    public HorizontalRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Items run left to right, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    /**
     * Raw screen coordinates of the previous MOVE event; DOWN sets them to 0.
     */
    int lastX;
    int lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 父容器不拦截任何touch事件，即当ACTION_UP(弹起)时 会执行到itemView的onClick()事件
                lastX = 0;
                lastY = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断水平/垂直滑动
                if (Math.abs(x - lastX) >= Math.abs(y - lastY)) {
                    // 水平滑动，禁止父容器拦截任何touch事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // 垂直滑动，父容器拦截所有touch事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Updated after the comparison, so the next MOVE measures only the latest
                // movement; equal deltas count as horizontal.
                lastX = x;
                lastY = y;

                break;
            case MotionEvent.ACTION_UP:
                // 不做任何处理
                break;
        }
        // The event always goes on to normal dispatch; only the parent's permission to intercept
        // changes.
        return super.dispatchTouchEvent(ev);
    }
}
