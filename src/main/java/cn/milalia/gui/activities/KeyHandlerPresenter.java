/*
 * Base for key-handling presenters: handleKeyEvent returns false unless overridden, and the pause
 * and destroy hooks are empty defaults for subclasses.
 */
package cn.milalia.gui.activities;

import android.view.KeyEvent;

import cn.milalia.core.gui.ActivityDelegate;

public abstract class KeyHandlerPresenter extends
		ActivityDelegate<KeyHandlerActivity> {

	/** 处理按键消息 */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	public void onHostPause() {
	}

	public void onHostDestroy() {
	}
}
