/*
 * Stand-in for the tool library's (com.mob) pager adapter: pages made on demand for a
 * MobViewPager, told when the shown page changes; invalidate() makes the pager bind them again.
 */
package com.mob.tools.gui;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
	private MobViewPager pager;

	public abstract int getCount();

	public abstract View getView(int index, View convertView, ViewGroup parent);

	/** The pager moved from lastScreen to currentScreen. */
	public void onScreenChange(int currentScreen, int lastScreen) {
	}

	void setPager(MobViewPager pager) {
		this.pager = pager;
	}

	public void invalidate() {
		if (pager != null) {
			pager.rebind();
		}
	}
}
