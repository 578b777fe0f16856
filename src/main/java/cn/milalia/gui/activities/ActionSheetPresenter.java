/*
 * Base for action-sheet presenters; onHostFinish is an empty hook that subclasses override to act
 * when the host finishes.
 */
package cn.milalia.gui.activities;

import cn.milalia.core.gui.ActivityDelegate;

public abstract class ActionSheetPresenter extends
		ActivityDelegate<ActionSheetActivity> {
	/** 结束界面时 */
	public void onHostFinish() {
	}

}
