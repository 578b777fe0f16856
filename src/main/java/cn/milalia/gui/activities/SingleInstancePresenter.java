/*
 * Base for presenters of SingleInstanceActivity; it keeps the title passed by the host in a
 * protected field for subclasses.
 */
package cn.milalia.gui.activities;

import cn.milalia.core.gui.ActivityDelegate;

/**
 * 单例界面
 */
public abstract class SingleInstancePresenter extends
		ActivityDelegate<SingleInstanceActivity> {
	/** 标题 */
	protected String title;

	/** 设置标题 */
	public void setTitle(String title) {
		this.title = title;
	}
}
