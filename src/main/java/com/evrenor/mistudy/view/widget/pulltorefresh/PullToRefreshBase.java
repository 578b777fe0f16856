/*
 * Stacks a header bar, a wrapper holding the subclass's refreshable view, and a footer bar in one
 * column. Touch handling looks for a vertical drag beyond the touch slop while the refreshable
 * view cannot scroll further that way and the mode allows that direction. Once it finds one, it
 * takes over the gesture and shows the matching bar with pull or release text. A release past
 * refreshDistance marks the view as refreshing and calls the listener. While refreshing, or with
 * mode DISABLED, it ignores touches until onRefreshComplete clears the flag and hides both bars.
 */
package com.evrenor.mistudy.view.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrenor.mistudy.R;

/**
 * A view that wraps a scrolling view (the refreshable view) and starts a refresh when the user
 * drags it on past its top (pull from start) or its bottom (pull from end). While a refresh runs,
 * a bar above or below says so until onRefreshComplete. Children given in a layout go into the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * Pull distance in pixels that turns a release into a refresh: 48 scaled by the screen
     * density, so 96 px at density 2.0.
     */
    private final int refreshDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private boolean dragging;
    /**
     * Direction of the current drag, set together with dragging. It picks the header (true) or the
     * footer (false), and which OnRefreshListener2 method runs.
     */
    private boolean pullingDown;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = Math.round(48 * context.getResources().getDisplayMetrics().density);

        headerView = newIndicatorView(context);
        footerView = newIndicatorView(context);
        // createRefreshableView runs from inside this constructor, before the subclass's own field
        // initializers, so it cannot rely on those fields.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // super.addView is used because this class's addView sends children into the refreshable
        // view. The two bars are refreshDistance tall, and the wrapper takes the remaining height
        // through weight 1.
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshDistance));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshDistance));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView newIndicatorView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from a layout file arrive here after construction. They go into the refreshable
        // view when it is a ViewGroup; otherwise they are added to this layout itself.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * If both listener kinds are set, startRefresh calls only this one and skips
     * OnRefreshListener2.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends the refresh that a pull started and hides its bar.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every touch goes to the children, so a second pull cannot start until
        // onRefreshComplete.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Interception begins with the first move that checkDragStart accepts; from then on
            // the events go to onTouchEvent.
            checkDragStart(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        // Measured from the last ACTION_DOWN seen here or in onInterceptTouchEvent; a positive
        // value means the finger moved down.
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(dy);
                }
                if (dragging) {
                    TextView indicator = pullingDown ? headerView : footerView;
                    indicator.setVisibility(View.VISIBLE);
                    // The text switches to release once the pull reaches refreshDistance. With 96
                    // px, a 100 px drag shows release and an 80 px drag shows pull.
                    indicator.setText(Math.abs(dy) >= refreshDistance
                            ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancel, or a release short of refreshDistance, hides the bar through
                    // onRefreshComplete without calling any listener.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= refreshDistance) {
                        startRefresh();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void checkDragStart(float dy) {
        // canScrollVertically(-1) is false when the view is at its top, so a downward drag of more
        // than touchSlop pulls from start. The mirror case at the bottom pulls from end. A smaller
        // move leaves dragging unchanged.
        if (dy > touchSlop && mode.canPullDown() && !refreshableView.canScrollVertically(-1)) {
            dragging = true;
            pullingDown = true;
        } else if (dy < -touchSlop && mode.canPullUp() && !refreshableView.canScrollVertically(1)) {
            dragging = true;
            pullingDown = false;
        }
    }

    private void startRefresh() {
        // Set before the listener runs, so a listener that calls onRefreshComplete right away does
        // end the refresh it started.
        refreshing = true;
        TextView indicator = pullingDown ? headerView : footerView;
        indicator.setVisibility(View.VISIBLE);
        indicator.setText(R.string.pull_to_refresh_refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullingDown) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
