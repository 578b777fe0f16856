/*
 * Builds a ScrollView that holds a column of a header container and a content container, which
 * setZoomView and setScrollContentView fill. A pull may start only at scroll position 0. Zooming
 * sets the header height to its fixed height plus the pulled distance. A fixed height comes only
 * from setHeaderViewSize; until it is called, the header wraps its content and pulls leave it
 * unchanged.
 */
package com.evrenor.mistudy.view.widget.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull to zoom over a ScrollView whose content is the header (holding the zoom view) followed by
 * the scroll content view. With parallax on, the header scrolls away at half speed.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase {

    private final ScrollView scrollView;
    private final FrameLayout headerContainer;
    private final FrameLayout contentContainer;
    /**
     * Height in pixels from setHeaderViewSize. WRAP_CONTENT, a negative constant, means none was
     * given.
     */
    private int headerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Moves the header down by half the scroll offset: scrolled by 200 px, it sits 100
                // px lower and so leaves at half speed. With parallax off it stays in place.
                headerContainer.setTranslationY(isParallax() ? t / 2f : 0);
            }
        };
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        headerContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        column.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(contentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(column);
        addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setZoomView(View zoomView) {
        headerContainer.removeAllViews();
        if (zoomView != null) {
            headerContainer.addView(zoomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setScrollContentView(View contentView) {
        contentContainer.removeAllViews();
        if (contentView != null) {
            contentContainer.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHeaderViewSize(int width, int height) {
        headerHeight = height;
        headerContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    @Override
    protected boolean isReadyForPull() {
        return scrollView.getScrollY() == 0;
    }

    @Override
    protected void pullHeaderToZoom(int distance) {
        // Without a fixed height there is nothing to add the distance to.
        if (headerHeight < 0) {
            return;
        }
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // A 300 px header pulled by 60 becomes 360 px, and a distance of 0 sets it back to 300.
        params.height = headerHeight + distance;
        headerContainer.setLayoutParams(params);
    }
}
