/*
 * Stand-in for the tool library's (com.mob) pager view: shows one page of a ViewPagerAdapter at
 * a time and flips to the next or previous one on a horizontal fling.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MobViewPager extends FrameLayout {
	private ViewPagerAdapter adapter;
	private int current;
	private View page;
	private final GestureDetector flings;

	public MobViewPager(Context context) {
		super(context);
		flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy)) {
					return false;
				}
				return scrollToScreen(current + (vx < 0 ? 1 : -1));
			}
		});
	}

	public void setAdapter(ViewPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.setPager(this);
		current = 0;
		page = null;
		rebind();
		if (adapter.getCount() > 0) {
			adapter.onScreenChange(0, 0);
		}
	}

	public int getCurrentScreen() {
		return current;
	}

	/** Shows the page at index when there is one; tells the adapter of the change. */
	public boolean scrollToScreen(int index) {
		if (adapter == null || index < 0 || index >= adapter.getCount() || index == current) {
			return false;
		}
		int last = current;
		current = index;
		rebind();
		adapter.onScreenChange(current, last);
		return true;
	}

	void rebind() {
		if (adapter.getCount() == 0) {
			removeAllViews();
			page = null;
			return;
		}
		current = Math.min(current, adapter.getCount() - 1);
		View v = adapter.getView(current, page, this);
		if (v != page) {
			removeAllViews();
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			page = v;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return flings.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return flings.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
