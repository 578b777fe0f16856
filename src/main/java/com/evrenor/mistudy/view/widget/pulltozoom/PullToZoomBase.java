/*
 * Turns a downward drag that starts while the scrolling view is at its top into a pull whose
 * distance is half the finger travel. Each move calls pullHeaderToZoom when zoom is enabled and
 * reports the negated distance to the listener. Release or cancel restores the header with 0 and
 * reports the end. Subclasses say when a pull may start, how to resize the header, and where the
 * zoom view goes.
 */
package com.evrenor.mistudy.view.widget.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view with a header (the zoom view) over a scrolling view. Dragging on past the top pulls the
 * header: with zoom enabled it grows by the pulled distance, and on release it springs back. The
 * listener hears every pull step and the release of each pull.
 */
public abstract class PullToZoomBase extends LinearLayout {

    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }

    private OnPullZoomListener onPullZoomListener;
    private boolean zoomEnabled = true;
    private boolean parallax = true;
    private final int touchSlop;
    private float downY;
    /**
     * Shared by both touch methods, so the release step knows whether a pull needs restoring.
     */
    private boolean pulling;

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** True when the scrolling view shows its top, so a drag down becomes a pull. */
    protected abstract boolean isReadyForPull();

    /** Grows the header by the pulled distance in pixels; 0 restores it. */
    protected abstract void pullHeaderToZoom(int distance);

    /** The view shown as the header. */
    public abstract void setZoomView(View zoomView);

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public boolean isParallax() {
        return parallax;
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger must move down by more than touchSlop while isReadyForPull holds
                // before the gesture is taken from the scrolling view.
                if (!pulling && isReadyForPull() && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Claims the gesture when it starts at the top, so the moves that follow come to
                // this view.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel, never below 0. A 120 px drag down gives 60, and a drag
                // back above the start point gives 0, which restores the header.
                int distance = Math.max(0, Math.round((event.getY() - downY) / 2));
                pulling |= distance > 0;
                if (zoomEnabled) {
                    pullHeaderToZoom(distance);
                }
                if (onPullZoomListener != null) {
                    // The distance is reported negated, so 60 px of pull arrives as -60.
                    onPullZoomListener.onPullZooming(-distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Runs even with zoom disabled, so every pull ends with the header at its
                    // normal height.
                    pullHeaderToZoom(0);
                    if (onPullZoomListener != null) {
                        onPullZoomListener.onPullZoomEnd();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
