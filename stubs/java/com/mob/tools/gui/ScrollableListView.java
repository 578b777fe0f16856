/* Stand-in for the tool library's (com.mob) list view of a PullToRequestView. */
package com.mob.tools.gui;

import android.content.Context;
import android.widget.ListView;

public class ScrollableListView extends ListView {
	public ScrollableListView(Context context) {
		super(context);
	}

	/** True when the first row is shown from its top, so that a pull down may begin. */
	public boolean isReadyToPull() {
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}
}
