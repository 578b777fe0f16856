/*
 * Keeps the detail list and its floating tab strip in step: every scroll, and every change of
 * header height, recomputes the strip's vertical offset from the first row. The list also keeps
 * the typed adapter, so touch interception can ask whether a touch lands on a nested horizontal
 * view and, if so, leave the gesture to that child.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.milalia.gui.components.port.VideoDetailsPortAdapter;

/**
 * 竖屏视频详情的内容列表：第0行是作者信息，第1行是留给标签栏的空白，下面是当前标签的内容。
 * 标签栏浮在第1行上，随列表滚动，滚出顶部后停在顶部。
 * 触点落在行内可横向滑动的视图上时，列表不拦截触摸。
 */
public class SrecVideoDetailsPortBodyList extends ListView implements AbsListView.OnScrollListener {
	private VideoDetailsPortAdapter adapter;
	private View floatingView;
	private int headerHeight;

	public SrecVideoDetailsPortBodyList(Context context) {
		super(context);
		setDivider(null);
		setOnScrollListener(this);
	}

	public void setAdapter(VideoDetailsPortAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	/** 浮在第1行上的视图（标签栏） */
	public void setFloatingView(View view) {
		floatingView = view;
	}

	/** 第0行的高度，浮动视图放在它下面 */
	public void setHeaderHeight(int height) {
		headerHeight = height;
		onDataChanged();
	}

	/** 数据或滚动位置变化后，重新放置浮动视图 */
	public void onDataChanged() {
		if (floatingView == null) {
			return;
		}
		int top = 0;
		// Example with headerHeight 120: a first-row top of -50 gives 70, so the strip follows the
		// list. A top of -200 gives max(0, -80) = 0, so the strip sticks at the top. Once row 0
		// has scrolled away, or when there are no rows, the offset is 0.
		if (getFirstVisiblePosition() == 0 && getChildCount() > 0) {
			top = Math.max(0, getChildAt(0).getTop() + headerHeight);
		}
		floatingView.setTranslationY(top);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		onDataChanged();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (adapter != null && adapter.isTouchOnNestedView(ev)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
