/*
 * Supplies a NestedScrollView as the refreshable view, so a child declared inside this view in a
 * layout becomes the scroll content through the base class's addView.
 */
package com.evrenor.mistudy.view.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * Pull to refresh around a NestedScrollView (DeviceFragment listens to its scrolling); the child given in the layout is its content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<NestedScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new NestedScrollView(context);
    }
}
