/*
 * Stand-in for the tool library's (com.mob) list adapter of a PullToRequestView: a BaseAdapter of
 * the list, with the header shown while pulling down and the pull's progress, refresh and end.
 */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class PullToRequestListAdapter extends BaseAdapter {
	private final PullToRequestView parent;
	private final ScrollableListView listView;

	public PullToRequestListAdapter(PullToRequestView parent) {
		this.parent = parent;
		listView = onNewListView(parent.getContext());
	}

	/** Makes the list view; a subclass may give its own. */
	protected ScrollableListView onNewListView(Context context) {
		return new ScrollableListView(context);
	}

	public PullToRequestView getParent() {
		return parent;
	}

	public ListView getListView() {
		return listView;
	}

	ScrollableListView getScrollableListView() {
		return listView;
	}

	public Context getContext() {
		return parent.getContext();
	}

	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	/** True when the list is at its top, so that a pull down may begin. */
	public boolean isPullDownReady() {
		return listView.isReadyToPull();
	}

	public abstract View getHeaderView();

	public abstract View getFooterView();

	/** The header is pulled down by percent of the distance that starts a refresh. */
	public abstract void onPullDown(int percent);

	/** The pull passed the mark and was let go: load again. */
	public void onRefresh() {
	}

	/** The pull went back (let go early, or the refresh ended). */
	public abstract void onReversed();
}
