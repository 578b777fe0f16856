/*
 * Base for share presenters. setShareData stores the four share strings in protected fields that
 * subclasses can read, and the host calls it before setup so the fields are filled when setup
 * runs.
 */
package cn.milalia.gui.activities;

import cn.milalia.core.gui.ActivityDelegate;

public abstract class ShareContentPresenter extends
		ActivityDelegate<ShareContentActivity> {
	/** 标题 */
	protected String title;

	/** 内容 */
	protected String content;

	/** 地址 */
	protected String url;

	/** 扩展信息 */
	protected String extra;

	/** 设置分享信息 */
	public void setShareData(String title, String content, String url,
			String extra) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.extra = extra;
	}
}
