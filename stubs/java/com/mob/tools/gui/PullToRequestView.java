/*
 * Stand-in for the tool library's (com.mob) pull-to-refresh view: a header above the adapter's
 * list; dragging the list down from its top shows the header, and letting go past its height
 * refreshes until stopPulling().
 */
package com.mob.tools.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PullToRequestView extends LinearLayout {
	private PullToRequestListAdapter adapter;
	private View header;
	private int headerHeight;
	private float downY = -1;
	private int pulled;
	private boolean refreshing;
	private boolean pullingUpLocked;

	public PullToRequestView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setAdapter(PullToRequestListAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		header = adapter.getHeaderView();
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		View footer = adapter.getFooterView();
		if (footer != null) {
			adapter.getListView().addFooterView(footer);
		}
		adapter.getListView().setAdapter(adapter);
		addView(adapter.getListView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Pulling up to load more is not offered once locked. */
	public void lockPullingUp() {
		pullingUpLocked = true;
	}

	/** Refreshes as if pulled down; the header shows when animate is true. */
	public void performPullingDown(boolean animate) {
		refreshing = true;
		setHeaderHeight(animate ? headerHeight() : 0);
		adapter.onPullDown(100);
		adapter.onRefresh();
	}

	public void stopPulling() {
		refreshing = false;
		setHeaderHeight(0);
		adapter.onReversed();
	}

	private int headerHeight() {
		if (headerHeight == 0) {
			header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerHeight = Math.max(header.getMeasuredHeight(), (int) (60 * getResources().getDisplayMetrics().density));
		}
		return headerHeight;
	}

	private void setHeaderHeight(int height) {
		pulled = height;
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (adapter == null || refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
			return ev.getY() - downY > 8 && adapter.isPullDownReady();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || refreshing || downY < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
				adapter.onPullDown(Math.min(100, pulled * 100 / headerHeight()));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (pulled >= headerHeight()) {
					performPullingDown(true);
				} else {
					stopPulling();
				}
				return true;
		}
		return true;
	}
}
