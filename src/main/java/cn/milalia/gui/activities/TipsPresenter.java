/*
 * Base for tips presenters; onHostFinish is an empty hook run when the host finishes.
 */
package cn.milalia.gui.activities;

import cn.milalia.core.gui.ActivityDelegate;

public abstract class TipsPresenter extends ActivityDelegate<TipsActivity> {
	/** 结束界面时 */
	public void onHostFinish() {

	}

}
